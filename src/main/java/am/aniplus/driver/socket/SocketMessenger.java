/*
 * Builds an order-progress message for one user and sends it through SocketManager. The JSON
 * object holds the ORDER_INFO_CHANGED event id, the recipient "u_" plus the user id, and a nested
 * data map with position, bearing and figures from the order's bill.
 */
package am.aniplus.driver.socket;

import am.aniplus.driver.enums.SocketEvent;
import am.aniplus.driver.manager.OrderBillManager;

import android.location.Location;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class SocketMessenger {

    public static void sendOrderUpdates(int userId, int orderId, Location location) {
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("event", SocketEvent.ORDER_INFO_CHANGED.getValue());
        jsonMap.put("send_to", "u_" + userId);
        jsonMap.put("data", getMessageData(orderId, location));
        // HashMap keys have no fixed order, so the key order in the JSON may vary.
        String json = new Gson().toJson(jsonMap);
        SocketManager.getInstance().sendOrderData(json);
    }

    private static Map<String, Object> getMessageData(int orderId, Location location) {
        Map<String, Object> data = new HashMap<>();
        data.put("lat", location.getLatitude());
        data.put("lng", location.getLongitude());
        // The float bearing is widened to a double before it is stored in the map.
        data.put("bearing", (double)location.getBearing());
        data.put("road_length", OrderBillManager.getDistanceDrove(orderId));
        data.put("wait_time", OrderBillManager.getPaidWaitingTimeInMinutes(orderId));
        // The price is sent as a string, while the distance and waiting time stay numeric.
        data.put("total_price", String.valueOf(OrderBillManager.getOrderPrice(orderId)));
        return data;
    }
}

/*
 * Static helpers that keep an order's bill in OrderBillRepo and in preferences in step. Each
 * increment or append reads the bill the repo holds for that order id, mutates it in place, sets
 * the same object back, then saves it through PreferenceHelper. getOrderPrice combines that bill
 * with the order's details and car type to get a price from PriceCalculator.
 */
package am.aniplus.driver.manager;

import am.aniplus.driver.helper.PreferenceHelper;
import am.aniplus.driver.helper.PriceCalculator;
import am.aniplus.driver.model.order.OrderBill;
import am.aniplus.driver.model.order.OrderDetails;
import am.aniplus.driver.repositories.OrderBillRepo;
import am.aniplus.driver.repositories.OrderDetailsRepo;

import java.util.concurrent.TimeUnit;

public class OrderBillManager {

    /**
     * Returns the value currently held for the order; the mutating helpers below dereference it,
     * so a bill must already be stored.
     */
    public static OrderBill getOrderBill(int orderId) {
        return OrderBillRepo.getInstance().getOrderBill(orderId).getValue();
    }

    private static void updateOrderBillLiveData(int orderId, OrderBill orderBill) {
        OrderBillRepo.getInstance().getOrderBill(orderId).setValue(orderBill);
    }

    private static void synchronizeWithPreferences(OrderBill orderBill) {
        PreferenceHelper.saveBill(orderBill);
    }

    public static void clearData() {
        // Saves null as the stored bill; the repo's in-memory value is left unchanged.
        PreferenceHelper.saveBill(null);
    }

    public static void incrementFreeTimeBySecond(int orderId) {
        OrderBill orderBill = getOrderBill(orderId);
        orderBill.setFreeWaitingTime(orderBill.getFreeWaitingTime() + 1);

        // The mutated bill is set back into the repo first and persisted second, on every
        // one-second step.
        updateOrderBillLiveData(orderId, orderBill);
        synchronizeWithPreferences(orderBill);
    }

    public static int getFreeTimePassed(int orderId) {
        return getOrderBill(orderId).getFreeWaitingTime();
    }

    public static int getPaidWaitingTime(int orderId) {
        return getOrderBill(orderId).getPaidWaitingTime();
    }

    public static int getPaidWaitingTimeInMinutes(int orderId) {
        // Truncates toward zero: 119 s gives 1 minute, and 59 s gives 0.
        return (int) TimeUnit.SECONDS.toMinutes(getPaidWaitingTime(orderId));
    }

    public static void incrementPaidTimeBySecond(int orderId) {
        OrderBill orderBill = getOrderBill(orderId);
        orderBill.setPaidWaitingTime(orderBill.getPaidWaitingTime() + 1);

        updateOrderBillLiveData(orderId, orderBill);
        synchronizeWithPreferences(orderBill);
    }

    public static float getDistanceDrove(int orderId) {
        return getOrderBill(orderId).getDistanceDrove();
    }

    public static void appendDistance(int orderId, float distance) {
        OrderBill orderBill = getOrderBill(orderId);
        orderBill.setDistanceDrove(orderBill.getDistanceDrove() + distance);

        updateOrderBillLiveData(orderId, orderBill);
        synchronizeWithPreferences(orderBill);
    }

    public static int getOrderPrice(int orderId) {
        OrderDetails orderDetails = OrderDetailsRepo.getInstance()
                .getOrderDetails(orderId).getValue();

        // Any positive fixed price overrides the distance and waiting based calculation.
        if (orderDetails.getFixedPrice() > 0) {
            return orderDetails.getFixedPrice();
        } else {
            // The start cost covers the first 6 km for car type id 3, and the first 3 km for every
            // other type.
            int minKm = (orderDetails.getCarType().getId() == 3) ? 6 : 3;
            int minPrice = orderDetails.getCarType().getMinimal();
            int pricePerKm = orderDetails.getCarType().getPriceForKM();
            float distanceDrove = getDistanceDrove(orderId);
            int waitingPrice = orderDetails.getCarType().getWaitingPrice();
            // Waiting is billed in whole minutes, so a partial minute of paid waiting adds
            // nothing.
            int paidWaitingTime = getPaidWaitingTimeInMinutes(orderId);

            // Airport orders pass only the per-km price, distance and waiting values; minKm and
            // minPrice are not used.
            if (orderDetails.isAirportOrder()) {
                return PriceCalculator.getTotalPriceForAirportOrder(
                        pricePerKm, distanceDrove, paidWaitingTime, waitingPrice);
            } else {
                return PriceCalculator.getTotalPrice(
                        minKm, minPrice, pricePerKm, distanceDrove, paidWaitingTime, waitingPrice);
            }
        }
    }
}

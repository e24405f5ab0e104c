/*
 * Checks the fare arithmetic two ways. Direct PriceCalculator calls use fixed tariffs, and
 * OrderBillManager.getOrderPrice is checked on four backend orders after the same distance and
 * paid time are added to each bill. The orders' details are fetched first, since the fixed-price,
 * airport and car-type rules depend on them.
 */
package am.aniplus.driver.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import am.aniplus.driver.AppHost;
import am.aniplus.driver.api.ApiManager;
import am.aniplus.driver.enums.OrderStatus;
import am.aniplus.driver.helper.PreferenceHelper;
import am.aniplus.driver.helper.PriceCalculator;
import am.aniplus.driver.manager.OrderBillManager;
import am.aniplus.driver.model.order.OrderDetails;
import am.aniplus.driver.repositories.OrderDetailsRepo;

import androidx.lifecycle.MutableLiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Price rules: PriceCalculator and OrderBillManager.getOrderPrice. */
@RunWith(RobolectricTestRunner.class)
public class PriceRulesTest {

    /** Waiting rounds to the nearest 100 (50 rounds down); each started km past the minimum is paid. */
    @Test
    public void calculatorRoundsWaitingAndChargesStartedKilometres() {
        // 7 × 45 = 315 rounds to 300, 13 × 45 = 585 rounds to 600, and 5 × 30 = 150 goes down to
        // 100.
        assertEquals(300, PriceCalculator.getWaitingPrice(7, 45));
        assertEquals(600, PriceCalculator.getWaitingPrice(13, 45));
        assertEquals(100, PriceCalculator.getWaitingPrice(5, 30));
        assertEquals(0, PriceCalculator.getWaitingPrice(0, 30));

        // With a 3 km minimum priced 600 and 100 per km, 2.9 and 3 km stay at 600, while 3.2 km
        // starts a fourth kilometre and costs 700.
        assertEquals(600, PriceCalculator.getDrivingPrice(3, 600, 100, 2.9f));
        assertEquals(600, PriceCalculator.getDrivingPrice(3, 600, 100, 3f));
        assertEquals(700, PriceCalculator.getDrivingPrice(3, 600, 100, 3.2f));
        // 5 km gives 600 + 2 × 100 = 800; waiting of 3 × 30 = 90 rounds to 100, for a total of
        // 900.
        assertEquals(900, PriceCalculator.getTotalPrice(3, 600, 100, 5f, 3, 30));

        // 16.9 and 17 km cost the same 2000, while 20.3 km costs 600 more, which at 150 per km
        // fits four started kilometres past 17.
        assertEquals(2000, PriceCalculator.getDrivingPriceForAirportOrder(150, 16.9f));
        assertEquals(2000, PriceCalculator.getDrivingPriceForAirportOrder(150, 17f));
        assertEquals(2600, PriceCalculator.getDrivingPriceForAirportOrder(150, 20.3f));
        // 2600 for the drive plus waiting of 7 × 45 = 315, rounded to 300, gives 2900.
        assertEquals(2900, PriceCalculator.getTotalPriceForAirportOrder(150, 20.3f, 7, 45));
    }

    /** getOrderPrice: fixed price wins; airport tariff for airport orders; car type 3 has 6 km in its minimum. */
    @Test
    public void orderPriceFollowsFixedPriceAirportAndCarTypeRules() throws Exception {
        AppHost.startBackend();
        try {
            PreferenceHelper.saveToken(ApiManager.getApiClient().signIn("091111111", "driver111")
                    .execute().body().data.driver.token);
            // Each order's details must be loaded, with status New, before priceAfter reads its
            // price.
            for (int orderId : new int[]{101, 103, 104, 105}) {
                MutableLiveData<OrderDetails> details = OrderDetailsRepo.getInstance().fetchOrderDetails(orderId);
                assertTrue(AppHost.runUntil(() -> details.getValue() != null
                        && details.getValue().getOrderStatus() == OrderStatus.New, 10000));
            }
            assertEquals(900, priceAfter(101));
            assertEquals(2100, priceAfter(103));
            assertEquals(3000, priceAfter(104));
            assertEquals(1700, priceAfter(105));
        } finally {
            AppHost.stopBackend();
        }
    }

    /** The price after 4.5 km and 3 paid minutes on the order's new bill. */
    private static int priceAfter(int orderId) {
        OrderBillManager.appendDistance(orderId, 4.5f);
        // 180 calls of one paid second each make up the 3 paid minutes.
        for (int second = 0; second < 180; second++) {
            OrderBillManager.incrementPaidTimeBySecond(orderId);
        }
        return OrderBillManager.getOrderPrice(orderId);
    }
}

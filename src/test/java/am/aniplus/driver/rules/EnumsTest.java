package am.aniplus.driver.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import am.aniplus.driver.enums.NotificationType;
import am.aniplus.driver.enums.OrderStatus;
import am.aniplus.driver.enums.PaymentType;
import am.aniplus.driver.enums.SocketEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The enums' lookups and their fallbacks for unknown ids. */
@RunWith(RobolectricTestRunner.class)
public class EnumsTest {

    /** Known ids map to their constant; unknown ones to None, CASH, UNDEFINED and null. */
    @Test
    public void unknownIdsMapToTheFallback() {
        assertEquals(OrderStatus.Canceled, OrderStatus.statusFromInt(0));
        assertEquals(OrderStatus.None, OrderStatus.statusFromInt(6));
        assertEquals(PaymentType.WALLET, PaymentType.typeFromInt(2));
        assertEquals(PaymentType.CASH, PaymentType.typeFromInt(0));
        assertEquals(SocketEvent.USER_IS_COMING, SocketEvent.fromId(101));
        assertEquals(SocketEvent.UNDEFINED, SocketEvent.fromId(5));
        assertEquals(NotificationType.Forground, NotificationType.statusFromInt(2));
        assertNull(NotificationType.statusFromInt(3));
    }
}

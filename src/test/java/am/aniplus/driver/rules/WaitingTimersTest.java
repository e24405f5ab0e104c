/*
 * Drives the two waiting view models in virtual time: idle advances the main looper's clock by
 * whole seconds so due timer ticks run, and moved sends the same local broadcast the tachometer
 * service sends for a distance segment. The pickup test checks the free and paid counts for order
 * 201 through both the view model's LiveData and OrderBillManager. The ride test checks only the
 * view model's own counters.
 */
package am.aniplus.driver.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import am.aniplus.driver.AppHost;
import am.aniplus.driver.R;
import am.aniplus.driver.manager.OrderBillManager;
import am.aniplus.driver.service.TachometerService;
import am.aniplus.driver.ui.viewmodels.ArrivedToOriginFragmentViewModel;
import am.aniplus.driver.ui.viewmodels.GoesToDestinationFragmentViewModel;

import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Waiting timers: free then paid waiting at pickup, paid waiting on the ride, both stopped by moving over 100 m. */
@RunWith(RobolectricTestRunner.class)
public class WaitingTimersTest {

    /** At pickup: 300 free seconds, then paid ones; moves add up per paid period; a new model resumes the counts. */
    @Test
    public void pickupWaitingIsFreeForFiveMinutesThenPaidUntilTheCarMoves() {
        ArrivedToOriginFragmentViewModel waiting = new ArrivedToOriginFragmentViewModel(201);
        idle(299);
        assertEquals(Integer.valueOf(300), waiting.getFreeWaitingSecondsLiveData().getValue());
        assertFalse(waiting.getIsFreeTimerRunning().getValue());
        assertTrue(waiting.getIsPaidTimerOnLiveData().getValue());
        // Ten seconds past the free period add exactly ten paid seconds for order 201.
        idle(10);
        assertEquals(10, OrderBillManager.getPaidWaitingTime(201));

        // 40 + 35 = 75 m stays under 100 m, so the timer stays on; the next 30 m brings the period
        // to 105 m and turns it off with the toast.
        moved(40);
        moved(35);
        assertTrue(waiting.getIsPaidTimerOnLiveData().getValue());
        moved(30);
        assertFalse(waiting.getIsPaidTimerOnLiveData().getValue());
        assertEquals(AppHost.app().getString(R.string.turn_off_timer_car_is_moving),
                ShadowToast.getTextOfLatestToast());
        // The paid count staying at 10 shows no ticks were added while the timer was off.
        idle(10);
        assertEquals(10, OrderBillManager.getPaidWaitingTime(201));

        // Toggling on starts a new period, so 80 m alone is under the limit even though 185 m were
        // moved before.
        waiting.togglePaidTimer();
        moved(80);
        assertTrue(waiting.getIsPaidTimerOnLiveData().getValue());
        waiting.togglePaidTimer();
        // The free time passed stays at 300, the length of the free period.
        assertEquals(300, OrderBillManager.getFreeTimePassed(201));

        // A second model for the same order finds the free period spent, so no free timer runs,
        // and it leaves the paid flag unset until toggled.
        ArrivedToOriginFragmentViewModel resumed = new ArrivedToOriginFragmentViewModel(201);
        assertFalse(resumed.getIsFreeTimerRunning().getValue());
        assertNull(resumed.getIsPaidTimerOnLiveData().getValue());
    }

    /** On the ride: paid seconds tick while on, keep counting across periods, and stop after 100 m in a period. */
    @Test
    public void ridePaidWaitingCountsUntilTheCarMoves() {
        GoesToDestinationFragmentViewModel waiting = new GoesToDestinationFragmentViewModel();
        waiting.togglePaidTimer();
        idle(3);
        assertEquals(Integer.valueOf(3), waiting.getWaitingSecondsLiveData().getValue());
        // One 150 m segment is past 100 m at once and stops the timer; the next three idle seconds
        // leave the count at 3.
        moved(150);
        assertFalse(waiting.getIsTimerOnLiveData().getValue());
        idle(3);
        assertEquals(Integer.valueOf(3), waiting.getWaitingSecondsLiveData().getValue());

        // The count resumes from 3, so 2 more seconds give 5, and 60 m in this new period keeps
        // the timer on.
        waiting.togglePaidTimer();
        idle(2);
        moved(60);
        assertTrue(waiting.getIsTimerOnLiveData().getValue());
        assertEquals(Integer.valueOf(5), waiting.getWaitingSecondsLiveData().getValue());
        waiting.turnOffPaidTimer();
    }

    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The tachometer's broadcast of a segment of the given metres. */
    private static void moved(float metres) {
        LocalBroadcastManager.getInstance(AppHost.app()).sendBroadcast(
                new Intent(TachometerService.DISTANCE_INTENT_FILTER).putExtra(TachometerService.KEY_DISTANCE, metres));
        // Idling runs the broadcast receiver before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

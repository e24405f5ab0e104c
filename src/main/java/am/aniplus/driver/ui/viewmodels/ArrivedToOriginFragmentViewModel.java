/*
 * Runs the two waiting timers for one order once the car is at the pickup point. A free timer
 * ticks once per second into OrderBillManager under mOrderId. When the stored free time reaches
 * its limit, the free timer stops and the paid timer starts, which also counts seconds into
 * OrderBillManager. While the paid timer is on, distance broadcasts from TachometerService are
 * summed, and past a threshold they switch it off with a toast. LiveData fields expose the running
 * flags and the second counts to the UI.
 */
package am.aniplus.driver.ui.viewmodels;

import am.aniplus.driver.AniPlusApplication;
import am.aniplus.driver.R;
import am.aniplus.driver.manager.OrderBillManager;
import am.aniplus.driver.service.TachometerService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ArrivedToOriginFragmentViewModel extends ViewModel {
    /**
     * Both handlers use the looper of the thread that builds the view model, so ticks and
     * LiveData.setValue run on that thread; setValue must be called on the main thread.
     */
    private Handler mFreeWaitingTimerHandler = new Handler();
    private Handler mPaidWaitingTimerHandler = new Handler();

    /**
     * Distance summed from broadcasts since the paid timer was last turned on; turnOffPaidTimer
     * resets it to zero.
     */
    private float mDistanceDroveWithTimerOn = 0f;

    private MutableLiveData<Boolean> mIsFreeTimerRunning = new MutableLiveData<>();
    private MutableLiveData<Boolean> mIsTimerOnLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> mFreeWaitingSecondsLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> mWaitingSecondsLiveData = new MutableLiveData<>();
    private int mOrderId;
    private boolean mIsTimerOn;

    public ArrivedToOriginFragmentViewModel(int orderId) {
        mOrderId = orderId;

        // Free time is read from OrderBillManager, so a recreated view model for the same order
        // resumes where it stopped. If the free time is already used up, the paid timer is not
        // started here and waits for togglePaidTimer.
        if (!isFreeWaitingTimerOver()) {
            mIsFreeTimerRunning.setValue(true);
            turnOnFreeTimer();
        } else {
            mIsFreeTimerRunning.setValue(false);
        }
    }

    // Free waiting lasts 300 seconds
    private boolean isFreeWaitingTimerOver() {
        return OrderBillManager.getFreeTimePassed(mOrderId) >= 300;
    }

    private Runnable mFreeWaitingTimerRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposting before updating keeps one tick per second until removeCallbacks. The first
            // run comes with zero delay from turnOnFreeTimer, so one second is counted as soon as
            // the timer starts.
            mFreeWaitingTimerHandler.postDelayed(this, 1000);
            updateFreeWaitingTimer();
        }
    };

    private void turnOnFreeTimer() {
        mFreeWaitingTimerHandler.postDelayed(mFreeWaitingTimerRunnable, 0);
    }

    private void turnOffFreeWaitingTimer() {
        mFreeWaitingTimerHandler.removeCallbacks(mFreeWaitingTimerRunnable);
    }


    private Runnable mPaidWaitingTimerRunnable = new Runnable() {
        @Override
        public void run() {
            mPaidWaitingTimerHandler.postDelayed(this, 1000);
            updatePaidWaitingTimer();
        }
    };

    public void togglePaidTimer() {
        if (mIsTimerOn) {
            turnOffPaidTimer();
        } else {
            turnOnPaidTimer();
        }
    }

    private void turnOnPaidTimer() {
        mIsTimerOn = true;
        mIsTimerOnLiveData.setValue(true);
        // The first paid second is counted one second after switching on, unlike the free timer's
        // immediate first tick.
        mPaidWaitingTimerHandler.postDelayed(mPaidWaitingTimerRunnable, 1000);
        registerDistanceChangedBroadcastReceiver();
    }

    private void turnOffPaidTimer() {
        mDistanceDroveWithTimerOn = 0f;

        mIsTimerOn = false;
        mIsTimerOnLiveData.setValue(false);
        mPaidWaitingTimerHandler.removeCallbacks(mPaidWaitingTimerRunnable);
        unRegisterDistanceChangedBroadcastReceiver();
    }

    public MutableLiveData<Boolean> getIsFreeTimerRunning() {
        return mIsFreeTimerRunning;
    }

    public MutableLiveData<Boolean> getIsPaidTimerOnLiveData() {
        return mIsTimerOnLiveData;
    }

    public MutableLiveData<Integer> getWaitingSecondsLiveData() {
        return mWaitingSecondsLiveData;
    }

    public MutableLiveData<Integer> getFreeWaitingSecondsLiveData() {
        return mFreeWaitingSecondsLiveData;
    }

    private void updateFreeWaitingTimer() {
        OrderBillManager.incrementFreeTimeBySecond(mOrderId);
        mFreeWaitingSecondsLiveData.setValue(OrderBillManager.getFreeTimePassed(mOrderId));

        // Example: with 299 seconds stored, this tick makes 300, so the free timer stops and the
        // paid timer starts in the same call.
        if (isFreeWaitingTimerOver()) {
            mIsFreeTimerRunning.setValue(false);
            turnOffFreeWaitingTimer();
            turnOnPaidTimer();
        }
    }

    private void updatePaidWaitingTimer() {
        OrderBillManager.incrementPaidTimeBySecond(mOrderId);
        mWaitingSecondsLiveData.setValue(OrderBillManager.getPaidWaitingTime(mOrderId));
    }

    private void registerDistanceChangedBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter(TachometerService.DISTANCE_INTENT_FILTER);
        LocalBroadcastManager.getInstance(AniPlusApplication.getInstance()).registerReceiver(onDistanceChangedReceiver, intentFilter);
    }

    private BroadcastReceiver onDistanceChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() == null) return;
            if (!mIsTimerOn) return;

            mDistanceDroveWithTimerOn += intent.getFloatExtra(TachometerService.KEY_DISTANCE, 0f);

            // Example: readings of 40, 35 and 30 give 105, which passes 100, so the timer turns
            // off and the sum resets to zero.
            if (mDistanceDroveWithTimerOn > 100) {
                turnOffPaidTimer();

                Toast.makeText(
                        AniPlusApplication.getInstance(),
                        AniPlusApplication.getInstance().getString(R.string.turn_off_timer_car_is_moving),
                        Toast.LENGTH_LONG
                ).show();
            }
        }
    };

    private void unRegisterDistanceChangedBroadcastReceiver() {
        LocalBroadcastManager.getInstance(AniPlusApplication.getInstance()).unregisterReceiver(onDistanceChangedReceiver);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        turnOffFreeWaitingTimer();
        turnOffPaidTimer();
        unRegisterDistanceChangedBroadcastReceiver();
    }
}

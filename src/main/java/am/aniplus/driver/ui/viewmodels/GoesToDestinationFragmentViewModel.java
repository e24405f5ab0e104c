/*
 * Runs a paid waiting timer that is switched on and off during the trip to the destination. Each
 * second, a counter local to this view model grows and is published. The counter starts at zero
 * for each new instance and is not reset when the timer is turned off. While the timer is on,
 * distance broadcasts from TachometerService are summed, and once the sum passes 100 the timer
 * turns itself off and a toast is shown.
 */
package am.aniplus.driver.ui.viewmodels;

import am.aniplus.driver.AniPlusApplication;
import am.aniplus.driver.R;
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

public class GoesToDestinationFragmentViewModel extends ViewModel {
    /**
     * Bound to the looper of the creating thread, so each tick calls setValue on that thread.
     */
    private Handler mPaidWaitingTimerHandler = new Handler();

    private boolean mIsTimerOn;
    private int mSecondsPassed;
    private float mDistanceDroveWithTimerOn = 0f;

    private MutableLiveData<Boolean> mIsTimerOnLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> mWaitingSecondsLiveData = new MutableLiveData<>();

    private Runnable mPaidWaitingTimerRunnable = new Runnable() {
        @Override
        public void run() {
            mPaidWaitingTimerHandler.postDelayed(this, 1000);
            updatePaidWaitingTimer();
        }
    };

    /**
     * The toggle decides by mIsTimerOn, so calling it after the distance rule has turned the timer
     * off starts the timer again with a fresh distance sum.
     */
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
        // The first second is published one second after switching on; the runnable then reposts
        // itself each second until removeCallbacks.
        mPaidWaitingTimerHandler.postDelayed(mPaidWaitingTimerRunnable, 1000);
        registerDistanceChangedBroadcastReceiver();
    }

    public void turnOffPaidTimer() {
        mDistanceDroveWithTimerOn = 0f;

        mIsTimerOn = false;
        mIsTimerOnLiveData.setValue(false);
        mPaidWaitingTimerHandler.removeCallbacks(mPaidWaitingTimerRunnable);
        unRegisterDistanceChangedBroadcastReceiver();
    }

    public MutableLiveData<Boolean> getIsTimerOnLiveData() {
        return mIsTimerOnLiveData;
    }

    public MutableLiveData<Integer> getWaitingSecondsLiveData() {
        return mWaitingSecondsLiveData;
    }

    private void updatePaidWaitingTimer() {
        // Pre-increment publishes the new total: the first tick sends 1, the tenth sends 10.
        mWaitingSecondsLiveData.setValue(++mSecondsPassed);
    }


    private void registerDistanceChangedBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter(TachometerService.DISTANCE_INTENT_FILTER);
        LocalBroadcastManager.getInstance(AniPlusApplication.getInstance()).registerReceiver(onDistanceChangedReceiver, intentFilter);
    }

    private BroadcastReceiver onDistanceChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without extras are ignored, and so are any that arrive after the timer is
            // off.
            if (intent.getExtras() == null) return;
            if (!mIsTimerOn) return;

            mDistanceDroveWithTimerOn += intent.getFloatExtra(TachometerService.KEY_DISTANCE, 0f);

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
        turnOffPaidTimer();
        unRegisterDistanceChangedBroadcastReceiver();
    }
}

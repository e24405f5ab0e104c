/*
 * Sets up process-wide state at app start: onCreate stores the instance that getInstance returns,
 * initialises preferences before reading the saved theme mode from them, and starts Fresco and the
 * location provider. WorkManager gets its configuration from this class instead of its defaults.
 */
package am.aniplus.driver;

import am.aniplus.driver.factory.RenameWorkerFactory;
import am.aniplus.driver.helper.PreferenceHelper;
import am.aniplus.driver.manager.LocationManager;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;
import androidx.work.Configuration;

import com.facebook.drawee.backends.pipeline.Fresco;

public class AniPlusApplication extends MultiDexApplication implements Configuration.Provider {
    /**
     * Null until onCreate assigns it, so getInstance returns null if called before the application
     * is created.
     */
    private static AniPlusApplication mInstance;

    public static synchronized AniPlusApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        mInstance = this;
        // Runs before PreferenceHelper.getThemeMode is read at the end of onCreate.
        PreferenceHelper.init(this);


        Fresco.initialize(this);
        LocationManager.getInstance().initLocationProvider();

        AppCompatDelegate.setDefaultNightMode(PreferenceHelper.getThemeMode());
    }

    public Context getAppContext() {
        return this;
    }

    /**
     * WorkManager's configuration: RenameWorkerFactory runs legacy "RxCleanupWorker" work.
     */
    @Override
    public Configuration getWorkManagerConfiguration() {
        // The default process name is set to the package name, which on Android is the app's main
        // process.
        return new Configuration.Builder().setWorkerFactory(new RenameWorkerFactory()).setDefaultProcessName(getPackageName()).build();
    }
}

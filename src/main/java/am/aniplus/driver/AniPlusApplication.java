package am.aniplus.driver;

import am.aniplus.driver.helper.PreferenceHelper;
import am.aniplus.driver.manager.LocationManager;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Keeps a static handle to the running application so code outside a Context can reach it.
 */
public class AniPlusApplication extends MultiDexApplication {
    private static AniPlusApplication mInstance;

    /**
     * Returns null until onCreate has assigned the instance.
     */
    public static synchronized AniPlusApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        mInstance = this;
        // Preferences are set up before anything reads them; the night mode applied last comes
        // from getThemeMode.
        PreferenceHelper.init(this);


        Fresco.initialize(this);
        LocationManager.getsInstance().initLocationProvider();

        AppCompatDelegate.setDefaultNightMode(PreferenceHelper.getThemeMode());
    }

    public Context getAppContext() {
        return this;
    }
}

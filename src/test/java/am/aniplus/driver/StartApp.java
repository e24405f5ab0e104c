package am.aniplus.driver;

import am.aniplus.driver.ui.activity.SplashActivity;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Starts the app as Android would (README: "Start the app"): the backend stand-in, the
 * application from the manifest, the launcher activity, then the main looper for a while,
 * printing the activity in front and the texts on its screen whenever they change.
 * Run time in seconds: -Dstart.seconds (default 15).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.startBackend();
        AppHost.prepare();
        try {
            Activity front = AppHost.launch(SplashActivity.class, null);
            String shown = "";
            long end = System.currentTimeMillis() + Long.getLong("start.seconds", 15) * 1000;
            while (System.currentTimeMillis() < end) {
                List<String> texts = AppHost.texts(front);
                String screen = front.getClass().getSimpleName() + ": " + texts;
                if (!screen.equals(shown)) {
                    System.out.println("[app] " + screen);
                    shown = screen;
                }
                AppHost.run(200);
                front = AppHost.follow(front);
            }
        } finally {
            AppHost.stopBackend();
        }
    }
}

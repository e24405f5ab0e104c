package am.aniplus.driver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Does the host's part that Android does and Robolectric skips: starts the backend stand-in,
 * creates the manifest's content providers, grants location as a driver would, runs the main
 * looper in real time and brings up each activity the app starts.
 */
public final class AppHost {

    private static BackendServer sBackend;

    private AppHost() {
    }

    /**
     * Starts (or restarts) the backend stand-in on the ports the app's settings name. A port just
     * closed may take a moment to be free again, so binding is retried for up to two seconds.
     */
    public static BackendServer startBackend() throws IOException {
        stopBackend();
        for (int attempt = 0; ; attempt++) {
            try {
                sBackend = BackendServer.start(18080, 18090, "stubs/backend/backend-data.json");
                return sBackend;
            } catch (BindException e) {
                if (attempt == 20) {
                    throw e;
                }
                run(100);
            }
        }
    }

    public static void stopBackend() {
        if (sBackend != null) {
            sBackend.stop();
            sBackend = null;
        }
    }

    /** The content providers Android would create, and location granted. */
    public static void prepare() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper for about the given real time, so replies and socket events arrive. */
    public static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the looper until the condition holds or the time is up; returns the condition. */
    public static boolean runUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            run(50);
        }
        return true;
    }

    public static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /**
     * Brings up the activities the app has started since the last call, as Android would, and
     * returns the one in front (or current when none was started). Intents for other apps are
     * left out.
     */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity current) {
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                continue;
            }
            try {
                Class<?> type = Class.forName(next.getComponent().getClassName());
                current = launch((Class<Activity>) type, next);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return current;
    }

    /** Runs the looper, following started activities, until one of the given class is in front. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T runUntilInFront(Activity current, Class<T> type, long millis) {
        Activity[] front = {current};
        runUntil(() -> type.isInstance(front[0] = follow(front[0])), millis);
        if (!type.isInstance(front[0])) {
            throw new AssertionError(type.getSimpleName() + " not in front; in front: "
                    + front[0].getClass().getSimpleName() + " " + texts(front[0]));
        }
        return (T) front[0];
    }

    /** The texts on the activity's screen and on a dialog it shows. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

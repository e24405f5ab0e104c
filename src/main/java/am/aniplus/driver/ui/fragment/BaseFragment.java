/*
 * Gives fragments shared helpers: network checks, a full-screen loading dialog, toasts, restarting
 * into another activity, a confirmation prompt and the app's system settings page. The loading
 * dialog is built once in onCreate. handleConnectionAndLoading then shows it and subclasses' reply
 * callbacks hide it. Both sides test isFragmentAttached so a late reply leaves a detached fragment
 * alone. Subclasses call handleConnectionAndLoading before a request and hideLoading when it ends.
 */
package am.aniplus.driver.ui.fragment;

import am.aniplus.driver.R;
import am.aniplus.driver.interfaces.ConfirmationDialogCallback;
import am.aniplus.driver.ui.dialog.ConfirmationDialog;
import am.aniplus.driver.utils.ConnectionUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.Objects;

public abstract class BaseFragment extends Fragment {

    /**
     * Created in onCreate and reused for every request; it is null before onCreate runs.
     */
    private Dialog mProgressBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLoading();
    }

    /**
     * If the device is connected to a network shows a loading view,
     * if not - calls showErrorConnection
     *
     * @return device connection state
     */
    protected boolean handleConnectionAndLoading() {
        boolean connected = ConnectionUtils.isOnline();
        if (connected) {
            showLoading();
        } else {
            showErrorConnection();
        }
        return connected;
    }

    /**
     * Checks whether the device is connected to a network,
     * if not - calls showErrorConnection
     *
     * @return device connection state
     */
    boolean handleConnection() {
        boolean connected = ConnectionUtils.isOnline();
        if (!connected) {
            showErrorConnection();
        }
        return connected;
    }

    protected boolean isFragmentAttached() {
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    private void showErrorConnection() {
    }

    private void initLoading() {
        // Uses the host activity as context and also uses its inflater for the content, so the
        // fragment must already be attached when onCreate calls this.
        mProgressBar = new Dialog(getActivity(), android.R.style.Theme_Translucent);
        mProgressBar.setCancelable(false);
        mProgressBar.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressBar.setTitle(null);
        mProgressBar.setCancelable(true);
        mProgressBar.setContentView(getActivity().getLayoutInflater().inflate(R.layout.view_loading, null));
    }

    private void showLoading() {
        // The isShowing check stops overlapping requests from calling show twice on the one shared
        // dialog. A single hideLoading from any of those requests closes it for all of them.
        if (isFragmentAttached() && !mProgressBar.isShowing()) {
            mProgressBar.show();
        }
    }

    public void hideLoading() {
        if (isFragmentAttached()) {
            mProgressBar.dismiss();
        }
    }

    /**
     * Shows nothing once the fragment is detached, as a late reply can find it.
     */
    public void showToast(int resourceId) {
        if (getContext() == null) {
            return;
        }
        Toast.makeText(getContext(), resourceId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String message) {
        if (getContext() == null) {
            return;
        }
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void startInitialActivity(Class<? extends Activity> clazz) {
        final Activity activity = getActivity();
        if (!isActivityFinishing(activity)) {
            // NEW_TASK with CLEAR_TOP, followed by finishing this activity, starts the target as a
            // fresh entry point and drops the current screen.
            Intent intent = new Intent(activity, clazz).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    private static boolean isActivityFinishing(Activity activity) {
        return activity == null || activity.isFinishing();
    }


    protected void showConfirmationDialog(String message, ConfirmationDialogCallback callback) {
        // requireNonNull throws when the fragment has no context, so call this only while
        // attached.
        ConfirmationDialog dialog = new ConfirmationDialog(Objects.requireNonNull(getContext()));
        dialog.setMessage(message);
        dialog.setCallback(callback);
        dialog.show();
    }

    protected void openPhoneSettingPage() {
        if (getContext() == null) {
            return;
        }
        // The package URI opens this app's own details page in system settings, where its
        // permissions can be changed.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getContext().getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}

package am.aniplus.driver.utils;

import am.aniplus.driver.R;
import am.aniplus.driver.interfaces.DialogListener;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

/**
 * Builds the app's dialogs; the caller shows and dismisses them.
 */
public class DialogUtils {

    private DialogUtils() {
    }

    /**
     * The location-permission info dialog: the message, the Arm and Eng language buttons and the
     * accept button, each handed to the listener. It can't be cancelled.
     */
    public static Dialog showDialog(Activity activity, String message, String accept, DialogListener listener) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_info);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.dialog_info_label_message)).setText(message);
        TextView acceptAction = dialog.findViewById(R.id.dialog_info_action_accept);
        acceptAction.setText(accept);
        acceptAction.setOnClickListener(v -> listener.onClickAccept());
        dialog.findViewById(R.id.dialog_info_action_arm).setOnClickListener(v -> listener.onClickArm());
        dialog.findViewById(R.id.dialog_info_action_eng).setOnClickListener(v -> listener.onClickEng());
        return dialog;
    }
}

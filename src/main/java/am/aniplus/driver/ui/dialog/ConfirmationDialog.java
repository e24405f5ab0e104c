/*
 * Presents a yes/no bottom sheet with a message from the caller and reports the answer through a
 * callback. It is built the same way as the other dialogs: the layout is inflated and set as
 * content, and the sheet behavior comes from the root's parent and is expanded on each start.
 * setMessage and setCallback can be called in either order, but both must come before show.
 */
package am.aniplus.driver.ui.dialog;

import am.aniplus.driver.R;
import am.aniplus.driver.databinding.LayoutConfirmationPopupBinding;
import am.aniplus.driver.interfaces.ConfirmationDialogCallback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class ConfirmationDialog extends BottomSheetDialog {

    private LayoutConfirmationPopupBinding layoutConfirmationPopupBinding;

    private BottomSheetBehavior<View> mBottomBehavior;

    public ConfirmationDialog(@NonNull Context context) {
        super(context);
        layoutConfirmationPopupBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.layout_confirmation_popup, null, false);
        setContentView(layoutConfirmationPopupBinding.getRoot());
        mBottomBehavior = BottomSheetBehavior.from((View) layoutConfirmationPopupBinding.getRoot().getParent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        mBottomBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public void setMessage(String message) {
        layoutConfirmationPopupBinding.layoutConfirmationPopupLabel.setText(message);
    }

    /**
     * Each button dismisses the sheet first and then reports. dismiss() does not fire the cancel
     * listener, so a button press gives one report, not two. Back press or a tap outside goes only
     * through the cancel listener, which also reports a negative answer.
     */
    public void setCallback(ConfirmationDialogCallback callback) {
        layoutConfirmationPopupBinding.layoutConfirmationPopupActionAccept.setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onPositiveResponseReceived();
            }
        });

        layoutConfirmationPopupBinding.layoutConfirmationPopupActionCancel.setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onNegativeResponseReceived();
            }
        });

        setOnCancelListener(dialog -> {
            if (callback != null) {
                callback.onNegativeResponseReceived();
            }
        });
    }
}

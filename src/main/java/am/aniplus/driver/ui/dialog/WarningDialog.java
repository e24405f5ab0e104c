/*
 * Shows an informational bottom sheet with one OK button. It is built like the other dialogs:
 * inflate the layout, set it as content, take the sheet behavior from the root's parent and expand
 * it on each start. The callback's single method fires whether the driver taps OK or cancels the
 * sheet.
 */
package am.aniplus.driver.ui.dialog;

import am.aniplus.driver.R;
import am.aniplus.driver.databinding.LayoutInfoPopupBinding;
import am.aniplus.driver.interfaces.WarningDialogCallback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class WarningDialog extends BottomSheetDialog {

    private LayoutInfoPopupBinding layoutInfoPopupBinding;

    private BottomSheetBehavior<View> mBottomBehavior;

    public WarningDialog(@NonNull Context context) {
        super(context);
        layoutInfoPopupBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.layout_info_popup, null, false);
        setContentView(layoutInfoPopupBinding.getRoot());
        mBottomBehavior = BottomSheetBehavior.from((View) layoutInfoPopupBinding.getRoot().getParent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        mBottomBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public void setMessage(String message) {
        layoutInfoPopupBinding.layoutInfoPopupLabelMessage.setText(message);
    }

    /**
     * dismiss() does not fire the cancel listener, so tapping OK reports once. A back press or a
     * tap outside reaches only the cancel listener.
     */
    public void setCallback(WarningDialogCallback callback) {
        layoutInfoPopupBinding.layoutInfoPopupActionOk.setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onDialogDismiss();
            }
        });

        setOnCancelListener(dialog -> {
            if (callback != null) {
                callback.onDialogDismiss();
            }
        });
    }
}

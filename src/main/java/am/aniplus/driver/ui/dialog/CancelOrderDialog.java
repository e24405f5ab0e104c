/*
 * Shows a bottom sheet where the driver picks a cancellation reason from a radio group and then
 * confirms or backs out. The constructor inflates the layout and takes the sheet behavior from the
 * content's parent, and onStart opens the sheet fully. Neither button has a listener until
 * setCallback is called. On accept, the checked radio button's visible text is passed to the
 * callback as the reason.
 */
package am.aniplus.driver.ui.dialog;

import am.aniplus.driver.AniPlusApplication;
import am.aniplus.driver.R;
import am.aniplus.driver.databinding.LayoutCancelReasonBinding;
import am.aniplus.driver.interfaces.CancelOrderDialogCallback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class CancelOrderDialog extends BottomSheetDialog {

    private LayoutCancelReasonBinding layoutCancelReasonBinding;

    private BottomSheetBehavior<View> mBottomBehavior;

    public CancelOrderDialog(@NonNull Context context) {
        super(context);
        layoutCancelReasonBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.layout_cancel_reason, null, false);
        setContentView(layoutCancelReasonBinding.getRoot());
        // The root has a parent only after setContentView has placed it inside the sheet
        // container, so this lookup must come after that call.
        mBottomBehavior = BottomSheetBehavior.from((View) layoutCancelReasonBinding.getRoot().getParent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The sheet is expanded on each start, so the whole reason list is visible at once and
        // does not open part-way.
        mBottomBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public void setCallback(CancelOrderDialogCallback callback) {
        layoutCancelReasonBinding.layoutCancelReasonActionAccept.setOnClickListener(v -> {
            int selectedId = layoutCancelReasonBinding.layoutCancelReasonRadioGroup.getCheckedRadioButtonId();

            // NO_ID means no radio button is checked. The dialog then stays open and only a toast
            // is shown.
            if (selectedId != View.NO_ID) {
                // The sheet is dismissed before the callback runs, so the callback starts with the
                // dialog already closing.
                dismiss();
                RadioButton reason = layoutCancelReasonBinding.layoutCancelReasonRadioGroup.findViewById(selectedId);

                // The reason sent is the button's display text, so it follows the layout's
                // strings. A null callback still closes the dialog but reports nothing.
                String reasonValue = reason.getText().toString();
                if (callback != null) {
                    callback.onCancelOrderClicked(reasonValue);
                }
            } else {
                Toast.makeText(getContext(), AniPlusApplication.getInstance().getAppContext().getString(R.string.check_the_reason), Toast.LENGTH_SHORT).show();
            }
        });

        layoutCancelReasonBinding.layoutCancelReasonBack.setOnClickListener(v -> {
            dismiss();
        });
    }
}

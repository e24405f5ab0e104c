package am.aniplus.driver.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Built by the app's mapper for layout row_schedule_order, which has no variables.
 */
public class RowScheduleOrderBindingImpl extends RowScheduleOrderBinding {
    public RowScheduleOrderBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }
}

/*
 * Gives a ViewModelProvider an ArrivedToOriginFragmentViewModel built around an order id fixed
 * when the factory is constructed.
 */
package am.aniplus.driver.factory;

import am.aniplus.driver.ui.viewmodels.ArrivedToOriginFragmentViewModel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class ArrivedToOriginViewModelFactory implements ViewModelProvider.Factory {

    private int mOrderId;

    public ArrivedToOriginViewModelFactory(int orderId) {
        mOrderId = orderId;
    }

    /**
     * modelClass is ignored and the same view model type is always built, so the unchecked cast
     * holds only when the provider asks for that class or a supertype.
     */
    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new ArrivedToOriginFragmentViewModel(mOrderId);
    }
}

/*
 * Shows the details of one past order. It fetches the order by the "order_id" extra; when that
 * extra is absent, 0 is sent. The response is converted into HistoryOrderDetails, which fills the
 * address, price, distance, waiting-time, date and payment-type labels and loads a map snapshot
 * image with Picasso. Tapping the snapshot opens it full screen in a Fresco-based viewer with a
 * circular progress indicator. Until the request succeeds, mOrderDetails is null and the snapshot
 * tap does nothing.
 */
package am.aniplus.driver.ui.activity;

import am.aniplus.driver.R;
import am.aniplus.driver.api.ApiCallback;
import am.aniplus.driver.api.ApiManager;
import am.aniplus.driver.api.Response;
import am.aniplus.driver.databinding.ActivityOrdersHistoryDetailsBinding;
import am.aniplus.driver.enums.PaymentType;
import am.aniplus.driver.model.HistoryOrderDetails;
import am.aniplus.driver.ui.progress.CircleProgressBar;
import am.aniplus.driver.utils.DateFormatUtil;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class OrdersHistoryDetailsActivity extends BaseActivity {

    ActivityOrdersHistoryDetailsBinding mBinding;

    /**
     * Null until the details request succeeds; the snapshot click handler reads it, so it must be
     * checked before use.
     */
    private HistoryOrderDetails mOrderDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_orders_history_details);
        setSupportActionBar(mBinding.toolbar);
        requestToGetOrderDetails(getIntent().getIntExtra("order_id", 0));
        setOnClickListener();
    }

    private void requestToGetOrderDetails(int orderId) {
        // If handleConnectionAndLoading returns false, no request is made and the screen keeps its
        // layout placeholders.
        if (!handleConnectionAndLoading()) {
            return;
        }
        // Only onSuccess is overridden, so failures fall to ApiCallback's default handling and
        // mOrderDetails stays null.
        ApiManager.getApiClient().getOrderById(orderId)
                .enqueue(new ApiCallback<Response.HistoryOrderDetailsResponse>(new TypeToken<Response.HistoryOrderDetailsResponse>() {
                }) {
                    @Override
                    protected void onSuccess(Call<ResponseBody> call, Response.HistoryOrderDetailsResponse response) {
                        hideLoading();
                        // The response's book field holds the order data. It is stored so that
                        // later clicks on the snapshot can reach its URL.
                        mOrderDetails = HistoryOrderDetails.createFromResponse(response.book);
                        setDetails(mOrderDetails);
                    }
                });
    }

    private void setOnClickListener() {
        mBinding.appBarMenu.setOnClickListener(v -> finish());
        // Taps made before the details arrive are ignored instead of opening the viewer with no
        // image.
        mBinding.fragmentOrdersHistoryDetailsMap.setOnClickListener(v -> {
            if (mOrderDetails == null) {
                return;
            }
            showImageFullScreen(mOrderDetails.getHistoryMapSnapshotURL());
        });
    }

    private void setDetails(HistoryOrderDetails details) {
        mBinding.fragmentOrdersHistoryDetailsLabelStartAddress.setText(details.getStartAddress());
        mBinding.fragmentOrdersHistoryDetailsLabelFinishAddress.setText(details.getFinishAddress());
        // The price is combined with the currency-sign string through the amountOfMoney format
        // resource.
        mBinding.fragmentOrdersHistoryDetailsLabelTotal.setText(getString(R.string.amountOfMoney, details.getPrice(), getString(R.string.dramSign)));
        // Road length is shown with one decimal using the device locale. For example, 12.34
        // becomes "12.3", or "12,3" in locales that use a comma.
        String distance = getString(R.string.passedDistance, String.format(Locale.getDefault(), "%.1f", details.getRoadLength()), getString(R.string.kilometer));
        mBinding.fragmentOrdersHistoryDetailsLabelDistance.setText(distance);
        mBinding.fragmentOrdersHistoryDetailsLabelWaitTime.setText(getString(R.string.waitingTime, String.valueOf(details.getWaitingTime()), getString(R.string.minute)));
        mBinding.fragmentOrdersHistoryDetailsLabelDate.setText(DateFormatUtil.changeDateFormat(details.getFinishTime()));
        // The snapshot is loaded only for a non-empty URL; otherwise the image view keeps whatever
        // the layout gives it.
        if (details.getHistoryMapSnapshotURL() != null && !details.getHistoryMapSnapshotURL().isEmpty()) {
            Picasso.get().load(details.getHistoryMapSnapshotURL()).into(mBinding.fragmentOrdersHistoryDetailsMap);
        }
        setPaymentType(details.getType());
    }

    private void setPaymentType(int paymentTypeId) {
        // Compared against the PaymentType enum values. Any id that is not company, wallet or
        // card, including unknown ones, is shown as cash.
        if (paymentTypeId == PaymentType.COMPANY.getValue()) {
            mBinding.fragmentOrdersHistoryDetailsLabelPaymentType.setText(R.string.payment_company_title);
        } else if (paymentTypeId == PaymentType.WALLET.getValue()) {
            mBinding.fragmentOrdersHistoryDetailsLabelPaymentType.setText(R.string.wallet);
        } else if (paymentTypeId == PaymentType.CARD.getValue()) {
            mBinding.fragmentOrdersHistoryDetailsLabelPaymentType.setText(R.string.payment_credit_card_title);
        } else {
            mBinding.fragmentOrdersHistoryDetailsLabelPaymentType.setText(R.string.payment_cash_title);
        }
    }

    /**
     * Wraps the single URL in a one-item list. The formatter passes each item through unchanged as
     * the image source, and the viewer starts at index 0.
     */
    public void showImageFullScreen(String image) {
        if (getContext() == null) {
            return;
        }
        List<String> images = new ArrayList<>();
        images.add(image);
        new ImageViewer.Builder<>(getContext(), images)
                .setFormatter(customImage -> customImage)
                .setStartPosition(0)
                .setCustomDraweeHierarchyBuilder(setCustomProgressBar())
                .show();
    }

    /**
     * Returns the builder itself, configured with a white-backed circle progress in the primary
     * color, a 40 ms fade and centered scaling. The viewer uses it to build each image hierarchy.
     */
    private GenericDraweeHierarchyBuilder setCustomProgressBar() {
        CircleProgressBar progressBar = new CircleProgressBar();
        progressBar.setBackgroundColor(getContext().getResources().getColor(R.color.colorWhite));
        progressBar.setColor(getContext().getResources().getColor(R.color.colorPrimary));
        GenericDraweeHierarchyBuilder hierarchy = new GenericDraweeHierarchyBuilder(getContext().getResources());
        hierarchy
                .setProgressBarImage(progressBar)
                .setFadeDuration(40)
                .setProgressBarImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .build();
        return hierarchy;
    }
}

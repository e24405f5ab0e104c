/*
 * Shows the driver's payment transactions, fetched 15 per request by page number. mPage is the
 * only paging state. Pull-to-refresh resets it to 1, and the adapter's load-more callback
 * increments it. Page 1 replaces the list and later pages are appended. The server's total count
 * decides whether the adapter offers more.
 */
package am.aniplus.driver.ui.fragment;

import am.aniplus.driver.R;
import am.aniplus.driver.adapters.BasePaginatingRecyclerAdapter;
import am.aniplus.driver.adapters.TransactionHistoryAdapter;
import am.aniplus.driver.api.ApiCallback;
import am.aniplus.driver.api.ApiManager;
import am.aniplus.driver.api.Response;
import am.aniplus.driver.databinding.FragmentTransactionsHistoryBinding;
import am.aniplus.driver.model.Transaction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class TransactionsHistoryFragment extends BaseFragment
        implements BasePaginatingRecyclerAdapter.OnLoadMoreListener {

    private FragmentTransactionsHistoryBinding mBinding;

    private TransactionHistoryAdapter mTransactionHistoryAdapter;

    /**
     * One-based. The success and failure handlers read it when the response arrives, not when the
     * request was sent.
     */
    private int mPage = 1;

    public static TransactionsHistoryFragment newInstance() {
        TransactionsHistoryFragment fragment = new TransactionsHistoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_transactions_history,
                container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView();
        setPullToRefreshListener();
        // If offline at start, no request is made and the list stays empty until the user pulls to
        // refresh.
        if (handleConnectionAndLoading()) {
            requestTransactionHistory();
        }
    }

    private void setPullToRefreshListener() {
        mBinding.fragmentTransactionHistorySwipe.setOnRefreshListener(() -> {
            if (handleConnection()) {
                // Reset before the request so setTransactionItems replaces the list instead of
                // appending to it.
                mPage = 1;
                requestTransactionHistory();
            } else {
                // No request will clear the spinner the gesture started, so it is cleared here.
                mBinding.fragmentTransactionHistorySwipe.setRefreshing(false);
            }
        });
    }

    private void initRecyclerView() {
        mBinding.fragmentTransactionsHistoryRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        mTransactionHistoryAdapter = new TransactionHistoryAdapter(getContext(), mBinding.fragmentTransactionsHistoryRecyclerview, this);
        mBinding.fragmentTransactionsHistoryRecyclerview.setAdapter(mTransactionHistoryAdapter);
    }



    private void requestTransactionHistory() {
        ApiManager.getApiClient()
                .getPaymentTransactions(mPage, 15)
                .enqueue(new ApiCallback<Response.PaymentTransactions>(new TypeToken<Response.PaymentTransactions>() {
                }) {
                    @Override
                    protected void onSuccess(Call<ResponseBody> call,
                                             Response.PaymentTransactions response) {
                        hideLoading();
                        mBinding.fragmentTransactionHistorySwipe.setRefreshing(false);
                        setTransactionItems(response);
                    }

                    @Override
                    public void onFailure(int responseCode, String error) {
                        super.onFailure(responseCode, error);
                        hideLoading();
                        mBinding.fragmentTransactionHistorySwipe.setRefreshing(false);
                        // A later page's loading row goes too.
                        if (mPage > 1) {
                            mTransactionHistoryAdapter.removeItem(null);
                        }
                    }
                });

    }

    private void setTransactionItems(Response.PaymentTransactions response) {
        List<Transaction> transactions = Transaction.fromResponse(response);
        // The loading row is removed before counting, so getItemCount below counts only
        // transactions.
        if (mPage > 1) {
            mTransactionHistoryAdapter.removeItem(null);
        }
        if (mPage == 1) {
            mTransactionHistoryAdapter.resetItems(transactions);
        } else {
            mTransactionHistoryAdapter.addItems(transactions);
        }
        // For example, with count 40, pages 1 and 2 leave 30 items, so more is offered; page 3
        // brings 40 and loading stops.
        mTransactionHistoryAdapter.setHasMore(response.count > mTransactionHistoryAdapter.getItemCount());
    }

    @Override
    public void onLoadMore() {
        if (handleConnection()) {
            // Advanced before the request so it fetches the next page; setTransactionItems then
            // sees a value above 1 and appends.
            mPage++;
            requestTransactionHistory();
        }
    }
}

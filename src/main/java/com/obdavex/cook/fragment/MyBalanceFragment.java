/*
 * Shows the user's balance in a list header above a paged list of balance records, and opens the
 * pay-password screen from that header. initData builds the header and adapter and requests the
 * balance once, and the pull list then calls loadPage for each page of records. Both requests go
 * through ApiClient with the session token and a PagerRequestCallback, and a response changes the
 * views only if it passes ResultChecker. The balance response also stores hasSetPwd and
 * accountInfo, which onClick hands to SetPassWordActivity. Login, password and recharge events
 * fetch the balance again but not the records.
 */
package com.obdavex.cook.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.framework.base.widget.listview.PageListAdapter;
import com.calronix.android.framework.view.refresh.NetworkPagerLoaderListViewFragment;
import com.obdavex.cook.R;
import com.obdavex.cook.activity.SetPassWordActivity;
import com.obdavex.cook.session.UserSession;
import com.obdavex.cook.eventmessages.BalanceRechargeMessage;
import com.obdavex.cook.eventmessages.LoginFinishMessage;
import com.obdavex.cook.eventmessages.PassWordMessage;
import com.obdavex.cook.http.api.ApiClient;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.http.result.BalanceFetchRecordResult;
import com.obdavex.cook.http.result.MyBalanceResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的余额页面
 */
public class MyBalanceFragment extends NetworkPagerLoaderListViewFragment implements View.OnClickListener {
    private TextView balanceText;
    private RelativeLayout setPasswordLayout;
    private LinearLayout detailLayout;
    private LinearLayout noDataLayout;
    /**
     * Stays "0" until a balance response replaces it; it is sent as the hasSetPwd extra.
     */
    private String hasSetPwd = "0" ;
    /**
     * Holds the pwd value from the balance response, null until one arrives; it is sent as the pwd
     * extra.
     */
    private String accountInfo;
    private RecordAdapter balanceAdapter;

    public static MyBalanceFragment newInstance() {
        return new MyBalanceFragment();
    }

    @Override
    protected void initData() {
        setPullMode(PullMode.PULL_BOTH);
        // Inflated with no parent because it is added below as a list header.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.my_balance_headview, null, false);
        balanceText = (TextView) headView.findViewById(R.id.tv_my_balance);
        setPasswordLayout = (RelativeLayout) headView.findViewById(R.id.set_pay_password_layout);
        detailLayout = (LinearLayout) headView.findViewById(R.id.layout_balance_detailed);
        noDataLayout = (LinearLayout) headView.findViewById(R.id.layout_no_data);
        bindClicks();
        listView.getRefreshableView().addHeaderView(headView);
        listView.getRefreshableView().setDivider(null);
        balanceAdapter = new RecordAdapter(getActivity());
        setAdapter(balanceAdapter);
        // The balance request is separate from records paging, so the two responses can arrive in
        // either order.
        loadBalance();
    }

    private void bindClicks() {
        setPasswordLayout.setOnClickListener(this);
    }

    @Override
    protected void loadPage(int page) {
        loadRecords(page);
    }

    private void loadBalance(){
        ApiClient.getMyBalance(UserSession.getToken()
                , new PagerRequestCallback<MyBalanceResult>(this) {
                    @Override
                    public void onSuccess(MyBalanceResult result) {
                        super.onSuccess(result);

                        if (ResultChecker.isSuccess(getActivity(), result)) {
                            MyBalanceResult.BalanceData balanceData = result.getData();
                            if(balanceData != null){
                                balanceText.setText(balanceData.getBalance());
                                // Both password fields are overwritten only when the balance data
                                // is non-null.
                                hasSetPwd = balanceData.getHasPwd();
                                accountInfo = balanceData.getPwd();
                            }
                        }

                    }

                    @Override
                    public void onFailure(RequestError e) {
                        super.onFailure(e);

                    }
                });
    }


    private void loadRecords(int page) {
        ApiClient.getBalanceRecords(UserSession.getToken()
                , page, new PagerRequestCallback<BalanceFetchRecordResult>(this) {
            @Override
            public void onSuccess(BalanceFetchRecordResult result) {
                super.onSuccess(result);

                if (ResultChecker.isSuccess(getActivity(), result)) {
                    BalanceFetchRecordResult.BalanceFetchRecordData data = result.getData();
                    if(data != null){
                        List<MyBalanceResult.BalanceData.Record> recordList = data.getRecordList();
                        // An empty or missing page becomes an empty list so that setData still
                        // runs. On the first page this clears the old rows and hides the detail
                        // section; an empty later page leaves the section as it was.
                        if(recordList == null || recordList.size() == 0){
                            recordList = new ArrayList<>() ;
                            if (isFirstPageLoad()) {
                                detailLayout.setVisibility(View.GONE);
                            }
                        }else {
                            // Any non-empty page shows the detail section again.
                            detailLayout.setVisibility(View.VISIBLE);
                        }
                        setData(recordList) ;
                    }

                }
            }

            @Override
            public void onFailure(RequestError e) {
                super.onFailure(e);

            }
        });
    }

    /**
     * The first page replaces the adapter's rows and each later page is appended; for example,
     * three pages of 10 records end with 30 rows.
     */
    @Override
    public void setData(List listData) {
        if (isFirstPageLoad()) {
            getAdapter().setData(listData);
        } else {
            getAdapter().addData(listData);
        }
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    /**
     * Each of these events fetches the balance again, so the header amount and the stored password
     * fields are refreshed; the record list is left as it is.
     */
    public void onEvent(LoginFinishMessage event) {
        loadBalance();
    }
    public void onEvent(PassWordMessage event) {
        loadBalance();
    }
    public void onEvent(BalanceRechargeMessage event) {
        loadBalance();
    }

    @Override
    public void onClick(View v) {
        // Only the set-password row is bound to this listener.
        if (v == setPasswordLayout) {
            Intent intent = new Intent(getActivity(), SetPassWordActivity.class);
            intent.putExtra("hasSetPwd",hasSetPwd);
            intent.putExtra("pwd",accountInfo);
            startActivity(intent);
        }
    }

    /**
     * Builds one row per balance record from the item_my_balance_details layout.
     */
    private class RecordAdapter extends PageListAdapter<MyBalanceResult.BalanceData.Record> {

        protected RecordAdapter(Context context) {
            super(context);
        }

        @Override
        protected ViewHolder<MyBalanceResult.BalanceData.Record> createHolder() {
            return new RecordHolder();
        }
        class RecordHolder extends ViewHolder<MyBalanceResult.BalanceData.Record> {

            /**
             * Each holder inflates its own row view when it is constructed, with no parent.
             */
            View itemView = LayoutInflater.from(RecordAdapter.this.getContext()).inflate(R.layout.item_my_balance_details, null, false);

            TextView payTypeText = (TextView) itemView.findViewById(R.id.pay_type);
            TextView payTimeText = (TextView) itemView.findViewById(R.id.pay_time);
            TextView balanceText = (TextView) itemView.findViewById(R.id.tv_my_balance);
            TextView amountText = (TextView) itemView.findViewById(R.id.tv_consumption_amount);

            @Override
            public void recycle() {

            }

            @Override
            public void bind(MyBalanceResult.BalanceData.Record data) {
                payTypeText.setText(data.getDesc());
                payTimeText.setText(data.getDate());
                balanceText.setText(data.getBalance() + "");
                String change = data.getChange();
                // The sign is removed for display, so "+20.00" and "-20.00" both show "20.00". The
                // "+" test runs first, and a change with neither sign leaves amountText as it was.
                if(change.contains("+")){
                    String amount = change.replace("+","");
                    amountText.setText("" + amount) ;
                }else if(change.contains("-")){
                    String amount = change.replace("-","");
                    amountText.setText("" + amount) ;
                }
            }

            @Override
            public View getItemView() {
                return itemView;
            }
        }
    }
}

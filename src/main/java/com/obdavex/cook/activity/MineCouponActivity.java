/*
 * Shows the signed-in user's cash coupons in a list, lets the user bind a new coupon by typing its
 * code, and, when opened with fromActivity set to "HomePay", hands a tapped coupon back to the
 * caller as the activity result. onCreate wires the views and adapter, then calls loadCoupons,
 * which fetches the whole list from the server and replaces the coupons list the adapter draws
 * from. A successful bind inserts the returned coupon at the top of that same list.
 * updateEmptyState switches a placeholder view on or off, and tapping the placeholder runs
 * loadCoupons again.
 */
package com.obdavex.cook.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calronix.android.codelibrary.http.RequestError;
import march.android.utils.ListUtils;
import march.android.utils.adapter.CommonAdapter;
import march.android.utils.adapter.ViewHolder;
import com.calronix.android.framework.actionbar.AppBarActivity;
import com.calronix.android.framework.code.http.RequestExecutor;
import com.calronix.android.framework.code.http.RequestParams;
import com.calronix.android.framework.code.http.helper.ResultHelper;
import com.calronix.android.framework.utils.ToastUtils;
import com.obdavex.cook.R;
import com.obdavex.cook.http.HttpCallback;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.result.AllCouponResult;
import com.obdavex.cook.http.result.BindCouponResult;
import com.obdavex.cook.http.result.data.CouponData;
import com.obdavex.cook.session.UserSession;
import com.obdavex.cook.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class MineCouponActivity extends AppBarActivity {

    EditText codeInput;
    /**
     * Backing list handed to the adapter; loadCoupons swaps in a new list and the bind callback
     * inserts into whichever list is current, so each change is followed by setData and
     * notifyDataSetChanged.
     */
    List<CouponData> coupons = new ArrayList<CouponData>();
    CommonAdapter<CouponData> couponAdapter;
    ListView listView;

    private ViewGroup rootView;

    private TextView exchangeView;

    private View noDataView;

    private TextView noDataText;

    /**
     * Shows a single-button "提示" dialog whose button only dismisses it; the bind callback uses it
     * for every bindResult outcome.
     */
    final void showMessage(String msg) {
        DialogUtils.showDialog(MineCouponActivity.this, "提示", msg, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, null, null);
    }

    /**
     * Starts as "" rather than null so the equals check in onCreate still works when no
     * fromActivity extra was passed.
     */
    private String sourceActivity = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent.hasExtra("fromActivity")) {
            sourceActivity = intent.getStringExtra("fromActivity");
        }
        setContentView(R.layout.activity_mine_coupon);
        setAppBarTitle("现金券");
        rootView = (ViewGroup) this.findViewById(R.id.rootView);
        listView = (ListView) this.findViewById(R.id.listView);
        codeInput = (EditText) this.findViewById(R.id.editText);
        exchangeView = (TextView) this.findViewById(R.id.exchange);

        // Inflated with no parent, then added last to rootView with match_parent params; it stays
        // in the hierarchy and updateEmptyState only changes its visibility.
        noDataView = LayoutInflater.from(this).inflate(R.layout.layout_no_data, null, false);
        noDataText = (TextView) noDataView.findViewById(R.id.no_data_text_view);
        if (null != noDataView) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.addView(noDataView, params);
        }

        exchangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeInput.getText().toString().trim();
                // A blank or whitespace-only code sends no request and only restores the input
                // hint.
                if (TextUtils.isEmpty(code)) {
                    codeInput.setHint(R.string.f4c_prompt);
                } else {
                    int userId = UserSession.getUserId();
                    HttpCallback<BindCouponResult> callback = new HttpCallback<BindCouponResult>(MineCouponActivity.this, null) {
                        @Override
                        public void onSuccess(BindCouponResult result) {
                            super.onSuccess(result);
                            // Input is cleared only when ResultHelper accepts the result; a
                            // rejected result keeps the typed code and shows the server message as
                            // a toast instead.
                            if (ResultHelper.isSuccess(MineCouponActivity.this, result)) {
                                codeInput.setText("");
                                codeInput.setHint(R.string.f4c_prompt);
                                // Codes 1 to 5 each map to a message, and only code 1 changes the
                                // list; any other code clears the input and shows nothing.
                                switch (result.bindResult) {
                                    case 1://绑定成功,刷新列表
                                        showMessage("绑定成功");
                                        // Index 0 puts the new coupon first, and setSelection(0)
                                        // below scrolls there so the user sees it.
                                        coupons.add(0, result.coupon);
                                        couponAdapter.setData(coupons);
                                        couponAdapter.notifyDataSetChanged();
                                        listView.setSelection(0);
                                        // The list now has at least one entry, so this hides the
                                        // placeholder and removes its reload click.
                                        updateEmptyState(coupons);
                                        break;
                                    case 2:
                                        showMessage("优惠券已使用");
                                        break;
                                    case 3:
                                        showMessage("优惠券已经被绑定");
                                        break;
                                    case 4:
                                        showMessage("优惠券无效");
                                        break;
                                    case 5:
                                        showMessage("现金券过期");
                                        break;
                                }
                            } else {
                                ToastUtils.show(result.message);
                            }
                        }

                        @Override
                        public void onFailure(RequestError error) {
                            super.onFailure(error);
                        }
                    };

                    // Sends the current session user id with the trimmed code; the reply is
                    // handled in the callback above.
                    RequestExecutor.execute(ApiUrls.BIND_COUPON, BindCouponResult.class, new RequestParams().put("userId", userId).put("couponCode", code), callback);

                }
            }
        });

        couponAdapter = new CommonAdapter<CouponData>(this, coupons, R.layout.activity_mine_coupon_item) {
            @Override
            public void convert(ViewHolder holder, int position, CouponData item) {
                holder.setText(R.id.coupou_value, item.coupouValue + "");
                // Keeps only the first ten characters of endTime before formatting them into
                // f4c_end_time, so endTime must be at least ten characters long or substring
                // throws.
                holder.setText(R.id.end_time, getResources().getString(R.string.f4c_end_time, item.endTime.substring(0, 10)));
                holder.setText(R.id.des, item.couponDesc);
            }
        };
        listView.setAdapter(couponAdapter);
        // Item clicks are only hooked up in picker mode; opened from anywhere else, tapping a
        // coupon does nothing.
        if (sourceActivity.equals("HomePay")) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // getItemAtPosition returns the adapter item for that row, which is a
                    // CouponData from the current list.
                    CouponData data = (CouponData) parent.getItemAtPosition(position);

                    Intent intent = new Intent(MineCouponActivity.this, HomePayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("couponData", data);
                    intent.putExtras(bundle);
                    // The caller receives RESULT_OK with the chosen coupon under "couponData";
                    // putSerializable compiles only because CouponData is Serializable.
                    MineCouponActivity.this.setResult(Activity.RESULT_OK, intent);
                    MineCouponActivity.this.finish();
                }
            });
        }

        loadCoupons();
    }

    /**
     * Fetches every coupon for the session user and replaces the displayed list; it runs at
     * startup and from the placeholder's reload click.
     */
    private void loadCoupons() {

        int userId = UserSession.getUserId();
        HttpCallback<AllCouponResult> couponCallback = new HttpCallback<AllCouponResult>(this, null) {
            @Override
            public void onSuccess(AllCouponResult result) {
                super.onSuccess(result);
                if (ResultHelper.isSuccess(MineCouponActivity.this, result)) {
                    // When the returned list is empty, updateEmptyState shows the placeholder and
                    // returns true, so handling stops here before the list is replaced.
                    if (updateEmptyState(result.coupons)) {
                        return;
                    }
                    // Copies into a new ArrayList so that later inserts from a bind change the
                    // activity's list and not the list inside the result object.
                    coupons = new ArrayList<CouponData>(result.coupons);
                    couponAdapter.setData(coupons);
                    couponAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(RequestError error) {
                super.onFailure(error);
            }
        };
        RequestExecutor.execute(ApiUrls.COUPON_LIST, AllCouponResult.class, new RequestParams().put("userId", userId), couponCallback);
    }

    /**
     * Returns true when the list is empty. In that case it shows the placeholder with a retry
     * message and attaches reloadListener; otherwise it hides the placeholder and detaches the
     * listener.
     */
    private boolean updateEmptyState(List list) {

        //对于当前处于显示状态的视图的处理
        boolean state = false;
        if (ListUtils.isEmpty(list)) {
            noDataView.setVisibility(View.VISIBLE);
            noDataText.setText("暂无现金券，点击重新刷新");
            noDataText.setOnClickListener(reloadListener);
            state = true;
        } else {
            noDataView.setVisibility(View.GONE);
            noDataText.setOnClickListener(null);
        }
        return state;
    }

    private final View.OnClickListener reloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hides the placeholder before the request starts; if the reload again comes back
            // empty, updateEmptyState shows it again.
            noDataView.setVisibility(View.GONE);
            loadCoupons();
        }
    };

}

/*
 * Shows the signed-in user's coupons in a list and lets them add a new one by code. onCreate wires
 * the views, builds the adapter over the shared list field and requests the user's coupon list,
 * whose response replaces the list contents. Tapping the exchange view sends a bind request, and
 * handleData turns the returned status code into a dialog, inserting the new coupon at the top on
 * status 1. When the screen was started with a coupouNo extra, tapping a row hands that coupon
 * back to the caller and closes.
 */
package march.android.goodchef.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;
import com.obdavex.cook.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import march.android.goodchef.GoodChefActivity;
import march.android.goodchef.activity.home.HomePayActivity;
import march.android.goodchef.api.ChefInterfaces;
import march.android.goodchef.bean.BindCouponBean;
import march.android.goodchef.net.RequestUiLoadingCallback;
import march.android.goodchef.resultbean.AllCouponResult;
import march.android.goodchef.servicebean.CouponBean;
import march.android.goodchef.servicebean.UserBean;
import march.android.http.RequestError;
import march.android.utils.ToastUtils;
import march.android.utils.adapter.CommonAdapter;
import march.android.utils.adapter.ViewHolder;
import march.android.widget.relativelayout.CustomTitleView;

public class MineCouponActivity extends GoodChefActivity implements View.OnClickListener {

    // 上下文
    private Context ctx;

    private ListView listView;
    private EditText editText;
    private TextView exchange;

    // 网络队列
    private RequestQueue queue;

    private CommonAdapter<CouponBean> adapter;

    /**
     * Backing list shared by the adapter, the initial load and the bind handler. It is changed in
     * place, so the adapter sees each change once notifyDataSetChanged runs.
     */
    private List<CouponBean> list = new ArrayList<>();

    private UserBean userBean;

    private BindCouponBean bean;

    private Intent intent;

    /**
     * Read from the launch intent. The value -1, which is the default when the extra is absent,
     * means browsing only; any other value turns row taps into a coupon selection.
     */
    private int coupouNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_coupon);
        ctx = this;
        userBean = (UserBean) get("userBean");
        queue = Volley.newRequestQueue(this);
        coupouNo = getIntent().getIntExtra("coupouNo",-1);
        titleView = (CustomTitleView) findViewById(R.id.title);
        titleView.getCenterView().setText(R.string.f4c_coupon);
        listView = (ListView) findViewById(R.id.listView);
        initListView();
        editText = (EditText) findViewById(R.id.editText);
        exchange = (TextView) findViewById(R.id.exchange);
        exchange.setOnClickListener(this);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getData();
    }

    @Override
    protected void onDestroy() {
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    private void initListView(){
        adapter = new CommonAdapter<CouponBean>(this,list,R.layout.activity_mine_coupon_item) {
            @Override
            public void convert(ViewHolder holder, int position, CouponBean item) {
                holder.setText(R.id.coupou_value, ""+item.getCoupouValue());
                // Keeps only the first ten characters of the end time before formatting it into
                // the f4c_end_time text, so each end time needs at least ten characters.
                String time = getResources().getString(R.string.f4c_end_time,item.getEndTime().substring(0,10));
                holder.setText(R.id.end_time, time);
                holder.setText(R.id.des,item.getCouponDesc());
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // In browsing mode, where coupouNo is -1, row taps do nothing.
                if(coupouNo != -1){
                    CouponBean couponBean = (CouponBean) parent.getItemAtPosition(position);
                    intent = new Intent(MineCouponActivity.this,HomePayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("couponBean",couponBean);
                    intent.putExtras(bundle);
                    // The tapped coupon goes back to the launching activity in the result intent
                    // under the key couponBean, with RESULT_OK, and the screen closes.
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }
            }
        });
    }

    /**
     * Fetches every coupon for the current user's id, using a freshly built inherited paramsMap so
     * no keys from an earlier bind call carry over.
     */
    private void getData() {
         paramsMap = new HashMap<String, Object>();
		paramsMap.put("userId",userBean.getUserId());
		ChefInterfaces.getCouponList(paramsMap, new RequestUiLoadingCallback<AllCouponResult>(ctx, null, false) {
            @Override
            protected void onSuccess(AllCouponResult result) {
                super.onSuccess(result);
                List<CouponBean> coupons = result.getCouponBeans();
                setListViewData(coupons);
            }

            @Override
            protected void onFailure(RequestError error) {
                super.onFailure(error);
            }
        });
    }

    private void setListViewData(List<CouponBean> coupons) {
        // A null or empty response leaves the current rows untouched rather than clearing them.
        if (coupons != null && coupons.size() > 0) {
            list.clear();
            list.addAll(coupons);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(this,"04wo_xianjinjuanduihuan");
        // A blank or whitespace-only code sends nothing and only restores the prompt hint.
        if (editText.getText() == null
                || editText.getText().toString().trim().equals("")) {
            editText.setHint(R.string.f4c_prompt);
            return;
        } else {
            paramsMap = new HashMap<String, Object>();
            paramsMap.put("userId", userBean.getUserId());
            paramsMap.put("couponCode", editText.getText().toString().trim());

            ChefInterfaces.bindCoupon(paramsMap,new RequestUiLoadingCallback<BindCouponBean>(ctx,null,false) {
                @Override
                protected void onSuccess(BindCouponBean result) {
                    super.onSuccess(result);
                    // The input is cleared as soon as any response arrives, before the outcome is
                    // checked, so a rejected code must be retyped.
                    editText.setText("");
                    editText.setHint(R.string.f4c_prompt);
                    // A reply without success shows the server message as a toast. Only a
                    // successful reply is kept in bean and handled.
                    if (result.isSuccess()) {
                        bean = result;
                        handleData();
                    } else {
                        ToastUtils.showShort(ctx, result.getMessage());
                    }
                }

                @Override
                protected void onFailure(RequestError error) {
                    super.onFailure(error);
                }
            });
        }
    }

    private void handleData() {
        // Each known status from 1 to 5 opens a dialog with its text. A value outside that range
        // matches no case, and the user sees nothing.
        switch (bean.getBindCoupon()) {
            case 1:// 绑定成功
                fail("绑定成功");
                // The returned coupon is put at index 0 and the list is scrolled to the top, so it
                // appears first without a reload.
                list.add(0, bean.getCouponBean());
                adapter.setData(list);
                adapter.notifyDataSetChanged();
                listView.setSelection(0);
                break;
            case 2:// 优惠券已使用
                fail("优惠券已使用");
                break;
            case 3:// 优惠券已经被绑定
                fail("优惠券已经被绑定");
                break;
            case 4:// 优惠券无效
                fail("优惠券无效");
                break;
            case 5:// 现金券过期
                fail("现金券过期");
                break;
        }
    }

    /**
     * Shows a one-button info dialog for every bind outcome, including success. The button only
     * dismisses it.
     */
    private void fail(String message) {
        showDialog("提示", message, "确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                }, null, null);
    }

}

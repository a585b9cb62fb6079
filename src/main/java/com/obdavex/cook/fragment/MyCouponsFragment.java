/*
 * Lists coupons in one of two modes, chosen by the type string given at construction. In
 * "MyCoupons" mode it pages through the user's coupons from the server through CouponsRequest,
 * allows pulling both ways, and reloads page 1 when a LoginFinishMessage arrives. In
 * "KitchenConfirm" mode it shows the list passed to the factory, with no pulling and no network
 * call. CouponViewHolder styles each row by coupon type and state and stores the coupon as the tag
 * of its left layout. In KitchenConfirm mode, tapping that layout returns the coupon to the
 * hosting activity and finishes it, and onNotLogin switches the state view to a login prompt on
 * the first page.
 */
package com.obdavex.cook.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import march.android.utils.StringUtils;
import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.framework.base.widget.listview.PageListAdapter;
import com.calronix.android.framework.view.StateView;
import com.calronix.android.framework.view.refresh.BasePagerLoaderViewFragment;
import com.calronix.android.framework.view.refresh.NetworkPagerLoaderListViewFragment;
import com.obdavex.cook.R;
import com.obdavex.cook.logic.request.CouponsRequest;
import com.obdavex.cook.logic.view.LoginStateListener;
import com.obdavex.cook.eventmessages.LoginFinishMessage;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.http.result.CouponsResult;
import com.obdavex.cook.http.result.data.CouponInfoData;
import com.obdavex.cook.utils.LoginViewFactory;

import java.util.List;

/**
 * 我的优惠券
 */
public class MyCouponsFragment extends NetworkPagerLoaderListViewFragment implements LoginStateListener {

    /**
     * Must be non-null, because initData calls equals on it. initData compares it with "MyCoupons"
     * and the other methods compare it with "KitchenConfirm", so any third value gets PULL_NONE
     * but still loads from the server.
     */
    private String couponType;     // 优惠券列表的来源 ： 我的优惠券（MyCoupons）与 厨房确认界面（KitchenConfirm）

    /**
     * Read only in KitchenConfirm mode. When null or empty, nothing is passed to setData.
     */
    private List<CouponInfoData> kitchenCoupons;    // 某个厨房可用优惠券

    private CouponAdapter couponAdapter;    // 优惠券列表适配器

    /**
     * Each call to loadCoupons replaces it with a new instance.
     */
    private CouponsRequest couponsRequest;  // 我的优惠券请求

    public static MyCouponsFragment newInstance(String type, List<CouponInfoData> kitchenCoupons) {
        MyCouponsFragment myCouponsFragment = new MyCouponsFragment(type, kitchenCoupons);
        return myCouponsFragment;
    }

    /**
     * The caller's list reference is stored as given, not copied, so later changes the caller
     * makes to it show on the next requestData.
     */
    public MyCouponsFragment(String type, List<CouponInfoData> kitchenCoupons) {
        this.kitchenCoupons = kitchenCoupons;
        couponType = type;
    }

    @Override
    protected void initData() {
        // 我的优惠券需要上拉加载更多，厨房确认界面下载为数据为某个厨房可用优惠券不需要
        if (couponType.equals("MyCoupons")){
        	 setPullMode(PullMode.PULL_BOTH);
		}else {
			// Every type other than "MyCoupons", including "KitchenConfirm", turns off pulling.
			setPullMode(PullMode.PULL_NONE);
		}
        // 去除ListView的分割线
        ((ListView) listView.getRefreshableView()).setDivider(null);
        // 初始化没有登录之后 视图内容
        getStateView().setNoLoginView(LoginViewFactory.create(getActivity()));
        // 初始化没有数据时视图内容
        View noCouponsRoot = LayoutInflater.from(getActivity()).inflate(R.layout.layout_no_coupons_data, null, false);
        // This no-data layout keeps its default icon and text, unlike the comments screen, which
        // overrides them.
        getStateView().setNodataView(noCouponsRoot);

        // 初始化适配器
        couponAdapter = new CouponAdapter(getActivity());
        // One adapter serves both modes; the mode only changes click handling in bindData.
        setAdapter(couponAdapter);
    }

    @Override
    protected void requestData(int pageNo) {
        // 设置数据
        if (!StringUtils.isEmpty(couponType) && couponType.equals("KitchenConfirm")) {
            // 某个厨房可用优惠券，只需要更新本地数据
            if (kitchenCoupons != null && kitchenCoupons.size() > 0) {
                // In KitchenConfirm mode every page request sets the same local list again and
                // ignores pageNo. An empty list makes no setData call at all.
                setData(kitchenCoupons);
            }
        } else {
            // This branch also runs when couponType is empty or has any value other than
            // "KitchenConfirm".
            loadCoupons(pageNo);
        }
    }

    private void loadCoupons(int pageNo) {
        // The fragment itself is passed as the second argument. It implements LoginStateListener,
        // whose callbacks appear at the end of the class.
        couponsRequest = new CouponsRequest(getActivity(), this);
        couponsRequest.requestCoupons(pageNo, new BasePagerLoaderViewFragment.RequestCallback<CouponsResult>(this) {
            @Override
            public void onSuccess(CouponsResult couponsResult) {
                super.onSuccess(couponsResult);
                // Unlike the comment list's check, this one also receives the fragment, matching
                // the LoginStateListener it implements.
                if (ResultChecker.check(MyCouponsFragment.this.getActivity(), MyCouponsFragment.this, couponsResult)) {
                    // getData is dereferenced without a null check, so a result that passes the
                    // check must carry a data entity. Only the coupon list is null-checked.
                    List<CouponInfoData> couponInfoDatas = couponsResult.getData().getCoupons();
                    if (couponInfoDatas != null) {
                        MyCouponsFragment.this.setData(couponInfoDatas);
                    }
                }
            }

            @Override
            public void onFailure(RequestError error) {
                super.onFailure(error);
            }
        });
    }

    @Override
    protected boolean isEventBusEnabled() {
        // Returning true opts this fragment into the base class's event bus, which is how onEvent
        // below receives LoginFinishMessage.
        return true;
    }

    // 登录完成之后，更新我的优惠券列表
    public void onEvent(LoginFinishMessage message) {
        // Always reloads page 1 from the server, in either mode.
        loadCoupons(1);
    }

    public class CouponAdapter extends PageListAdapter<CouponInfoData> {
        /**
         * One listener is shared by every row. v is the clicked left layout, and findViewById
         * returns the view itself when its own id matches, so the tag read below is the coupon
         * that bindData stored.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击优惠券区域 返回数据 给 厨房确认界面
                if (!StringUtils.isEmpty(couponType) && couponType.equals("KitchenConfirm")) {
                    LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.ll_my_coupons_root);
                    if (linearLayout != null) {
                        CouponInfoData couponInfoData = (CouponInfoData) linearLayout.getTag();
                        if (couponInfoData != null) {
                            // 返回优惠券信息
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            // The coupon is sent as a Serializable under the key "couponData", so
                            // CouponInfoData must stay serializable for the caller to read it
                            // back.
                            bundle.putSerializable("couponData", couponInfoData);
                            intent.putExtras(bundle);
                            // 返回优惠券数据
                            MyCouponsFragment.this.getActivity().setResult(Activity.RESULT_OK, intent);
                            MyCouponsFragment.this.getActivity().finish();
                        }
                    }
                }
            }
        };

        public CouponAdapter(Activity activity) {
            super(activity);
        }

        @Override
        protected ViewHolder createViewHolder() {
            return new CouponViewHolder();
        }

        class CouponViewHolder extends ViewHolder<CouponInfoData> {
            View rootView;
            LinearLayout leftLayout;    // 优惠券根布局，保存优惠券数据
            LinearLayout rightLayout;   // 右侧区域
            TextView moneyText;     // 显示优惠券金额
            TextView explainText;   // 显示优惠券类型，例如 大厨小灶
            TextView userMoneyText; // 右侧显示优惠券数字
            TextView validityText;  // 右侧提醒有效时间
            TextView userTimeText;  // 右侧显示时间
            TextView totalMoneyText;    // 右侧显示优惠券金额
            TextView limitOneText;  // 右侧显示 可用金额限制提醒
            TextView limitTwoText;
            ImageView couponIcon;   // 已使用和已过期图标
            ImageView moneyIcon;    // 右侧显示金额图标

            @Override
            public void createView() {
                rootView = LayoutInflater.from(CouponAdapter.this.getContext()).inflate(R.layout.item_my_coupons_list, null, false);
                leftLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_coupons_root);
                rightLayout =(LinearLayout) rootView.findViewById(R.id.ll_coups_right);
                moneyText = (TextView) rootView.findViewById(R.id.tv_coupons_money);
                limitOneText = (TextView) rootView.findViewById(R.id.tv_coupons_limit_01);
                limitTwoText = (TextView) rootView.findViewById(R.id.tv_coupons_limit_02);
                explainText = (TextView) rootView.findViewById(R.id.tv_coupons_user_explain);
                validityText = (TextView) rootView.findViewById(R.id.tv_validity_period);
                userMoneyText = (TextView) rootView.findViewById(R.id.tv_coupons_money_user);
                userTimeText = (TextView) rootView.findViewById(R.id.tv_user_time);
                totalMoneyText = (TextView) rootView.findViewById(R.id.tv_coupons_money_total);
                couponIcon = (ImageView) rootView.findViewById(R.id.im_coupons_icon);
                moneyIcon = (ImageView) rootView.findViewById(R.id.icon_money);
            }

            @Override
            public void bindData(CouponInfoData item) {
                // The amount is followed by a fixed suffix, so money "20" shows as "20元优惠券".
                StringBuilder moneyWithUnit = new StringBuilder();
                moneyWithUnit.append(item.getMoney()).append("元优惠券");
                moneyText.setText(moneyWithUnit.toString());
                userMoneyText.setText(item.getUseMoney());
                totalMoneyText.setText(item.getMoney());
                String couponState = item.getState();    // 优惠券状态 0 待使用，1 已使用，2 已过期
                // This local shadows the fragment's couponType field, which is why the mode check
                // below is written as MyCouponsFragment.this.couponType.
                String couponType = item.getType();    // 优惠券类型 1大厨小灶，2厨师上门
                // The type must be non-null. Only "1" and "2" set a label.
                if (couponType.equals("1")) {
                    explainText.setText("大厨小灶");
                } else if (couponType.equals("2")) {
                    explainText.setText("厨师上门");
                }
                // Colors and icons depend on both the row's type and its state; see
                // applyStateStyle for which combination wins.
                applyStateStyle(couponType, couponState);
                StringBuilder dateDurationBuilder = new StringBuilder();
                // The date range is built as start, " ~ ", end; for example "A ~ B".
                dateDurationBuilder.append(item.getStartDate())                // 起始日期
                        .append(" ~ ")
                        .append(item.getEndDate());                          // 结束日期
                userTimeText.setText(dateDurationBuilder.toString());
                // clickListener reads this tag to find which coupon was tapped.
                leftLayout.setTag(item);
                // 点击优惠券，将当前优惠券返回给厨房确认界面
                if (!StringUtils.isEmpty(MyCouponsFragment.this.couponType) && MyCouponsFragment.this.couponType.equals("KitchenConfirm")) {
                    // The listener is set or cleared on every bind, because a reused row must not
                    // keep a listener from an earlier bind.
                    leftLayout.setOnClickListener(clickListener);
                } else {
                    leftLayout.setOnClickListener(null);
                }

            }

            // 依据优惠券类型和状态 设置不同颜色
            public void applyStateStyle(String couponType, String couponState) {
                // Type only matters for state "0"; states "1" and "2" are styled the same whatever
                // the type. For example, type "2" with state "1" takes the used branch. Type "3"
                // with state "0" matches no branch, so no style changes. Both arguments must be
                // non-null.
                if (couponType.equals("1") && couponState.equals("0")) {
                    // 大厨小灶 待使用
                    rightLayout.setBackgroundResource(R.drawable.bg_small_stove);
                    // INVISIBLE hides the used/expired icon but keeps its space, so the layout
                    // does not shift between states.
                    couponIcon.setVisibility(View.INVISIBLE);
                    moneyIcon.setImageDrawable(CouponAdapter.this.getContext().getResources().getDrawable(R.drawable.icon_money));
                    moneyText.setTextColor(CouponAdapter.this.getContext().getResources().getColor(R.color.bg_dark_gray_text));
                    totalMoneyText.setTextColor(CouponAdapter.this.getContext().getResources().getColor(R.color.add_address_button_text));
                    explainText.setTextColor(CouponAdapter.this.getContext().getResources().getColor(R.color.bg_coupons_red_text));
                    // The pending branches color money, total and explain text one by one;
                    // applyRemainStyle then sets the other five text views.
                    applyRemainStyle();
                } else if (couponType.equals("2") && couponState.equals("0")) {
                    // 厨师上门 待使用
                    rightLayout.setBackgroundResource(R.drawable.bg_on_door);
                    couponIcon.setVisibility(View.INVISIBLE);
                    moneyIcon.setImageDrawable(CouponAdapter.this.getContext().getResources().getDrawable(R.drawable.icon_money_white));
                    totalMoneyText.setTextColor(CouponAdapter.this.getContext().getResources().getColor(R.color.white));
                    explainText.setTextColor(CouponAdapter.this.getContext().getResources().getColor(R.color.bg_coupons_red_text));
                    moneyText.setTextColor(CouponAdapter.this.getContext().getResources().getColor(R.color.bg_dark_gray_text));
                    applyRemainStyle();
                } else if (couponState.equals("1")) {
                    // 使用后
                    rightLayout.setBackgroundResource(R.drawable.bg_gray_coupons_right);
                    couponIcon.setVisibility(View.VISIBLE);
                    couponIcon.setImageDrawable(CouponAdapter.this.getContext().getResources().getDrawable(R.drawable.icon_coupons_used));
                    moneyIcon.setImageDrawable(CouponAdapter.this.getContext().getResources().getDrawable(R.drawable.icon_moeny_gray));
                    applyUsedStyle();
                } else if (couponState.equals("2")) {
                    // 过期后
                    rightLayout.setBackgroundResource(R.drawable.bg_gray_coupons_right);
                    couponIcon.setVisibility(View.VISIBLE);
                    couponIcon.setImageDrawable(CouponAdapter.this.getContext().getResources().getDrawable(R.drawable.icon_coupons_overdue));
                    moneyIcon.setImageDrawable(CouponAdapter.this.getContext().getResources().getDrawable(R.drawable.icon_moeny_gray));
                    applyUsedStyle();
                }
            }

            // 文字部分统一为深色
            private void applyRemainStyle() {
                // Sets five of the eight text views to one color. The other three are colored by
                // the branch that calls it.
                int textColor = CouponAdapter.this.getContext().getResources().getColor(R.color.chef_detail_remain_text_color);
                limitOneText.setTextColor(textColor);
                limitTwoText.setTextColor(textColor);
                userMoneyText.setTextColor(textColor);
                userTimeText.setTextColor(textColor);
                validityText.setTextColor(textColor);
            }

            // 浅灰色表示历史内容
            public void applyUsedStyle() {
                // Grays all eight text views, including the three that the pending branches color
                // one by one.
                int textColor = CouponAdapter.this.getContext().getResources().getColor(R.color.light_gray_text);
                moneyText.setTextColor(textColor);
                explainText.setTextColor(textColor);
                userMoneyText.setTextColor(textColor);
                userTimeText.setTextColor(textColor);
                totalMoneyText.setTextColor(textColor);
                limitOneText.setTextColor(textColor);
                limitTwoText.setTextColor(textColor);
                validityText.setTextColor(textColor);
            }

            @Override
            public View getView() {
                return rootView;
            }
        }
    }

    // 未登录时显示登录视图
    @Override
    public void onNotLogin() {
        // Ends the pull-refresh animation whatever page was loading.
        listView.onRefreshComplete();
        // The login view replaces content only for a first-page load. A later page keeps the rows
        // already shown.
        if (isFirstPage()) {
            getStateView().setState(StateView.State.NO_LOGIN);
        }
    }

    /**
     * Does nothing; reloading after login is handled by onEvent.
     */
    @Override
    public void onLoginSuccess() {

    }

}

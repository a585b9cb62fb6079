/*
 * Shows the add-on goods of one category passed in by the caller, lets the user pick at most one,
 * and hands that pick back as the activity result. onCreate reads the category, an optional
 * preselected id and a business phone from the intent, builds the list and footer, then loads
 * goods over HTTP; swipe-to-refresh repeats the same load. The goods list, selectedGood and
 * selectedGoodsId are shared by the row click handlers and the load callback: the handlers keep
 * all three in step, and each successful load rebuilds selectedGood from selectedGoodsId. The
 * confirm menu item returns the category and selectedGood to the caller and closes the screen.
 */
package com.obdavex.cook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calronix.android.codelibrary.http.RequestCallback;
import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.calronix.android.framework.actionbar.AppBarActivity;
import com.calronix.android.framework.actionbar.AppBarMenu;
import com.calronix.android.framework.code.http.HttpRequest;
import com.calronix.android.framework.code.http.RequestParams;
import com.calronix.android.framework.code.http.result.ResultUtils;
import com.calronix.android.framework.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.cook.R;
import com.obdavex.cook.adapter.BaseListAdapter;
import com.obdavex.cook.adapter.ViewHolder;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.result.BaseInfoResult;
import com.obdavex.cook.http.result.PlusGoodEntityResult;
import com.obdavex.cook.http.result.data.PlusGoodData;

import march.android.utils.MarchUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面，加价购类型
 */
public class HomeAdditionalActivity extends AppBarActivity implements SwipeRefreshLayout.OnRefreshListener {

    private String categoryName;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private BaseListAdapter<PlusGoodData> adapter;

    /**
     * Backing list of the adapter; the load callbacks clear and refill this same object, so rows
     * and selection loops work on the current goods.
     */
    List<PlusGoodData> goods = new ArrayList<PlusGoodData>();

    BaseInfoResult.CategoryPlusEntityData.PlusData category;

    /**
     * The good that the confirm item returns; null when nothing is picked.
     */
    PlusGoodData selectedGood = null;

    private View footerView;

    private TextView footerText;

    /**
     * Id of the picked good, kept across reloads so the pick can be restored on the fresh objects
     * a load delivers; null or empty means no preselection.
     */
    private String selectedGoodsId;

    private String businessPhone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_additional);
        Intent intent = getIntent();
        // The caller must supply this extra, since category.name and category.id are read below
        // without a null check.
        category = (BaseInfoResult.CategoryPlusEntityData.PlusData) intent.getSerializableExtra("categoryEntity");
        // Without this extra selectedGoodsId stays null and no row starts checked.
        if (intent.hasExtra("selectedGoodsId")) {
            selectedGoodsId = intent.getStringExtra("selectedGoodsId");
        }
        businessPhone = intent.getStringExtra("businessPhone");
        categoryName = category.name;
        setTitleText(categoryName);

        setRightMenuText("确定");
        setOnMenuItemClickListener(new AppBarMenu.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int id) {
                // 2: the confirm menu item
                if (id == 2) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("categoryEntity", category);
                    // plusGoodsEntity is null when no good is picked, and RESULT_OK is sent in
                    // that case too.
                    bundle.putSerializable("plusGoodsEntity", selectedGood);
                    intent.putExtras(bundle);
                    HomeAdditionalActivity.this.setResult(RESULT_OK, intent);
                    HomeAdditionalActivity.this.finish();
                }
            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView) findViewById(R.id.listView);
        footerView = LayoutInflater.from(this).inflate(R.layout.activity_home_additional_footor, null);
        footerText = (TextView) footerView.findViewById(R.id.textView);
        footerText.setText(getResources().getString(R.string.additional_des, categoryName));
        TextView serverNum = (TextView) footerView.findViewById(R.id.tv_serverNum);
        serverNum.setText("商务合作"+businessPhone);
        // The footer is attached once here but kept hidden until a load succeeds, so a failed or
        // not-yet-loaded screen shows no category text or phone.
        listView.addFooterView(footerView);
        footerView.setVisibility(View.GONE);

        adapter = new BaseListAdapter<PlusGoodData>(this, goods, R.layout.plus_food_list_item) {
            @Override
            public void convert(ViewHolder holder, int position, final PlusGoodData data) {
                holder.setText(R.id.tv_plusFood_name, data.name);
                holder.setText(R.id.tv_plusFood_price, "¥" + data.price);
                // Only the displayed count is capped at 999; for example 1500 shows as "999份",
                // while the enable check below reads data.remainCount directly.
                int remain = data.remainCount;
                if (remain > 999) {
                    remain = 999;
                }
                holder.setText(R.id.tv_plusFood_remain, remain + "份");
                holder.setText(R.id.tv_plusFood_limit, "每周限量" + data.weeklyLimit + "份");
                ImageView foodImageView = (ImageView) holder.getView(R.id.tv_plusFood_img);
                // An image is loaded only when a URL is present.
                if (!TextUtils.isEmpty(data.imageUrl)) {
                    ImageLoader.getInstance().displayImage(data.imageUrl, foodImageView, MarchUtils.getImageOptions());
                }

                CheckBox checkBox = (CheckBox) holder.getView(R.id.checkBox);
                boolean status = data.selected;

                // A good flagged selected but with no stock left is shown unchecked and
                // selectedGood is cleared, so the confirm item cannot return it.
                if (remain <= 0 && status) {
                    selectedGood = null;
                    status = false;
                }

                checkBox.setChecked(status);

                // Out-of-stock goods get a disabled, unchecked box and no click handler, so they
                // cannot be picked.
                if (data.remainCount > 0) {
                    checkBox.setEnabled(true);
                    checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Single-choice toggle over the whole list: the tapped good flips and
                            // all others are cleared. Example: with A checked, tapping B leaves A
                            // off, B on and selectedGood B; tapping B again turns it off and
                            // selectedGood becomes null.
                            for (PlusGoodData good : goods) {
                                if (good.goodsId.equals(data.goodsId)) {
                                    boolean checked = good.selected;
                                    good.selected = !checked;
                                    if (checked) {
                                        // Reassigning the loop variable only makes selectedGood
                                        // null below; the list element itself is kept.
                                        good = null;
                                    }
                                    selectedGood = good;
                                } else {
                                    good.selected = false;
                                }
                            }
                            // Keeps the id in step so a later refresh restores this same pick.
                            selectedGoodsId = selectedGood != null ? selectedGood.goodsId : null;
                            // Rebinds the rows so the other check boxes show their cleared state.
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    checkBox.setEnabled(false);
                    checkBox.setChecked(false);
                }

                RelativeLayout layout = (RelativeLayout) holder.getView(R.id.rl_plusFoodItem_rightRoot);
                // Tapping the right part of a row opens the detail page for that good rather than
                // changing the selection.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(HomeAdditionalActivity.this, PlusGoodsDetailActivity.class);
                        intent.putExtra("goodName", data.name);
                        intent.putExtra("loadUrl", data.detailUrl);
                        intent.putExtra("goodsId", data.goodsId);
                        HomeAdditionalActivity.this.startActivity(intent);
                    }
                });

            }
        };

        listView.setAdapter(adapter);
        loadPlusGoods(category.id);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reuses the same load; the callbacks end the spinner.
        loadPlusGoods(category.id);
    }

    /**
     * The parameter is the category id, sent as categoryId; success replaces the list and restores
     * the pick, failure empties the list.
     */
    private void loadPlusGoods(String categoryEntity) {
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                PlusGoodEntityResult result = (PlusGoodEntityResult) baseResult;
                // The spinner is stopped before the result check, so it also stops when
                // checkResult rejects the reply; in that case the old list stays shown.
                refreshLayout.setRefreshing(false);
                if (ResultUtils.checkResult(HomeAdditionalActivity.this, result)) {
                    // The list is replaced with new objects. The only good marked selected is the
                    // one matching selectedGoodsId.
                    selectedGood = null;
                    goods.clear();
                    goods.addAll(result.plusGoods);
                    if (!TextUtils.isEmpty(selectedGoodsId)) {
                        for (PlusGoodData good : goods) {
                            // If several goods share the id, each is marked selected and
                            // selectedGood ends on the last of them.
                            if (good.goodsId.equals(selectedGoodsId)) {
                                good.selected = true;
                                selectedGood = good;
                            }
                        }
                    }
                    adapter.setData(goods);
                    adapter.notifyDataSetChanged();
                    footerView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(RequestError error) {
                // On failure the rows are emptied and the footer hidden, leaving only the toast
                // that asks the user to pull down and retry.
                goods.clear();
                adapter.notifyDataSetChanged();
                footerView.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
                ToastUtils.show("网络错误，请下拉刷新");
            }
        };

        HttpRequest.request(ApiUrls.PLUS_GOODS_URL, PlusGoodEntityResult.class,
                new RequestParams().put("categoryId", categoryEntity), callback);
    }
}

/*
 * Shows one chef's detail page from a ChefData passed in the launching intent. It builds an
 * auto-scrolling, wrapping pager of menu images whose selected page drives the dish name and order
 * count, and fills the chef's profile fields and cuisine icons. A server request fills the comment
 * list and the share URL. Taps either toggle the favorite flag over the network, open a share
 * dialog, or start the menu, comment or priority-booking screens. Actions that need a signed-in
 * user first start LoginActivity with a request code, and onActivityResult resumes the menu or
 * booking action once login returns RESULT_OK.
 */
package com.obdavex.cook.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calronix.android.codelibrary.http.RequestCallback;
import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.calronix.android.framework.base.BaseActivity;
import com.calronix.android.framework.code.http.HttpRequest;
import com.calronix.android.framework.code.http.RequestParams;
import com.calronix.android.framework.code.http.result.ResultUtils;
import com.calronix.android.framework.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.cook.R;
import com.obdavex.cook.adapter.BaseListAdapter;
import com.obdavex.cook.adapter.ViewHolder;
import com.obdavex.cook.fragment.ChefAllCommentFragment;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.result.BaseInfoResult;
import com.obdavex.cook.http.result.ChefDetailResult;
import com.obdavex.cook.http.result.data.ChefData;
import com.obdavex.cook.http.result.data.ChefMenuData;
import com.obdavex.cook.http.result.data.CommentData;
import com.obdavex.cook.http.result.data.ShareData;
import com.obdavex.cook.session.UserSession;
import com.obdavex.cook.utils.CuisineIconUtil;
import com.obdavex.cook.utils.DialogUtils;
import com.obdavex.cook.utils.ImageOptions;
import com.obdavex.cook.view.CustomViewPager;
import com.obdavex.cook.view.AutoScrollTouchListener;
import com.obdavex.cook.view.NoScrollGridView;
import com.obdavex.cook.view.NoScrollListView;
import march.android.widget.imageview.RoundImageView;
import com.obdavex.cook.view.ShareDialog;
import com.obdavex.cook.view.ViewPagerScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ChefDetailActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backButton;
	private ImageView shareButton;
	private TextView priorityText;
	ImageView favorButton;
	private TextView menuText;

	ScrollView scrollView;
	CustomViewPager viewPager;
	TextView foodNameText;
	TextView orderNumText;

	private RoundImageView chefImage;
	private TextView chefNameText;
	private TextView reserveNumText;
	private RatingBar ratingBar;
	private LinearLayout cuisineLayout;

	private TextView idCodeText;
	private TextView commentNumText;
	private RelativeLayout moreLayout;
	NoScrollListView commentListView;

	ChefData chefData;
	/**
	 * Both times come from the intent and are only forwarded to the booking and menu screens;
	 * getStringExtra replaces this empty default with null when the extra is absent.
	 */
	private String orderTime = "";
	private String showTime = "";
	/**
	 * Null until the chef detail request succeeds; the share click does nothing while it is null.
	 */
	String shareUrl;
	List<CommentData> comments;
	BaseListAdapter<CommentData> commentAdapter;

	/**
	 * 0 means not favorited and any other value shows the favorited icon; it starts from
	 * chefData.isFavor and flips on each successful favor request.
	 */
	int favorState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chef_detail);

		// chefData must be present and its menus list non-empty: the pager loop and showChefInfo
		// dereference it, and showChefInfo reads menus.get(0).
		chefData = (ChefData) getIntent().getSerializableExtra("chefData");
		orderTime = getIntent().getStringExtra("orderTime");
		showTime = getIntent().getStringExtra("showTime");

		backButton = (ImageView) findViewById(R.id.titleBack);
		shareButton = (ImageView) findViewById(R.id.share);
		favorButton = (ImageView) findViewById(R.id.favor);

		scrollView = (ScrollView) findViewById(R.id.scrollView);
		viewPager = (CustomViewPager) findViewById(R.id.viewPager);
		foodNameText = (TextView) findViewById(R.id.food_name);
		orderNumText = (TextView) findViewById(R.id.order_num);
		menuText = (TextView) findViewById(R.id.menu);

		chefImage = (RoundImageView) findViewById(R.id.roundImageView);
		chefNameText = (TextView) findViewById(R.id.chef_name);
		reserveNumText = (TextView) findViewById(R.id.reserve_num);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		cuisineLayout = (LinearLayout) findViewById(R.id.cook);

		idCodeText = (TextView) findViewById(R.id.id_code);
		commentNumText = (TextView) findViewById(R.id.comment_num);
		commentListView = (NoScrollListView) findViewById(R.id.listView);

		priorityText = (TextView) findViewById(R.id.priority);
		moreLayout = (RelativeLayout) findViewById(R.id.moreLayot);

		// Builds one full-size page per menu entry, each showing the placeholder drawable until
		// ImageLoader loads the base URL plus that menu's imagePath.
		List<View> imageViews = new ArrayList<View>();
		for (int i = 0, len = chefData.menus.size(); i < len; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setImageResource(R.drawable.default_chef_food);
			String url = ApiUrls.getBaseUrl() + chefData.menus.get(i).imagePath;
			ImageLoader.getInstance().displayImage(url, imageView);
			imageViews.add(imageView);
		}
		viewPager.views = imageViews;
		viewPager.autoScrollInterval = 5000;
		viewPager.setOvalLayout(null);
		viewPager.setAdapter(viewPager.new MyPagerAdapter());
		// Auto-scroll and the slower scroller are set up only with two or more pages; a single
		// image stays static.
		if (viewPager.autoScrollInterval != 0 && viewPager.views.size() > 1) {
			ViewPagerScroller scroller = new ViewPagerScroller(viewPager.activity);
			try {
				// 替换ViewPager内部的滚动器以放慢翻页速度
				Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
				// If the field lookup or assignment throws, the exception is swallowed and the
				// pager keeps its stock scroller, but auto-scroll below still starts.
				scrollerField.setAccessible(true);
				scroller.scrollDuration = 700;
				scrollerField.set(viewPager, scroller);
			} catch (Exception e) {
			}
			viewPager.startAutoScroll();
			viewPager.setOnTouchListener(new AutoScrollTouchListener(viewPager));
		}
		if (viewPager.views.size() > 1) {
			// 从中间位置开始，以便可以向两个方向滑动
			viewPager.setCurrentItem(1073741823 - 1073741823 % viewPager.views.size());
		}
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// The menu is looked up through viewPager.getCurrentIndex() rather than arg0,
				// since the raw page position runs far past the menu count.
				ChefMenuData cmd = chefData.menus.get(viewPager.getCurrentIndex());
				foodNameText.setText(cmd.name);
				orderNumText.setText(String.valueOf(cmd.orderCount));
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// Fills the static chef fields and wires every click listener from intent data, before the
		// comment request has returned.
		showChefInfo();

		// 评论
		String userId = String.valueOf(UserSession.getUserId());
		// Sends the signed-in user's id with the chef id; the comments and share URL arrive only
		// in the asynchronous result.
		String id = String.valueOf(chefData.chefId);
		HttpRequest.request(ApiUrls.CHEF_DETAIL, ChefDetailResult.class,
				new RequestParams().put("userId", userId).put("chefId", id),
				new RequestCallback<ChefDetailResult>() {
					@Override
					public void onSuccess(ChefDetailResult result) {
						// Both fields are assigned on success only; on failure the comment list
						// gets no adapter and sharing stays disabled.
						shareUrl = result.shareUrl;
						comments = result.comments;
						commentAdapter = new BaseListAdapter<CommentData>(ChefDetailActivity.this,
								comments, R.layout.activity_chef_comment_item) {
							@Override
							public void convert(ViewHolder holder, int position, CommentData entity) {
								// Row binding is delegated to the static helper of the
								// all-comments fragment, so both lists render a comment the same
								// way.
								ChefAllCommentFragment.bindCommentItem(ChefDetailActivity.this, holder,
										entity);
							}
						};
						commentListView.setAdapter(commentAdapter);
						// 恢复scrollView位置
						Handler handler = new Handler();
						// Posting defers the scroll to a later turn of the main thread's message
						// queue, after this callback returns and the newly set list has had a
						// chance to change the content height.
						Runnable r = new Runnable() {
							@Override
							public void run() {
								scrollView.scrollTo(0, 0);
							}
						};
						handler.post(r);
					}

					@Override
					public void onFailure(RequestError error) {
					}
				});
	}

	/**
	 * 显示厨师信息
	 */
	private void showChefInfo() {
		// The icon choice mirrors the one in the favor callback: 0 selects the not-favorited
		// drawable, anything else the favorited one.
		favorState = chefData.isFavor;
		int resId = favorState == 0 ? R.drawable.chef_favor_before : R.drawable.chef_favor_after;
		favorButton.setImageResource(resId);
		// The first caption uses menu 0, matching the pager's starting page.
		foodNameText.setText(chefData.menus.get(0).name);
		orderNumText.setText("" + chefData.menus.get(0).orderCount);
		ImageLoader.getInstance().displayImage(ApiUrls.getBaseUrl() + chefData.avatar, chefImage, ImageOptions.getAvatarOptions());

		chefNameText.setText(chefData.name);
		reserveNumText.setText("已服务" + chefData.serviceCount + "家");
		// score must hold an integer string, since it is parsed with Integer.parseInt before being
		// used as the rating.
		ratingBar.setRating(Integer.parseInt(chefData.score));

		// Cleared first so the icon row never keeps icons from an earlier fill.
		cuisineLayout.removeAllViews();
		List<BaseInfoResult.CuisineEntityData> cuisineList = chefData.cuisines;
		for (int i = 0; i < cuisineList.size(); i++) {
			ImageView imageView = CuisineIconUtil.createIconView(this, cuisineList.get(i), 10);
			cuisineLayout.addView(imageView, i);
		}

		idCodeText.setText(chefData.idCode);

		commentNumText.setText(getString(R.string.f2d_comment, chefData.commentCount));

		// Every listener is this activity, and onClick dispatches on the view id.
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		favorButton.setOnClickListener(this);
		menuText.setOnClickListener(this);
		priorityText.setOnClickListener(this);
		moreLayout.setOnClickListener(this);
	}

	/**
	 * 启动登录
	 */
	private void startLoginForResult(int requestCode) {
		// The request code tells onActivityResult which action to resume. Code 0 matches neither
		// branch there, so favor and share need a second tap after login.
		Intent intent = new Intent(this, LoginActivity.class);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 启动优先预定界面
	 */
	private void startAppointmentActivity() {
		Intent intent = new Intent(this, AppointmentChefActivity.class);
		intent.putExtra("orderTime", orderTime);
		intent.putExtra("showTime", showTime);
		intent.putExtra("selectedChef", chefData);
		startActivity(intent);
	}

	/**
	 * 启动厨师菜单界面
	 */
	private void startChefMenuActivity() {
		Intent intent = new Intent(this, ChefMenuActivity.class);
		intent.putExtra("chefData", chefData);
		intent.putExtra("showTime", showTime);
		// The order time reaches the menu screen under the key paramsTime, not orderTime.
		intent.putExtra("paramsTime", orderTime);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return resumes an action: 1111 continues to priority booking and 2222
		// to the chef menu. Other codes and cancelled logins do nothing.
		if (requestCode == 1111 && resultCode == RESULT_OK) {
			startAppointmentActivity();
		} else if (requestCode == 2222 && resultCode == RESULT_OK) {
			startChefMenuActivity();
		}
	}

	@Override
	public void onClick(View v) {
		// Cases that return keep this screen open. The back button and a directly started priority
		// booking break out of the switch and reach finish() at the end.
		switch (v.getId()) {
		case R.id.titleBack:
			break;
		case R.id.favor: {
			if (!UserSession.isLoggedIn()) {
				startLoginForResult(0);
				return;
			}
			// Both messages are fixed from the state at click time, so they describe the requested
			// change even after favorState flips.
			final String favorSuccess = favorState == 0 ? "收藏成功" : "取消收藏";
			final String favorFailed = favorState == 0 ? "收藏失败" : "取消失败";
			String userId = String.valueOf(UserSession.getUserId());
			String chefId = String.valueOf(chefData.chefId);
			// isFavor is the target state. With favorState 0 this sends 1, and a success then sets
			// favorState to 1 and returns isFavor=1 to the caller.
			String isFavor = String.valueOf(favorState == 0 ? 1 : 0);
			HttpRequest.request(ApiUrls.FAVOR_CHEF, BaseResult.class,
					new RequestParams().put("userId", userId).put("chefId", chefId)
							.put("isFavor", isFavor), new RequestCallback<BaseResult>() {
						@Override
						public void onSuccess(BaseResult result) {
							// A response can arrive yet still report failure; only ResultUtils's
							// success check flips the state and icon.
							if (ResultUtils.isSuccess(ChefDetailActivity.this, result)) {
								favorState = favorState == 0 ? 1 : 0;
								int resId = favorState == 0 ? R.drawable.chef_favor_before
										: R.drawable.chef_favor_after;
								favorButton.setImageResource(resId);
								Intent intent = new Intent();
								intent.putExtra("isFavor", favorState);
								// The result intent is replaced on every successful toggle, so the
								// caller sees the latest state.
								setResult(RESULT_OK, intent);
								DialogUtils.showDialog(ChefDetailActivity.this, "提示", favorSuccess,
										"确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											};
										}, null, null);
							} else {
								DialogUtils.showDialog(ChefDetailActivity.this, "提示", favorFailed, "确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											};
										}, null, null);
							}
						}

						@Override
						public void onFailure(RequestError error) {
							// A network failure shows the same dialog as a rejected response and
							// leaves favorState unchanged.
							DialogUtils.showDialog(ChefDetailActivity.this, "提示", favorFailed, "确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										};
									}, null, null);
						}
					});
			return;
		}
		case R.id.share:
			if (!UserSession.isLoggedIn()) {
				startLoginForResult(0);
				return;
			}
			if (shareUrl == null) {
				return;
			}
			ShareData shareData = new ShareData();
			shareData.title = "美味到家app";
			shareData.content = "我推荐\"美味到家\"APP-" + chefData.name + "大厨上门为您做饭";
			// Example: a share URL X with user 7 and chef 42 becomes X?userId=7&chefId=42.
			shareData.url = shareUrl + "?userId=" + UserSession.getUserId() + "&chefId=" + chefData.chefId;
			ShareDialog shareDialog = new ShareDialog(this, shareData);
			shareDialog.dialog.show();
			return;
		case R.id.menu: // 查查菜单
			if (!UserSession.isLoggedIn()) {
				startLoginForResult(2222);
				return;
			}
			startChefMenuActivity();
			return;
		case R.id.moreLayot: // 显示全部评论
			// With no comments, a toast is shown instead of opening the all-comments screen.
			if (chefData.commentCount == 0) {
				ToastUtils.show(R.string.no_comment);
				return;
			}
			Intent intent = new Intent(this, ChefAllCommentActivity.class);
			intent.putExtra("chefId", chefData.chefId);
			startActivity(intent);
			return;
		case R.id.priority: // 优先预定
			if (!UserSession.isLoggedIn()) {
				// After login returns RESULT_OK, onActivityResult opens booking. In that path this
				// screen stays open, since the return skips finish().
				startLoginForResult(1111);
				return;
			} else {
				startAppointmentActivity();
			}
			break;
		default:
			return;
		}
		// Reached only by the back button and by a priority booking started while already logged
		// in.
		finish();
	}
}

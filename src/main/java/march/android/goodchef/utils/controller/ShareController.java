/*
 * A bottom sheet offers to share a ShareBean's title, text and link to a WeChat chat or to WeChat
 * moments, or to cancel. The constructor inflates the layout, routes all three buttons to onClick
 * and builds a CustomSheetDialog marked not cancelable, with a key listener that closes it on
 * back. Callers then use show and dismiss; onClick closes the sheet first and then passes the
 * share result listener to ShareUtils.shareWe.
 */
package march.android.goodchef.utils.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.obdavex.cook.R;

import march.android.goodchef.bean.ShareBean;
import march.android.goodchef.listenner.OnShareResultListenner;
import march.android.goodchef.utils.ShareUtils;
import march.android.widget.dialog.CustomSheetDialog;

public class ShareController implements View.OnClickListener {

    private Activity activity;
    private ShareBean shareBean;
    private OnShareResultListenner listenner;

    private View mMenuView;
    private Button share_wechat_friends;
    private Button share_wechat_moments;
    private Button share_cancel;

    private CustomSheetDialog dialog;

    /**
     * shareBean is read only when a button is tapped, so it must be non-null by then.
     */
    public ShareController(Activity activity, ShareBean shareBean, OnShareResultListenner listenner) {
        this.activity = activity;
        this.shareBean = shareBean;
        this.listenner = listenner;
        initView();
    }

    @SuppressLint("InflateParams")
    private void initView() {
        mMenuView = LayoutInflater.from(activity).inflate(R.layout.layout_share, null);

        share_wechat_friends = (Button) mMenuView.findViewById(R.id.share_wechat_friends);
        share_wechat_moments = (Button) mMenuView.findViewById(R.id.share_wechat_moments);
        share_cancel = (Button) mMenuView.findViewById(R.id.share_cancel);

        share_wechat_friends.setOnClickListener(this);
        share_wechat_moments.setOnClickListener(this);
        share_cancel.setOnClickListener(this);

        dialog = new CustomSheetDialog.Builder(activity)
                .setStyle(R.style.custom_sheet_dialog)
                .setView(mMenuView)
                .setCancelable(false)
                .create();

        // Consumes only the key-down of back, dismissing the sheet; every other key returns false
        // so normal handling continues.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean handled;
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && KeyEvent.KEYCODE_BACK == keyCode) {
                    ShareController.this.dismiss();
                    handled = true;
                } else {
                    handled = false;
                }
                return handled;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The sheet closes before the switch, so the cancel branch's dismiss only repeats it; both
        // shares use the same share_icon drawable.
        dismiss();
        ShareUtils shareUtils = new ShareUtils();
        String title = shareBean.getTitle();
        String text = shareBean.getText();
        String url = shareBean.getUrl();
        int image = R.drawable.share_icon;
        // Scene 0: WeChat chat, scene 1: WeChat moments
        switch (v.getId()) {
            case R.id.share_wechat_friends:
                shareUtils.shareWe(activity, title, text, url, image,
                        0, listenner);
                break;
            case R.id.share_wechat_moments:
                // Only the moments share records an analytics event.
                MobclickAgent.onEvent(activity, "04wo_fenxiang_pyq");
                shareUtils.shareWe(activity, title, text, url, image,
                        1, listenner);
                break;
            case R.id.share_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    public void show(){
        dialog.show();
    }

    public void dismiss(){
        dialog.dismiss();
    }
}

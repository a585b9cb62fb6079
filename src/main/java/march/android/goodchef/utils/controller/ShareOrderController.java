/*
 * A sheet centred on screen shows a caller-supplied message above two WeChat share buttons and a
 * cancel label, sharing a ShareBean's title, text and link to a chat or to moments. The
 * constructor inflates the order-share layout, fills in the message, wires all three views to
 * onClick and builds a CustomSheetDialog marked not cancelable, then centres its window. Callers
 * use show and dismiss; the back key closes the sheet through the key listener, and onClick closes
 * it before handing the share and the result listener to ShareUtils.shareWe.
 */
package march.android.goodchef.utils.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obdavex.cook.R;

import march.android.goodchef.bean.ShareBean;
import march.android.goodchef.listenner.OnShareResultListenner;
import march.android.goodchef.utils.ShareUtils;
import march.android.widget.dialog.CustomSheetDialog;

public class ShareOrderController implements View.OnClickListener {

    private Activity activity;
    private ShareBean shareBean;
    private OnShareResultListenner listenner;
    private View mMenuView;

    private String message;

    private TextView messageTextView;
    private Button share_wechat_friends;
    private Button share_wechat_moments;
    /**
     * A TextView rather than a Button, yet its click still reaches onClick and is matched by id.
     */
    private TextView share_cancel;

    private CustomSheetDialog dialog;

    /**
     * message is set on the view once in initView; shareBean is read only when a button is tapped.
     */
    public ShareOrderController(Activity activity, ShareBean shareBean, String message,
                                OnShareResultListenner listenner) {
        this.activity = activity;
        this.shareBean = shareBean;
        this.message = message;
        this.listenner = listenner;
        initView();
    }

    @SuppressLint("InflateParams")
    private void initView() {
        mMenuView = LayoutInflater.from(activity).inflate(R.layout.layout_share_order, null);
        messageTextView = (TextView) mMenuView.findViewById(R.id.message);
        messageTextView.setText(message);
        share_wechat_friends = (Button) mMenuView.findViewById(R.id.share_wechat_friends);
        share_wechat_moments = (Button) mMenuView.findViewById(R.id.share_wechat_moments);
        share_cancel = (TextView) mMenuView.findViewById(R.id.share_cancel);

        share_wechat_friends.setOnClickListener(this);
        share_wechat_moments.setOnClickListener(this);
        share_cancel.setOnClickListener(this);

        dialog = new CustomSheetDialog.Builder(activity)
                .setStyle(R.style.custom_sheet_dialog)
                .setView(mMenuView)
                .setCancelable(false)
                .create();
        // Set on the window after create, so the sheet appears centred whatever placement its
        // style gives.
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Consumes only the key-down of back and dismisses; any other key returns false and keeps
        // its default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean handled;
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && KeyEvent.KEYCODE_BACK == keyCode) {
                    ShareOrderController.this.dismiss();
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
        // Closing first means the cancel branch's dismiss only repeats it; every share sends the
        // same share_icon drawable.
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

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}

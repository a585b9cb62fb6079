/*
 * Shares a web page to WeChat Moments or to WeChat friends through ShareSDK, with a title,
 * optional text, a link and an image from a resource. shareWe stores the listener and the target,
 * signals the start, builds the share parameters and registers a platform callback. That callback
 * posts code 1 (error), 2 (complete) or 3 (cancel) to the handler, which turns each code into a
 * listener call. The platform field is overwritten on every call, so a success reports the target
 * of the latest call.
 */
package march.android.goodchef.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

import march.android.goodchef.listenner.OnShareResultListenner;

public class ShareUtils {
    private static final int WECHAT_MOMENTS = 1;
    private static final int WECHAT_FRIENDS = 2;
    private int platform = WECHAT_MOMENTS;

    /**
     * The no-argument Handler is bound to the Looper of the thread that constructs this object.
     * Listener calls therefore run on that thread, whatever thread ShareSDK calls back on.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mListenner.onShareFail("分享失败");
                    break;
                case 2:
                    mListenner.onShareSuccess(platform);
                    break;
                case 3:
                    mListenner.onShareFail("用户取消,分享失败");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Results from this instance go to the listener passed to its most recent shareWe call.
     */
    private OnShareResultListenner mListenner;

    /**
     * listenner must not be null, because onShareStrat is called on it before anything else. A
     * type of 0 picks Moments; any other value picks friends.
     */
    public void shareWe(Context context, String title, String text, String url, int resId, int type, OnShareResultListenner listenner) {
        mListenner = listenner;
        mListenner.onShareStrat();
        ShareSDK.initSDK(context);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        if (text != null && !text.equals("")) {
            sp.setText(text);
        }
        sp.setUrl(url);
        sp.setImageData(BitmapFactory.decodeResource(context.getResources(), resId));
        // 网页分享
        sp.setShareType(4);
        Platform weiChat = null;
        if (type == 0) {
            weiChat = ShareSDK.getPlatform(WechatMoments.NAME);
            platform = WECHAT_MOMENTS;
        } else {
            weiChat = ShareSDK.getPlatform(Wechat.NAME);
            platform = WECHAT_FRIENDS;
        }

        // Each call registers a new callback on the shared platform object. Its results reach
        // whichever listener mListenner holds when the handler processes the message.
        weiChat.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                handler.sendEmptyMessage(3);
            }
        });
        // 执行图文分享
        weiChat.share(sp);

    }
}

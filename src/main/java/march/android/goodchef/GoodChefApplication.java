/*
 * Application-wide setup that runs once at process start: it turns on debug logging, initializes
 * the Baidu map SDK, creates a location client whose listener forwards results, initializes
 * iFlytek speech and installs an Umeng push message handler. Screens receive location results by
 * setting the public listener field. The location client is created here but started by screens
 * such as BufferDataActivity.
 */
package march.android.goodchef;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.iflytek.cloud.SpeechUtility;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import march.android.application.BaseApplication;
import march.android.goodchef.listenner.OnMyLocationListener;
import march.android.utils.L;

/**
 * 全局应用 该类负责全局对象的初始化以及配置
 *
 */
public class GoodChefApplication extends BaseApplication {
    public LocationClient mLocationClient = null;
    /**
     * A single slot, so setting it replaces any listener set earlier.
     */
    public OnMyLocationListener listener;
    /** 友盟push客户端实例 */
    private PushAgent mPushAgent;

    @Override
    public void onCreate() {
        super.onCreate();
        L.isDebug = true;
        SDKInitializer.initialize(this);
        mLocationClient = new LocationClient(
                getApplicationContext());
        mLocationClient.registerLocationListener(new MyLocationListener());
        // 科大讯飞语音初始化
        SpeechUtility.createUtility(this, "appid=" + "YOUR_IFLYTEK_APP_ID");
        mPushAgent = PushAgent.getInstance(this);

        UmengMessageHandler messageHandler = new UmengMessageHandler(){
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // Posts to the main looper so the click tracking and the toast run on the UI
                // thread, whatever thread delivered the message.
                new Handler(getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        //自定义消息的点击统计
                        UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                        Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
                    }
                });
            }
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                // Delegates to the base handler unchanged.
                return super.getNotification(context, msg);
            }
        };
        mPushAgent.setMessageHandler(messageHandler);
    }
    public class MyLocationListener implements
            BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Results that arrive while no screen has set a listener are dropped, and only the
            // address parts are forwarded, not the coordinates.
            if (listener != null) {
                listener.onLocation(location.getCity(), location.getDistrict(), location.getStreet(), location.getStreetNumber(), location.getAddrStr());
            }
        }
    }
}

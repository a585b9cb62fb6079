/*
 * Returns a stable device identifier. It uses ANDROID_ID when that is usable; otherwise it uses a
 * random UUID that is generated once and kept in the shared preferences file through GCSPUtils.
 */
package march.android.goodchef.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识
 */
public class GoodChefDeviceUtil {

    /** 部分设备共有的错误 ANDROID_ID */
    private static final String INVALID_ANDROID_ID = "9774d56d682e549c";

    private static final String KEY_DEVICE_UUID = "deviceUuid";

    private GoodChefDeviceUtil() {
    }

    /**
     * 设备标识: 优先使用 ANDROID_ID; 取不到时使用首次生成并保存的随机 UUID. 不会返回 null.
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty ANDROID_ID or the known shared value is rejected, because neither would tell
        // devices apart.
        if (!TextUtils.isEmpty(androidId) && !INVALID_ANDROID_ID.equals(androidId)) {
            return androidId;
        }
        GCSPUtils utils = new GCSPUtils(context);
        String uuid = (String) utils.get(KEY_DEVICE_UUID, "");
        if (TextUtils.isEmpty(uuid)) {
            // With the dashes removed, the UUID is 32 hex characters. Later calls read the same
            // value back from preferences.
            uuid = UUID.randomUUID().toString().replace("-", "");
            utils.put(KEY_DEVICE_UUID, uuid);
        }
        return uuid;
    }
}

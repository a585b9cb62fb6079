/*
 * Stores and reads app settings in one private SharedPreferences file, which is opened lazily from
 * the application instance. The private get and put helpers dispatch on the runtime type of the
 * value (String, Integer, Boolean, Float or Long) to the matching typed accessor. The public
 * methods pair a PreferencesKey constant with these helpers. Writes use commit, so each one is
 * written before the call returns.
 */
package march.android.storage;

import android.content.Context;
import android.content.SharedPreferences;

import march.android.application.BaseApplication;

/**
 * 数据存储工具
 * 
 */
public class Preferences {

    /**
     * Values saved under a different file name would no longer be read if this changes.
     */
    private static final String CHEF_PREFERENCES_NAME = "goodChefMarch";

    /**
     * sharedPreferences
     */
    private static SharedPreferences sShardPreferences;

    /**
     * Opened on first use and cached for every later call.
     */
    private static SharedPreferences getInstance() {
        if (sShardPreferences == null) {
            sShardPreferences = BaseApplication.getInstance().getSharedPreferences(CHEF_PREFERENCES_NAME,
                    Context.MODE_PRIVATE);
        }
        return sShardPreferences;
    }

    /**
     * The default's type picks the accessor; for example, a String default reads with getString.
     * Any other type, or a null default, returns null without reading.
     */
    private static Object get(final String key, Object defaultObject) {
        if (defaultObject instanceof String) {
            return getInstance().getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return getInstance().getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return getInstance().getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return getInstance().getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return getInstance().getLong(key, (Long) defaultObject);
        } else {
            return null;
        }
    }

    /**
     * Types outside the five handled ones are saved as their toString text, and a null object
     * throws at that toString call.
     */
    private static void put(final String key, Object object) {
        SharedPreferences.Editor editor = getInstance().edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }
        editor.commit();
    }

    private static void remove(final String key) {
        SharedPreferences.Editor editor = getInstance().edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Key names under which the public accessors store values; renaming one leaves the values
     * saved under the old name unread.
     */
    public static final class PreferencesKey {

        /** 存储上次的应用版本号 */
        public static final String LAST_APP_VERSION = "lastAppVersion";

        /** 忽略版本更新 */
        public static final String IGNORE_APP_CHECK_UPDATE = "ignore_app_check_update";

    }

    /**
     * 设置上次的应用版本号
     **/
    public static void setLastAppVersion(String version) {
        Preferences.put(PreferencesKey.LAST_APP_VERSION, version);
    }

    /**
     * 获取上次的应用版本号
     **/
    public static String getLastAppVersion() {
        return (String) Preferences.get(PreferencesKey.LAST_APP_VERSION, Constants.EMPTY_STRING);
    }

    /**
     * 设置忽略checkupdate的版本
     **/
    public static void setIgnoreCheckAppUpdateVersion(String version) {
        Preferences.put(PreferencesKey.IGNORE_APP_CHECK_UPDATE, version);
    }

    /**
     * 获取忽略checkupdate的版本
     **/
    public static String getIgnoreCheckAppUpdateVersion() {
        // The cast holds because a String default makes get read with getString.
        return (String) Preferences.get(PreferencesKey.IGNORE_APP_CHECK_UPDATE, Constants.EMPTY_STRING);
    }

}

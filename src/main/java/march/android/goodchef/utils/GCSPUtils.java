/*
 * Reads and writes typed values in one private SharedPreferences file. put picks the typed setter
 * from the runtime type of the value and commits at once. get picks the typed getter from the
 * runtime type of the default. A value must therefore be read back with a default of the type it
 * was stored as, or SharedPreferences throws ClassCastException.
 */
package march.android.goodchef.utils;

import android.content.Context;
import android.content.SharedPreferences;

import march.android.constants.MarchConstants;

/**
 * SharedPreferences 存取(城市、广告、版本、更新时间等)
 * get 的默认值类型决定读取的类型, 调用方按默认值的类型强转结果
 */
public class GCSPUtils {

    private final SharedPreferences sp;

    public GCSPUtils(Context context) {
        // The application context is used so the helper does not keep an Activity alive. Every
        // instance opens the same file.
        sp = context.getApplicationContext().getSharedPreferences(MarchConstants.SHARED_PREFERENCES_FILE_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * 保存数据: String/Integer/Boolean/Float/Long 按类型保存, 其他类型保存 toString(); null 删除该键
     */
    public void put(String key, Object object) {
        SharedPreferences.Editor editor = sp.edit();
        if (object == null) {
            editor.remove(key);
        } else if (object instanceof String) {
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
            // Other types come back as a String; for example, a Double 1.5 is stored as "1.5".
            editor.putString(key, object.toString());
        }
        // commit writes synchronously, so the calling thread blocks until the write finishes.
        editor.commit();
    }

    /**
     * 读取数据, 类型由 defaultObject 决定; 没有保存过时返回 defaultObject
     */
    public Object get(String key, Object defaultObject) {
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // For a null default or a default of another type, returns whatever is stored under key in
        // its stored type, or the default itself when the key is absent. For example, a Double
        // that was put comes back as a String.
        return sp.contains(key) ? sp.getAll().get(key) : defaultObject;
    }
}

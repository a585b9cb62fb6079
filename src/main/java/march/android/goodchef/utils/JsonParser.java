/*
 * Extracts the recognized text from a speech-dictation result JSON. It walks the ws array, takes
 * the first candidate of each entry and joins them. Entries without the expected shape are skipped
 * instead of failing.
 */
package march.android.goodchef.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 语音听写结果解析
 */
public class JsonParser {

    private JsonParser() {
    }

    /**
     * 取出听写结果 JSON 中的文字: 把 ws 数组中每一项第一个候选词(cw[0].w)依次连接.
     * 格式不对时返回已解析出的部分(可能为空字符串).
     */
    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        if (json == null) {
            return ret.toString();
        }
        try {
            // Only this constructor can throw; the opt calls below return null or empty instead. A
            // malformed string therefore throws before anything is appended, and the result is
            // empty.
            JSONObject joResult = new JSONObject(new JSONTokener(json));
            JSONArray words = joResult.optJSONArray("ws");
            if (words == null) {
                return ret.toString();
            }
            for (int i = 0; i < words.length(); i++) {
                JSONObject word = words.optJSONObject(i);
                if (word == null) {
                    continue;
                }
                JSONArray items = word.optJSONArray("cw");
                if (items == null || items.length() == 0) {
                    continue;
                }
                // Only the first candidate is used. For example, ws
                // [{cw:[{w:"a"},{w:"x"}]},{cw:[{w:"b"}]}] gives "ab".
                JSONObject obj = items.optJSONObject(0);
                if (obj != null) {
                    // optString gives an empty string when w is missing, so such an entry adds
                    // nothing.
                    ret.append(obj.optString("w"));
                }
            }
        } catch (JSONException e) {
            // 返回已解析的部分
        }
        return ret.toString();
    }
}

package march.android.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    private StringUtils() {
    }

    /** s 为 null 或长度为 0 */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}

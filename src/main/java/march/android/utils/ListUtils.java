package march.android.utils;

import java.util.List;

/**
 * List 工具
 */
public class ListUtils {

    private ListUtils() {
    }

    /** list 为 null 或没有元素 */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.size() == 0;
    }
}

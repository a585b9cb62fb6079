/*
 * Groups shared constants by area: a log tag, a SharedPreferences file name, alignment codes for
 * views, and extra keys for the album and the image viewer. The Album and ViewPager groups also
 * hold non-final static fields, so those act as process-wide mutable state rather than constants.
 */
package march.android.constants;

import java.util.List;

public class MarchConstants {

    public static final String TAG = "march";

    /** SharedPreferences 文件名 */
    public static final String SHARED_PREFERENCES_FILE_NAME = "share_data";


    public static class ViewUtils {
        public static final int NONE = 0;
        /** 控件向左对齐 */
        public static final int ALGIN_LEFT = 1;
        /** 控件向上对齐 */
        public static final int ALGIN_TOP = 2;
        /** 控件向右对齐 */
        public static final int ALGIN_RIGHT = 3;
        /** 控件向下对齐 */
        public static final int ALGIN_BOTTOM = 4;
    }

    /**
     * 相册
     */
    public static class Album {
        public static final String EXTRA_IMAGE_LIST = "imagelist";

        /**
         * Static and non-final, so any code can replace this list, and it lives as long as the
         * process does.
         */
        public static List<String> imagePathList;

        public static int extra_max_num;
    }
    /**
     * 图片浏览
     */
    public static class ViewPager {
        public static final String EXTRA_IMAGE_LIST = "imagelist";

        public static List<String> imagePathList;

        public static final String EXTRA_IMAGE_POSITION = "imagePosition";

    }
}

package march.android.application;

import com.obdavex.cook.app.ChefStoveApplication;
import com.obdavex.cook.init.AppInitializer;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用基类 持有全局数据表，各页面通过它传递对象
 *
 */
public class BaseApplication extends ChefStoveApplication {
    private static BaseApplication instance;

    /** 全局数据表；值可以为 null。只在主线程上读写 */
    private final Map<String, Object> dataMap = new HashMap<String, Object>();

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Runs the cook start-up (initModules now, initBackgroundTasks on a worker thread).
        super.onCreate();
        instance = this;
        // The background task configures the image loader too; doing it here as well makes sure
        // it is ready before the first screen, whichever finishes first (the call is idempotent).
        AppInitializer.getInstance().initialize();
    }

    public Map<String, Object> getDataMap() {
        return dataMap;
    }

    /**
     * 退出应用：结束所有页面并清空全局数据。进程不被杀死
     */
    public void exit() {
        exitApp();
        dataMap.clear();
    }
}

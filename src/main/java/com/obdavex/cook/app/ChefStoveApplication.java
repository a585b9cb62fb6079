/*
 * Application class that runs startup in stages: attachBaseContext loads hot-fix patches through
 * Nuwa once the base context is attached, initModules loads app configuration and then sets logger
 * and push SDK debug output from the test-mode flag, and initBackgroundTasks starts
 * AppInitializer.
 */
package com.obdavex.cook.app;

import android.content.Context;

import cn.jiajixin.nuwa.Nuwa;
import cn.jpush.android.api.JPushInterface;

import com.calronix.android.codelibrary.utils.Logger;
import com.calronix.android.framework.base.BaseApplication;
import com.obdavex.cook.init.AppInitializer;

public class ChefStoveApplication extends BaseApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // 加载热修复补丁
        Nuwa.init(base);
    }

    @Override
    protected void initModules() {

        // Must come before the two debug-mode calls, because isTestMode reads the flag that this
        // call loads through AppConfig.init.
        EnvironmentUtils.initialize(this);

        Logger.setDebugMode(EnvironmentUtils.AppConfig.isTestMode());
        
        JPushInterface.setDebugMode(EnvironmentUtils.AppConfig.isTestMode());
        JPushInterface.init(this);
    }

    @Override
    protected void initBackgroundTasks() {
        Logger.d(TAG, "backgroundInitialize---");
        AppInitializer.getInstance().initialize();

    }

}

/*
 * Checks connectivity through MarchNetUtils with the application instance; when offline it shows
 * the no_network string as a short toast and returns false, otherwise it returns true.
 */
package march.android.goodchef.fragment;

import android.widget.Toast;

import com.obdavex.cook.R;

import march.android.application.BaseApplication;
import march.android.goodchef.utils.MarchNetUtils;
import march.android.utils.ResourceUtils;
import march.android.utils.ToastUtils;

/**
 * 网路状态帮助类
 */
public class NetWorkStateHelper {

    public static boolean checkNetWork() {
        if (!MarchNetUtils.isNetworkAvailable(BaseApplication.getInstance())) {
            ToastUtils.show(BaseApplication.getInstance(), ResourceUtils.getString(R.string.no_network), Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

}

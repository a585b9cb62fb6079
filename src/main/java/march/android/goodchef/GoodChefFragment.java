/*
 * Abstract base fragment that mirrors GoodChefActivity: onCreate caches the application and a
 * loading controller from the host activity, and the put, get and remove helpers share the
 * application's data map. Subclasses must implement updateData.
 */
package march.android.goodchef;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import march.android.goodchef.utils.controller.CustomLoadingController;
import march.android.widget.relativelayout.CustomTitleView;

/**
 * 应用基类 所有需要开发的Fragment均需要继承该类
 */

public abstract class GoodChefFragment extends Fragment {
    protected GoodChefApplication application;
    protected CustomTitleView titleView;
    protected CustomLoadingController loadingController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (GoodChefApplication) getActivity().getApplication();
        loadingController = new CustomLoadingController(getActivity(), null,
                false);
    }

    /**
     * 更新数据
     */
    public abstract void updateData();


    protected void put(String key, Object value) {
        application.getDataMap().put(key, value);
    }

    protected Object get(String key) {
        // Unlike GoodChefActivity.get, this does not check the map for null.
        return application.getDataMap().get(key);
    }

    protected void remove(String key) {
        application.getDataMap().remove(key);
    }

}

/*
 * A PagerAdapter that inflates one layout per page, lets convert fill it and adds it to the pager.
 * The page View itself is returned as the page key, so isViewFromObject compares by identity and
 * destroyItem removes that same view.
 */
package march.android.utils.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 通用 ViewPager 适配器: 每页加载 layoutId 后交给 convert 填充;
 * layoutId <= 0 时使用 PagerAdapter 默认的 instantiateItem(由子类重写).
 *
 * @param <T> 页数据类型
 */
public abstract class CommonPagerAdapter<T> extends PagerAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected final int mLayoutId;

    public CommonPagerAdapter(Context context, List<T> data, int layoutId) {
        mContext = context;
        mDatas = data;
        mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the inflated View itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With no context or a layout id of 0 or below, nothing is inflated and the PagerAdapter
        // base method runs instead, which a subclass has to override.
        if (mContext == null || mLayoutId <= 0) {
            return super.instantiateItem(container, position);
        }
        // With attachToRoot false, inflate returns the page view itself, which then has to be
        // added to the container by hand.
        View layout = LayoutInflater.from(mContext).inflate(mLayoutId, container, false);
        convert(layout, position);
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 填充一页
     */
    public abstract void convert(View layout, int position);
}

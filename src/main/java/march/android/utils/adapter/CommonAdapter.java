/*
 * A BaseAdapter that inflates the same row layout for every position and leaves binding to
 * subclasses. getView gets a ViewHolder for the recycled or new row, then passes it and the row's
 * item to convert; counts and items are read straight from the held list.
 */
package march.android.utils.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 通用列表适配器: 每行加载 layoutId, 由子类在 convert 中绑定数据
 *
 * @param <T> 行数据类型
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    /**
     * May be null after setData is given a null list; getCount then reports 0.
     */
    protected List<T> mDatas;
    protected final int mLayoutId;

    /**
     * data 直接持有(不复制), 调用方修改后 notifyDataSetChanged 即可刷新
     */
    public CommonAdapter(Context context, List<T> data, int layoutId) {
        mContext = context;
        mDatas = data;
        mLayoutId = layoutId;
    }

    public CommonAdapter(Context context, int layoutId) {
        this(context, new ArrayList<T>(), layoutId);
    }

    /**
     * 替换数据(不会自动刷新)
     */
    public void setData(List<T> data) {
        mDatas = data;
    }

    /**
     * 替换为数组中的数据(不会自动刷新)
     */
    public void setData(T[] data) {
        // The array is copied into a new ArrayList, so later changes to the array are not seen; a
        // null array becomes an empty list.
        mDatas = data == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(data));
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        // No bounds check, so position must be below getCount.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids change when rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is the row the ListView hands back for reuse; ViewHolder.get reuses its
        // holder or inflates mLayoutId.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId, position);
        convert(holder, position, getItem(position));
        return holder.getConvertView();
    }

    /**
     * 绑定一行
     */
    public abstract void convert(ViewHolder holder, int position, T item);
}

/*
 * Holds an inflated row view and a cache of its child views keyed by id. The holder is stored in
 * its row view's tag, so when the list hands that row back for reuse, get takes the holder from
 * the tag instead of inflating again and only updates the position.
 */
package march.android.utils.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 列表行的 ViewHolder: 缓存行内控件, 由 CommonAdapter 创建并复用
 */
public class ViewHolder {

    /**
     * Maps view id to the child found for it; entries are filled lazily by getViewById.
     */
    private final SparseArray<View> mViews;
    private final View mConvertView;
    private int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        mViews = new SparseArray<View>();
        mPosition = position;
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // This tag link is how get recovers the holder from a recycled row.
        mConvertView.setTag(this);
    }

    /**
     * convertView 为空时新建, 否则取出其中的 ViewHolder.
     */
    static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A recycled view with no ViewHolder tag is dropped and a new row is inflated; layoutId is
        // not compared, so a reused row keeps the layout it was first built with.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    /**
     * 按 id 取行内控件(首次查找后缓存)
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getViewById(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // If findViewById finds nothing, null is stored, and since a null entry reads as a
            // miss, the next call searches again.
            mViews.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong View subclass fails with ClassCastException at the
        // caller's assignment.
        return (V) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 设置 TextView 的文字
     */
    public ViewHolder setText(int viewId, String text) {
        // Returns this so calls chain, as in holder.setText(a, x).setText(b, y).
        TextView view = getViewById(viewId);
        view.setText(text);
        return this;
    }
}

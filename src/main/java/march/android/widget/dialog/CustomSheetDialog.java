/*
 * Bottom sheet dialog built through a nested Builder. The setters only store the title, items,
 * color, style, cancelable flag and an optional custom view. create() makes the dialog and pins it
 * to the bottom. When no custom view was given, it inflates the default layout and binds the
 * title, list rows and a cancel button to it. The Builder keeps the last dialog it created, so its
 * dismiss() and the cancel button can close that dialog.
 */
package march.android.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import march.android.R;
import march.android.utils.ListViewUtils;
import march.android.utils.adapter.CommonAdapter;
import march.android.utils.adapter.ViewHolder;

/**
 * 自定义Dialog
 */
public class CustomSheetDialog extends Dialog {

    public CustomSheetDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomSheetDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context mContext;
        private boolean cancelable;
        /**
         * The last dialog made by create(); it is null before create() runs, so dismiss() does
         * nothing then.
         */
        private CustomSheetDialog dialog;
        private int style_2;
        private AdapterView.OnItemClickListener onItemClickListener;
        private String title;
        private List<String> items;
        // 列表行显示最大高度
        private int layoutHeight;
        // 子项字体颜色
        private int color_2;
        // 可以自定义视图
        private View mView;

        public Builder(Context context) {
            mContext = context;
            style_2 = R.style.custom_sheet_dialog;
            color_2 = R.color.blue;
            mView = null;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTitle(int strId) {
            title = strId > 0 ? (String) mContext.getText(strId) : null;
            return this;
        }

        public Builder setTitle(String msg) {
            title = msg;
            return this;
        }

        public Builder setColor(int colorId) {
            color_2 = colorId;
            return this;
        }

        /**
         * The array is copied into a new list, so later changes to the array don't affect the
         * rows; null leaves no rows.
         */
        public Builder setData(String[] data_2, AdapterView.OnItemClickListener itemClickListener) {
            if (data_2 == null) {
                items = null;
            } else {
                items = new ArrayList<String>();
                for (int i = 0; i < data_2.length; i++) {
                    items.add(data_2[i]);
                }
            }
            this.onItemClickListener = itemClickListener;
            return this;
        }

        public Builder setStyle(int styleId) {
            style_2 = styleId;
            return this;
        }

        public Builder setView(View v) {
            mView = v;
            return this;
        }

        public View getView() {
            return mView;
        }

        /**
         * 将弹框关闭
         */
        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        @SuppressLint("InflateParams")
        public CustomSheetDialog create() {
            dialog = new CustomSheetDialog(mContext, style_2);
            Window dialogWindow = dialog.getWindow();
            // Anchors the window to the bottom edge and asks it to fill horizontally.
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
            // windowManager
            WindowManager m = dialogWindow.getWindowManager();
            Display d = m.getDefaultDisplay();
            layoutHeight = d.getHeight() / 2;
            // Because the inflated view is kept in mView, a later create() on the same Builder
            // reuses the already bound view and binds no new title or items.
            if (mView == null) { // 使用默认视图
                mView = LayoutInflater.from(mContext).inflate(
                        R.layout.custom_sheet_dialog_layout, null);
                // 对默认视图进行数据绑定
                userDefaultLayout();
            }
            // 设置子视图
            if (mView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
            // A view still attached to an earlier parent, such as a reused custom view, is removed
            // first; setContentView would otherwise throw, since a view can have only one parent.
            dialog.setContentView(mView);
            // 是否可以通过返回键取消
            dialog.setCancelable(cancelable);
            return dialog;
        }

        // 使用默认的布局
        private void userDefaultLayout() {
            TextView titleText = (TextView) mView.findViewById(R.id.title);
            View line = mView.findViewById(R.id.line);
            ListView lView = (ListView) mView.findViewById(R.id.listView);
            Button cancelBtn = (Button) mView.findViewById(R.id.cancel);
            // 单独显示标题
            if (title != null && title.trim().length() != 0) {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(title);
                if (items != null && items.size() > 0) {
                    line.setVisibility(View.VISIBLE);
                    // Style 1 tells initListView that a title sits above the list, so the first
                    // row keeps square top corners.
                    initListView(lView, layoutHeight, 1);
                } else {
                    // A non-blank title with no rows is hidden again, so the sheet shows only the
                    // cancel button.
                    titleText.setText("");
                    titleText.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                }
            } else {
                titleText.setText("");
                titleText.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                // 单独显示列表数据
                if (items != null && items.size() > 0) {
                    // Style 0 means no title sits above the list, so the first row gets rounded
                    // top corners.
                    initListView(lView, layoutHeight, 0);
                } else {
                    titleText.setText("");
                    titleText.setVisibility(View.GONE);
                }
            }
            // 取消按钮
            cancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reads the dialog field at click time, so it closes the dialog from the
                    // latest create().
                    dialog.dismiss();
                }
            });
        }

        /**
         * 列表数据绑定
         */
        private void initListView(ListView lView, int layoutHeight_2, final int style) {
            // 产生一个适配器
            CommonAdapter<String> adapter = new CommonAdapter<String>(mContext, items, R.layout.custom_sheet_dialog_layout_item) {
                @Override
                public void convert(ViewHolder holder, int position, String item) {
                    Button it = (Button) holder.getViewById(R.id.item);
                    // Corner shape per row: the last row is rounded at the bottom and the others
                    // are square; with style 0, a single row is rounded all round and the first
                    // row is rounded on top. E.g. three rows with no title give top, none, bottom;
                    // with a title they give none, none, bottom.
                    int drawbleId = items.size() - 1 == position ? R.drawable.shape_bottom_rounded_selector
                            : R.drawable.shape_none_rounded_selector;
                    if (style == 0) {
                        if (items.size() == 1) {
                            drawbleId = R.drawable.shape_all_rounded_selector;
                        } else {
                            if (position == 0) {
                                drawbleId = R.drawable.shape_top_rounded_selector;
                            }
                        }
                    }
                    it.setBackgroundResource(drawbleId);
                    it.setTextColor(mContext.getResources().getColor(color_2));
                    it.setText(item);
                }
            };
            lView.setAdapter(adapter);
            // 设置大小
            int eachHeight = ListViewUtils.getListViewHeight(lView); // 获得所有的行高
            // The list is capped at the given height, e.g. 960 px, only when the height reported
            // by ListViewUtils is over that limit; shorter lists keep their layout height.
            if (eachHeight > layoutHeight_2) { // 如果总高度大于最大高度
                ViewGroup.LayoutParams params = lView.getLayoutParams();
                params.height = layoutHeight_2;
            }
            // 设置事件绑定
            if (onItemClickListener != null) {
                // Without a listener, tapping a row does nothing here and the sheet stays open.
                lView.setOnItemClickListener(onItemClickListener);
            }
        }
    }

}

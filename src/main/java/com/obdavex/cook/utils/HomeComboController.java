package com.obdavex.cook.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calronix.android.framework.utils.CallUtils;
import com.obdavex.cook.R;
import com.obdavex.cook.adapter.BaseListAdapter;
import com.obdavex.cook.http.result.BaseInfoResult.CuisineEntityData;
import com.obdavex.cook.http.result.data.ComboData;
import com.obdavex.cook.view.NoScrollGridView;

import java.util.List;

/**
 * Drives the home combo picker dialog. It tracks the chosen cuisine and combo and reports them
 * through ComboSelectListener when confirmed.
 */
public final class HomeComboController implements View.OnClickListener {

    public Dialog                 dialog;
    public View                   contentView;
    public ImageView              imageView;
    public TextView               titleText;
    public NoScrollGridView       cuisineGrid;
    public RadioButton            checkButton;
    public boolean isShowing = false;
    /**
     * Index into cuisines. It starts at the first entry and is changed by the grid item click
     * handler.
     */
    int           selectedCuisine = 0;

    public List<CuisineEntityData>        cuisines;
    public List<ComboData>                combos;
    public BaseListAdapter<CuisineEntityData> cuisineAdapter;
    public ComboAdapter                  comboAdapter;

    public interface ComboSelectListener {

        void onComboSelected(CuisineEntityData cuisine, ComboData combo,
                             boolean isChecked);
    }

    public Activity      activity;
    private ComboSelectListener listener;

    public HomeComboController(Activity context, ComboSelectListener listener) {
        this.activity = context;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cancel:
            dismiss();
            break;
        case R.id.serviceNum:
            // Asks for confirmation before dialing. The dialog shows the same number that is then
            // dialed.
            DialogUtils.showDialog(activity, "提示", "拨打客服电话：4001234567", "确认",
                                   new DialogInterface.OnClickListener() {

                                       @Override
                                       public void onClick(DialogInterface dialog,
                                                           int which) {
                                           dialog.dismiss();
                                           CallUtils.call(activity,
                                                       "4001234567");
                                       }
                                   }, "取消", new DialogInterface.OnClickListener() {

                                       @Override
                                       public void onClick(DialogInterface dialog,
                                                           int which) {
                                           dialog.dismiss();
                                       }
                                   });
            break;
        case R.id.ok:
            // Both lookups throw when their list is empty, since both selections default to index
            // 0.
            CuisineEntityData selectedCuisine = cuisines.get(this.selectedCuisine);
            ComboData selectedCombo = combos.get(comboAdapter.selectedPosition);
            // Called before dismiss, so the listener sees the choice while the dialog is still
            // open.
            listener.onComboSelected(selectedCuisine, selectedCombo, checkButton.isChecked());
            dismiss();
            break;
        default:
            break;
        }
    }

    /**
     * Does nothing before a dialog has been assigned. Otherwise it clears the showing flag and
     * closes the dialog.
     */
    public final void dismiss() {
        if (dialog != null) {
            isShowing = false;
            dialog.dismiss();
        }
    }

    /**
     * Draws a vertical divider to the right of each combo item in a horizontal list.
     */
    public final class ComboItemDivider extends
                                   android.support.v7.widget.RecyclerView.ItemDecoration {

        private Drawable divider;

        public ComboItemDivider(Context context) {
            divider = context.getResources()
                    .getDrawable(R.drawable.home_combo_item_divider);
        }

        @Override
        public void onDraw(Canvas c,
                           android.support.v7.widget.RecyclerView parent) {

            // The divider spans the list's full height inside its top and bottom padding.
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                // The last visible child gets no divider, so none trails the final item.
                if (i == childCount - 1) {
                    continue;
                }
                android.view.View child = parent.getChildAt(i);
                android.support.v7.widget.RecyclerView.LayoutParams params = (android.support.v7.widget.RecyclerView.LayoutParams) child.getLayoutParams();
                // Each divider starts past the child's right margin and is as wide as the
                // drawable.
                int left = child.getRight() + params.rightMargin;
                int right = left + divider.getIntrinsicWidth();

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }

        @Override
        public void a(Rect outRect) {
            // Reserves the divider's width to the right of every item, the last one included.
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    /**
     * Lists the combos and keeps a single selected position, starting at the first combo.
     */
    public final class ComboAdapter extends
                                     android.support.v7.widget.RecyclerView.Adapter {

        private Context context;
        int             selectedPosition;

        final class ComboViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {

            RadioButton checkBox;

            public ComboViewHolder(View itemView) {
                super(itemView);
                checkBox = (RadioButton) itemView.findViewById(R.id.cuisineButton);
            }

        }

        public ComboAdapter(Context context) {
            this.context = context;
            selectedPosition = 0;
        }

        @Override
        public int getItemCount() {
            return combos.size();
        }

        @Override
        public android.support.v7.widget.RecyclerView.ViewHolder a(ViewGroup parent) {
            // The view is not attached here because the list attaches it itself.
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.home_combo_item, parent, false);
            return new ComboViewHolder(view);
        }

        @Override
        public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder,
                                     final int position) {

            ComboViewHolder vh = (ComboViewHolder) holder;
            vh.checkBox.setText(combos.get(position).comboName);
            // Both states are set explicitly because reused item views keep the checked state of
            // their previous position.
            if (selectedPosition == position) {
                vh.checkBox.setChecked(true);
            } else {
                vh.checkBox.setChecked(false);
            }

            vh.checkBox.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Records the clicked index as the only selection.
                    selectedPosition = position;
                    // notify the adapter's observers so the checked state is redrawn
                    ComboAdapter.this.a.a();
                }
            });
        }
    }
}

/*
 * Shows a dialog where the user picks one cuisine from a three-column grid, one combo from a
 * horizontal list and an optional check option. It then reports the choice through
 * ComboSelectListener. The caller fills cuisines and combos before the first show(), which builds
 * every view once in create() and reuses them afterwards. The cuisine index lives in
 * selectedCuisine and the combo index in ComboAdapter.selectedPosition. The OK click reads both,
 * passes the matching entries and the check state to the listener, then dismisses.
 */
package com.obdavex.cook.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calronix.android.framework.utils.CallUtils;
import com.obdavex.cook.R;
import com.obdavex.cook.adapter.BaseListAdapter;
import com.obdavex.cook.adapter.ViewHolder;
import com.obdavex.cook.http.result.BaseInfoResult.CuisineEntityData;
import com.obdavex.cook.http.result.data.ComboData;
import com.obdavex.cook.view.NoScrollGridView;

import java.util.List;

public final class HomeComboController implements View.OnClickListener {

    /**
     * Stays null until the first show() calls create(), which is why dismiss() checks it.
     */
    public Dialog                 dialog;
    public View                   contentView;
    public ImageView              imageView;
    public TextView               titleText;
    public NoScrollGridView       cuisineGrid;
    public RadioButton            checkButton;
    /**
     * Set true in show() and false in dismiss(); the back-key handler only dismisses while it is
     * true.
     */
    public boolean isShowing = false;
    /**
     * Index into cuisines of the highlighted cell; it starts at 0 and is never reset, so the grid
     * reopens with the last pick.
     */
    int           selectedCuisine = 0;

    /**
     * Must be non-empty before OK is pressed, since index 0 is read even if the user never taps a
     * cuisine.
     */
    public List<CuisineEntityData>        cuisines;
    /**
     * Read directly by ComboAdapter on every count and bind, so it must be set before the list is
     * laid out.
     */
    public List<ComboData>                combos;
    public BaseListAdapter<CuisineEntityData> cuisineAdapter;
    public ComboAdapter                  comboAdapter;

    public interface ComboSelectListener {

        void onComboSelected(CuisineEntityData cuisine, ComboData combo,
                             boolean isChecked);
    }

    public Activity      activity;
    /**
     * Must be non-null, since the OK branch calls it directly.
     */
    private ComboSelectListener listener;

    public HomeComboController(Activity context, ComboSelectListener listener) {
        this.activity = context;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by the ids given in create(): the cancel icon, the service-number
        // text and the OK text.
        switch (v.getId()) {
        case R.id.cancel:
            dismiss();
            break;
        case R.id.serviceNum:
            // Asks for confirmation first; only the confirm button places the call, and both
            // buttons close the confirmation dialog.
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
            // The local variable shadows the field, so the field is reached through this. An
            // untouched dialog reports cuisines.get(0) and combos.get(0).
            CuisineEntityData selectedCuisine = cuisines.get(this.selectedCuisine);
            ComboData selectedCombo = combos.get(comboAdapter.selectedPosition);
            listener.onComboSelected(selectedCuisine, selectedCombo, checkButton.isChecked());
            // Closes the picker after reporting; the views and selections are kept for the next
            // show().
            dismiss();
            break;
        default:
            break;
        }
    }

    /**
     * Builds the dialog on the first call (from the cuisines and combos set by then) and shows it.
     */
    public final void show() {
        // Later calls reuse the existing views and adapters, so both selections and the check
        // state carry over between showings.
        if (dialog == null) {
            create();
        }
        isShowing = true;
        dialog.show();
    }

    private void create() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        // Converts 12 dp to pixels with the screen density: at density 2.0 this is 24 px, and at
        // 1.5 it is 18 px.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        contentView = layout;

        LinearLayout header = new LinearLayout(activity);
        titleText = new TextView(activity);
        titleText.setText("选择菜系和套餐");
        // Zero width with weight 1 makes the title take all width the cancel icon leaves, pushing
        // the icon to the right edge.
        header.addView(titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        imageView = new ImageView(activity);
        imageView.setId(R.id.cancel);
        imageView.setImageResource(R.drawable.bt_quxiao);
        imageView.setOnClickListener(this);
        header.addView(imageView);
        layout.addView(header);

        cuisineGrid = new NoScrollGridView(activity);
        cuisineGrid.setNumColumns(3);
        // Built over the cuisines list present at creation. Each cell shows the title and is
        // highlighted when its position equals selectedCuisine.
        cuisineAdapter = new BaseListAdapter<CuisineEntityData>(activity, cuisines, R.layout.dialog_f1a_combo_item) {
            @Override
            public void convert(ViewHolder holder, int position, CuisineEntityData data) {
                TextView view = (TextView) holder.getView(R.id.textView);
                view.setText(data.title);

                if (selectedCuisine == position) {
                    view.setBackgroundResource(R.drawable.appointment_bg_checked);
                    view.setTextColor(activity.getResources()
                            .getColor(R.color.yellow_button));
                } else {
                    view.setBackgroundResource(R.drawable.appointment_bg_normal);
                    view.setTextColor(activity.getResources()
                            .getColor(R.color.gray));
                }
            }
        };
        cuisineGrid.setAdapter(cuisineAdapter);
        cuisineGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Tapping the cuisine already selected does nothing. Otherwise the index moves,
                // and a full refresh redraws both the old and the new cell.
                if (position != selectedCuisine) {
                    selectedCuisine = position;
                    cuisineAdapter.notifyDataSetChanged();
                }
            }
        });
        layout.addView(cuisineGrid);

        RecyclerView comboList = new RecyclerView(activity);
        // Horizontal and not reversed, so combos run left to right.
        comboList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        comboList.addItemDecoration(new ComboItemDivider(activity));
        comboAdapter = new ComboAdapter(activity);
        comboList.setAdapter(comboAdapter);
        layout.addView(comboList);

        // A stock RadioButton ignores toggle once it is checked; flipping the state here lets a
        // second tap clear the option.
        checkButton = new RadioButton(activity) {
            @Override
            public void toggle() {
                setChecked(!isChecked());
            }
        };
        checkButton.setText("厨师代买食材");
        layout.addView(checkButton);

        TextView serviceText = new TextView(activity);
        serviceText.setId(R.id.serviceNum);
        serviceText.setText("客服电话：4001234567");
        serviceText.setOnClickListener(this);
        layout.addView(serviceText);

        TextView okText = new TextView(activity);
        okText.setId(R.id.ok);
        okText.setText("确定");
        okText.setOnClickListener(this);
        layout.addView(okText);

        dialog = new Dialog(activity);
        // Must come before setContentView, or the platform refuses the feature request.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {

                // 0 and 4 are KeyEvent.ACTION_DOWN and KeyEvent.KEYCODE_BACK. The back press-down
                // is consumed even when not showing, and goes through dismiss() so isShowing is
                // reset. Every other key falls through to the default handling.
                if (event.getAction() == 0 && 4 == keyCode) {
                    if (isShowing) {
                        dismiss();
                    }

                    return true;
                }

                return false;
            }
        });
    }

    public final void dismiss() {
        // Before the first show() there is no dialog, so the call does nothing and isShowing stays
        // unchanged.
        if (dialog != null) {
            isShowing = false;
            dialog.dismiss();
        }
    }

    /**
     * Paints a divider drawable between neighbouring combo items and reserves room for it.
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

            // The divider spans the parent's height inside its vertical padding.
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                // The last visible child gets no divider drawn, while getItemOffsets still
                // reserves the gap after it.
                if (i == childCount - 1) {
                    continue;
                }
                android.view.View child = parent.getChildAt(i);
                android.support.v7.widget.RecyclerView.LayoutParams params = (android.support.v7.widget.RecyclerView.LayoutParams) child.getLayoutParams();
                // With a child's right edge at 200, a margin of 0 and a 2 px drawable, the bounds
                // run from 200 to 202.
                int left = child.getRight() + params.rightMargin;
                int right = left + divider.getIntrinsicWidth();

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item gets a right inset equal to the divider width, the space onDraw paints
            // into.
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    /**
     * Shows each combo name on a radio button and keeps exactly one position checked.
     */
    public final class ComboAdapter extends
                                     android.support.v7.widget.RecyclerView.Adapter {

        private Context context;
        /**
         * Index into combos of the checked item; it starts at 0, is read by the OK branch of
         * onClick and is kept across showings.
         */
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
            // Reads combos on each call, so the list must be non-null whenever the view asks for
            // its count.
            return combos.size();
        }

        @Override
        public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.home_combo_item, parent, false);
            return new ComboViewHolder(view);
        }

        @Override
        public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder,
                                     final int position) {

            ComboViewHolder vh = (ComboViewHolder) holder;
            vh.checkBox.setText(combos.get(position).comboName);
            // Sets the checked state explicitly on every bind, because a recycled holder may still
            // show a previous row's state.
            if (selectedPosition == position) {
                vh.checkBox.setChecked(true);
            } else {
                vh.checkBox.setChecked(false);
            }

            // A fresh listener is set on each bind, capturing that bind's position as the value a
            // tap stores.
            vh.checkBox.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    // notify the adapter's observers so the checked state is redrawn
                    ComboAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }
}

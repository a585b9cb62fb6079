/*
 * Drives a dialog where the user picks one cuisine from a grid, one of three combos from radio
 * buttons, and a buy-other option, then hands the choice to an OnMealListenner. Callers must call
 * setData, then create, then show: create reads both lists and builds the dialog that show and
 * dismiss act on. The selection lives in index for the cuisine, which the grid highlights, and in
 * comboIndex for the combo, taken from the clicked button's tag.
 */
package march.android.goodchef.utils.controller;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obdavex.cook.R;

import java.util.List;

import march.android.goodchef.listenner.OnMealListenner;
import march.android.goodchef.servicebean.ComboBean;
import march.android.goodchef.servicebean.CuisineBean;
import march.android.utils.adapter.CommonAdapter;
import march.android.utils.adapter.ViewHolder;
import march.android.widget.gridview.NoScrollGridView;

public class HomeComboController implements View.OnClickListener {
    private Context context;
    private OnMealListenner listenner;
    private Dialog dialog;
    private ImageView exitImageView;
    private TextView okTextView;
    private View rootView;

    private NoScrollGridView cuisineGridView;
    private List<CuisineBean> cuisineBeans;
    private CommonAdapter<CuisineBean> cuisineAdapter;
    /**
     * Position of the selected cuisine. It is 0 by default, so the first cuisine is chosen unless
     * another one is tapped.
     */
    private int index = 0;
    private RadioButton buyOther;

    private List<ComboBean> comboBeans;
    /**
     * create labels button i with combo i, so comboBeans needs at least three entries.
     */
    private int[] ids = {R.id.cuisine1, R.id.cuisine2, R.id.cuisine3};
    private RadioButton[] buttons = new RadioButton[ids.length];
    /**
     * Changes only when a combo button is clicked, so without a click the first combo is reported.
     */
    private int comboIndex = 0;

    /**
     * Tracks visibility through this class's own show and dismiss. isShowing returns this flag,
     * not the dialog's state.
     */
    private boolean show = false;

    public HomeComboController(Context context, OnMealListenner listenner) {
        this.context = context;
        this.listenner = listenner;
    }

    public void setData(List<CuisineBean> cuisineBeans, List<ComboBean> comboBeans) {
        this.cuisineBeans = cuisineBeans;
        this.comboBeans = comboBeans;
    }

    @SuppressLint("InflateParams")
    public HomeComboController create() {
        dialog = new Dialog(context, R.style.ha_dialog_style);
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_f1a_combo, null);

        exitImageView = (ImageView) rootView.findViewById(R.id.cancel);
        okTextView = (TextView) rootView.findViewById(R.id.ok);

        exitImageView.setOnClickListener(this);
        okTextView.setOnClickListener(this);

        cuisineGridView = (NoScrollGridView) rootView.findViewById(R.id.cuisineGridView);
        cuisineAdapter = new CommonAdapter<CuisineBean>(context, cuisineBeans, R.layout.dialog_f1a_combo_item) {

            @Override
            public void convert(ViewHolder holder, int position, CuisineBean item) {
                TextView textView = (TextView) holder.getViewById(R.id.textView);
                textView.setText(item.getTitle());

                // Only the cell at index gets the checked background and yellow text. Every other
                // cell is set back to the normal look, so moving the selection clears the old
                // highlight.
                if (HomeComboController.this.index == position) {
                    textView.setBackgroundResource(R.drawable.appointment_bg_checked);
                    textView.setTextColor(HomeComboController.this.context.getResources().getColor(R.color.yellow_button));
                } else {
                    textView.setBackgroundResource(R.drawable.appointment_bg_normal);
                    textView.setTextColor(HomeComboController.this.context.getResources().getColor(R.color.gray));
                }
            }
        };
        cuisineGridView.setAdapter(cuisineAdapter);
        cuisineGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the already selected cuisine does nothing. Otherwise the new index is
                // stored and the grid is redrawn, so convert moves the highlight.
                if (position == index) {
                    return;
                }
                index = position;
                cuisineAdapter.notifyDataSetChanged();
            }
        });

        for (int i = 0; i < ids.length; i++) {
            buttons[i] = (RadioButton) rootView.findViewById(ids[i]);
            buttons[i].setText(comboBeans.get(i).getComboName());
            buttons[i].setTag(i);
            buttons[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    comboIndex = (Integer) v.getTag();
                }
            });
        }

        buyOther = (RadioButton) rootView.findViewById(R.id.buy_other);
        dialog.setContentView(rootView);
        // The dialog ignores cancel requests, so the key listener handles the back key itself. On
        // key down it closes through dismiss(), keeping the show flag in step, and consumes the
        // event.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = false;
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (KeyEvent.KEYCODE_BACK == keyCode)) {
                    result = true;
                    if (isShowing()) {
                        dismiss();
                    }
                }
                return result;
            }
        });
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;

            case R.id.ok:
                // index and comboIndex are positions in cuisineBeans and comboBeans, so both lists
                // must still hold those positions.
                CuisineBean cuisineBean = cuisineBeans.get(index);
                ComboBean comboBean = comboBeans.get(comboIndex);
                listenner.onMealSelected(cuisineBean, comboBean, buyOther.isChecked());
                dismiss();
                break;

            default:
                break;
        }
    }

    public void show() {
        // Before create, dialog is null, so show and dismiss do nothing.
        if (dialog != null) {
            show = true;
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            show = false;
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return show;
    }

}

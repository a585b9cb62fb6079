/*
 * Turns cuisine titles into badge icons, and short texts into rounded single-line label views,
 * building both in code instead of inflating layouts.
 */
package march.android.goodchef.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavex.cook.R;

public class CuisineUtils {

    /**
     * Badge drawables indexed by getCuisine's result, so their order must match the indices that
     * method returns.
     */
    private static int[] cuisines = {R.drawable.chef_c, R.drawable.chef_x, R.drawable.chef_j, R.drawable.chef_y, R.drawable.chef_d, R.drawable.chef_b};

    /**
     * Matches six exact titles to indices 0 to 5; any other title also gets index 4 and shares
     * that badge. A null title throws, because equals is called on it.
     */
    private static int getCuisine(String cuisine) {
        int n;
        if (cuisine.equals("川菜")) {
            n = 0;
        } else if (cuisine.equals("湘菜")) {
            n = 1;
        } else if (cuisine.equals("家乡菜")) {
            n = 2;
        } else if (cuisine.equals("粤菜")) {
            n = 3;
        } else if (cuisine.equals("东北")) {
            n = 4;
        } else if (cuisine.equals("本帮菜")) {
            n = 5;
        } else {
            n = 4;
        }
        return n;
    }

    public static ImageView getImageView(Context context, String cuisine, int right) {
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, right, 0);
        imageView.setLayoutParams(params);
        imageView.setImageResource(cuisines[getCuisine(cuisine)]);
        return imageView;
    }

    /**
     * Uses AbsListView.LayoutParams because the view is returned as a grid cell. Padding is in
     * pixels and the text size in sp, and long text is cut with an ellipsis.
     */
    public static TextView getTextView(Context context, String text, int right) {
        TextView textView = new TextView(context);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        textView.setBackgroundResource(R.drawable.shape_border_radius_yellow);
        textView.setPadding(20, 12, 20, 12);
        textView.setText(text);
        textView.setTextColor(context.getResources().getColor(R.color.form));
        textView.setTextSize(12);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }
}

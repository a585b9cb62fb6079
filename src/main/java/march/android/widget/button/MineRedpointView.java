/*
 * Compound view that shows an icon, a title and a badge count, styled from XML attributes. The
 * constructor inflates the layout into itself and reads the attributes once; showRedpoint updates
 * the badge later.
 */
package march.android.widget.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import march.android.R;

/**
 * 这个类是针对个人中心的小红点按扭
 */
public class MineRedpointView extends LinearLayout {

    private ImageView iv_imgResource;
    private TextView tv_red_point;
    private TextView tv_tit;

    public MineRedpointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflate = LayoutInflater.from(context);
        // Passing this as root attaches the inflated layout directly to this LinearLayout.
        View view = inflate.inflate(R.layout.mine_redpoint_layout, this);
        iv_imgResource = (ImageView) view.findViewById(R.id.iv_imgResource);
        tv_red_point = (TextView) view.findViewById(R.id.tv_red_point);
        tv_tit = (TextView) view.findViewById(R.id.tv_tit);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MineRedpointView);
        iv_imgResource.setImageDrawable(typedArray.getDrawable(R.styleable.MineRedpointView_imgResource));
        tv_red_point.setBackgroundDrawable(typedArray.getDrawable(R.styleable.MineRedpointView_redPoint));
        tv_tit.setText(typedArray.getString(R.styleable.MineRedpointView_titText));
        // Without titTextColor the title is transparent, so it can't be seen.
        tv_tit.setTextColor(typedArray.getColor(R.styleable.MineRedpointView_titTextColor, Color.TRANSPARENT));
        // The default size is 14sp converted to pixels, e.g. 28 px at a scaled density of 2.0;
        // applying it as PX keeps it from being scaled twice.
        int defaultSize = typedArray.getDimensionPixelSize(R.styleable.MineRedpointView_titTextSize,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
        tv_tit.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);

        // Every attribute read must come before this recycle.
        typedArray.recycle();

    }

    public void showRedpoint(int redPointNum) {
        // INVISIBLE keeps the badge's space so the layout doesn't shift; the text is still set, so
        // 0 leaves a hidden "0".
        tv_red_point.setVisibility(redPointNum > 0 ? View.VISIBLE : View.INVISIBLE);
        tv_red_point.setText(redPointNum + "");
    }
}

/*
 * A LinearLayout that shows an icon, a title and a count badge, all styled from MineRedpointView
 * XML attributes.
 */
package com.obdavex.cook.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavex.cook.R;

public class MineRedpointView extends LinearLayout {

	private ImageView iv_imgResource;
	private TextView tv_red_point,tv_tit;
	
	public MineRedpointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With this as the root, the inflated layout is attached directly to this view.
		View view = LayoutInflater.from(context).inflate(R.layout.mine_redpoint_layout, this);
		iv_imgResource = (ImageView)view.findViewById(R.id.iv_imgResource);
		tv_red_point = (TextView)view.findViewById(R.id.tv_red_point);
		tv_tit = (TextView)view.findViewById(R.id.tv_tit);
		// Attribute indexes within R.styleable.MineRedpointView
		TypedArray a =context.obtainStyledAttributes(attrs, R.styleable.MineRedpointView);
		iv_imgResource.setImageDrawable(a.getDrawable(0));
		tv_red_point.setBackgroundDrawable(a.getDrawable(1));
		tv_tit.setText(a.getString(2));
		// The colour is read at index 4 but the size at index 3, so the order here does not follow
		// the index order.
		tv_tit.setTextColor(a.getColor(4, 0x000000));
		// The default 14 is in pixels, and COMPLEX_UNIT_PX applies the value unscaled.
		tv_tit.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(3, 14));
		// The TypedArray is recycled only once all five values are read.
		a.recycle();
	}
	
	public final void setRedPointCount(int count) {
		// A count of 0 or below hides the badge with INVISIBLE, so it keeps its space. The text is
		// still set, for example "0".
		tv_red_point.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
		tv_red_point.setText(String.valueOf(count));
	}
}

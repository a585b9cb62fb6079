/*
 * A LinearLayout that inflates a navigation bar layout and exposes its parts. These are a left
 * icon, left and right texts, two red-point badges and a bottom line. Its visibility is split:
 * setVisibility reaches only the bottom line, while setViewVisibility hides or shows the whole
 * bar.
 */
package com.obdavex.cook.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavex.cook.R;

public class CustomNavigationView extends LinearLayout {
	private ImageView redPoint1, redPoint2,leftImage;
	private TextView leftView, rightView;
	private View bottomLine;
	private Context context;

	public CustomNavigationView(Context context) {
		this(context, null);
	}

	public CustomNavigationView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressLint("NewApi")
	public CustomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		// It is inflated without a parent, so the layout's root params are dropped and addView
		// gives it this layout's default params.
		View view = LayoutInflater.from(this.context).inflate(R.layout.custom_navigation_view, null);
		leftImage = (ImageView) view.findViewById(R.id.left_image);
		redPoint1 = (ImageView) view.findViewById(R.id.red_point1);
		redPoint2 = (ImageView) view.findViewById(R.id.red_point2);
		leftView = (TextView) view.findViewById(R.id.left);
		rightView = (TextView) view.findViewById(R.id.right);
		bottomLine = view.findViewById(R.id.bottomLine);
		addView(view);
	}

	public final void setLeftText(int resId) {
		// A resId of 0 or below is ignored and leaves the current text unchanged.
		if (resId > 0) {
			leftView.setText(resId);
		}
	}

	// Only toggles the bottom line; use setViewVisibility for the whole view
	@Override
	public void setVisibility(int visibility) {
		bottomLine.setVisibility(visibility);
	}

	public void setViewVisibility(int visibility) {
		super.setVisibility(visibility);
	}

	/**
	 * Fetching the icon also makes it visible, so callers need not do it themselves.
	 */
	public ImageView getLeftImageView() {
		leftImage.setVisibility(VISIBLE);
		return leftImage;
	}
	
	public TextView getLeftView(){
		return leftView;
	}

	public TextView getRightView() {
		return rightView;
	}

	/**
	 * Returned without a change to its visibility, unlike the setters below, which always show the
	 * badge.
	 */
	public ImageView getRedPoint2() {
		return redPoint2;
	}

	/**
	 * Showing and styling happen together; the badge stays visible until a caller hides it.
	 */
	public void setRedPoint1(int resId) {
		redPoint1.setVisibility(View.VISIBLE);
		redPoint1.setBackgroundResource(resId);
	}

	public void setRedPoint2(int resId) {
		redPoint2.setVisibility(View.VISIBLE);
		redPoint2.setBackgroundResource(resId);
	}
}

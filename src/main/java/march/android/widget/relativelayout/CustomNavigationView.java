/*
 * Navigation bar that inflates custom_navigation_view, adds it as a child, and keeps references to
 * its left icon, two badge images, left and right texts and bottom divider. The one- and
 * two-argument constructors chain into the three-argument one, which calls initView, so every
 * reference is set before any setter runs. The text setters skip null strings and non-positive
 * resource ids, leaving the old text. setVisibility is overridden to reach only the divider;
 * setViewVisibility shows or hides the whole bar.
 */
package march.android.widget.relativelayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import march.android.R;

/**
 * 导航view
 * 
 *
 */
public class CustomNavigationView extends LinearLayout {
	private Context context;
	private ImageView leftImageView, redPoint1, redPoint2;
	private TextView leftView, rightView;
	private View bottomView;

	public CustomNavigationView(Context context) {
		this(context, null);
	}

	public CustomNavigationView(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	@SuppressLint("NewApi")
	public CustomNavigationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	@SuppressLint("InflateParams")
	private void initView() {
		// With a null root the inflated view loses its layout params, so addView gives it default
		// LinearLayout params.
		View view = LayoutInflater.from(context).inflate(
				R.layout.custom_navigation_view, null);
		leftImageView = (ImageView) view.findViewById(R.id.left_image);
		redPoint1 = (ImageView) view.findViewById(R.id.red_point1);
		redPoint2 = (ImageView) view.findViewById(R.id.red_point2);
		
		leftView = (TextView) view.findViewById(R.id.left);
		rightView = (TextView) view.findViewById(R.id.right);
		bottomView = view.findViewById(R.id.bottomLine);
		addView(view);
	}

	public void setText(String txtleft, String txtright) {
		if (txtleft != null)
			leftView.setText(txtleft);
		if (txtright != null)
			rightView.setText(txtright);
	}

	/**
	 * Ids of 0 or less are ignored, so 0 cannot clear a text here.
	 */
	public void setText(int txtleft, int txtright) {
		if (txtleft > 0)
			leftView.setText(txtleft);
		if (txtright > 0)
			rightView.setText(txtright);
	}

	/**
	 * 只设置底部分割线的可见性，整个控件请用setViewVisibility
	 */
	@Override
	public void setVisibility(int visible) {
		bottomView.setVisibility(visible);
	}
	
	public void setViewVisibility(int visible) {
		super.setVisibility(visible);
	}
	
	/**
	 * Fetching the left icon also makes it visible, even if the caller only wants to read it.
	 */
	public ImageView getLeftImageView() {
		leftImageView.setVisibility(View.VISIBLE);
		return leftImageView;
	}

	public TextView getLeftView() {
		return leftView;
	}

	public TextView getRightView() {
		return rightView;
	}
	
	public ImageView getRedPoint2() {
		return redPoint2;
	}
	
	/**
	 * 第一个红点
	 * @param resId 红点的背景资源
	 */
	public void setRedPoint1(int resId) {
		// The badge is made visible before its background is set, so one call both shows it and
		// styles it with resId.
		redPoint1.setVisibility(View.VISIBLE);
		redPoint1.setBackgroundResource(resId);
	}
	
	public void setRedPoint2(int resId) {
		redPoint2.setVisibility(View.VISIBLE);
		redPoint2.setBackgroundResource(resId);
	}
}

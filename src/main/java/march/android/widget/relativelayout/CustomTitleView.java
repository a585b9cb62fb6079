/*
 * Title bar with a left button, centered text and a right button, inflated from custom_title_view
 * in every constructor and added as a child. Callers set each button's compound icon, the three
 * texts, the text colors and the click listeners, or reach the views through the getters. Each
 * setter handles every side on its own, so one call can change one side and leave the others. Null
 * strings, null listeners and zero colors are skipped. A non-positive icon id removes the icon,
 * and a zero text id clears the text.
 */
package march.android.widget.relativelayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import march.android.R;

/**
 * 
 * 可带左右自定义图标和两个按钮的标题导航栏
 * 在代码中设置左右按钮的点击事件
 * 
 *
 */
public class CustomTitleView extends LinearLayout {
	private Context context;
	private Button left_view, right_view;
	private TextView center_view;

	public CustomTitleView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public CustomTitleView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		initView();
	}
	
	@SuppressLint("NewApi")
	public CustomTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	@SuppressLint("InflateParams")
	private void initView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.custom_title_view, null);
		left_view = (Button) view.findViewById(R.id.left);
		center_view = (TextView) view.findViewById(R.id.center);
		right_view = (Button) view.findViewById(R.id.right);
		addView(view);
	}
	
	/**
	 * 为左边按钮添加图标
	 * @param resId 为左图标，<=0没有图标，>0为给定的id
	 */
	public void setLeftDrawable(int resId) {
		// setCompoundDrawables draws with the drawable's existing bounds, so they are set by hand
		// from its minimum size; a 48x48 icon gets bounds 0, 0, 48, 48.
		if (resId > 0) {
			Drawable leftDrawable;
			leftDrawable = getResources().getDrawable(resId);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			left_view.setCompoundDrawables(leftDrawable, null, null, null);
		}else {
			// A resId of 0 or less clears all four compound drawables of the left button, not only
			// the left one.
			left_view.setCompoundDrawables(null, null, null, null);
		}
	}
	
	public void setRightDrawable(int resId) {
		if (resId > 0) {
			Drawable rightDrawable;
			rightDrawable = getResources().getDrawable(resId);
			rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
			right_view.setCompoundDrawables(null, null, rightDrawable, null);
		}else {
			// Same rule as the left button: every side of the right button is cleared.
			right_view.setCompoundDrawables(null, null, null, null);
		}
	}
	
	public void setText(String txtleft, String txtcenter, String txtright) {
		if (txtleft != null)
			left_view.setText(txtleft);
		if (txtcenter != null)
			center_view.setText(txtcenter);
		if (txtright != null)
			right_view.setText(txtright);
	}
	
	/**
	 * 
	 * @param txtleft	//为0的时候清空文字
	 * @param txtcenter
	 * @param txtright
	 */
	public void setText(int txtleft, int txtcenter, int txtright) {
		// Each id is checked on its own: a positive id loads that string resource, 0 sets empty
		// text, and a negative id such as -1 leaves the view unchanged.
		if (txtleft > 0) {
			left_view.setText(txtleft);
		}else if (txtleft == 0) {
			left_view.setText("");
		}
		if (txtcenter > 0) {
			center_view.setText(txtcenter);
		}else if (txtcenter == 0) {
			center_view.setText("");
		}
		if (txtright > 0) {
			right_view.setText(txtright);
		}else if (txtright == 0) {
			right_view.setText("");
		}
	}
	/**
	 * A null listener is ignored, so this cannot remove a listener that was set before.
	 */
	public void setLeftOnClickListener(View.OnClickListener leftClickListener) {
		if (leftClickListener != null)
			left_view.setOnClickListener(leftClickListener);
	}
	
	public void setRightOnClickListener(View.OnClickListener rightClickListener) {
		if (rightClickListener != null)
			right_view.setOnClickListener(rightClickListener);
	}
	
	/**
	 * Sets both listeners in one call, skipping either one that is null, like the single-side
	 * setters.
	 */
	public void setOnClickListener(View.OnClickListener leftClickListener, View.OnClickListener rightClickListener) {
		if (leftClickListener != null)
			left_view.setOnClickListener(leftClickListener);
		if (rightClickListener != null)
			right_view.setOnClickListener(rightClickListener);
	}
	
	/**
	 * Because 0 is skipped, fully transparent black (0x00000000) can never be applied through this
	 * method.
	 */
	public void setTextColor(int leftColor, int centerColor, int rightColor) {
		// Any nonzero color is applied; 0 leaves that color as it was.
		if (leftColor != 0)
			left_view.setTextColor(leftColor);
		if (centerColor != 0)
			center_view.setTextColor(centerColor);
		if (rightColor != 0)
			right_view.setTextColor(rightColor);
	}

	/**
	 * The getters return the live child views, so changes made through them bypass the setters'
	 * null and zero rules.
	 */
	public Button getLeftView() {
		return left_view;
	}

	public Button getRightView() {
		return right_view;
	}
	
	public TextView getCenterView() {
		return center_view;
	}
}

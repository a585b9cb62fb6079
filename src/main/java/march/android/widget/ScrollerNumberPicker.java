package march.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import march.android.R;

/**
 * 滚动选择器: one column of strings that is dragged up and down; the row in the middle, between two
 * lines, is the selected one. While dragging the listener hears selecting(index, text) whenever
 * the middle row changes, and on release the column settles on a row and it hears
 * endSelect(index, text).
 * <p>
 * Layout attributes (NumberPicker): itemNumber (rows shown, default 5), unitHight (row height),
 * normalTextColor/normalTextSize, selecredTextColor/selecredTextSize, lineColor and isEnable.
 */
public class ScrollerNumberPicker extends View {

	/**
	 * Told about the row in the middle.
	 */
	public interface OnSelectListener {
		void endSelect(int id, String text);

		void selecting(int id, String text);
	}

	private ArrayList<String> dataList = new ArrayList<String>();
	private OnSelectListener onSelectListener;

	private int itemNumber;
	private float unitHeight;
	private int normalColor;
	private float normalTextSize;
	private int selectedColor;
	private float selectedTextSize;
	private int lineColor;
	private boolean isEnable;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();

	// Scroll of the column in px: row i is in the middle at offset i * unitHeight.
	private float offset = 0;
	private int selected = 0;
	private float lastY;

	public ScrollerNumberPicker(Context context) {
		this(context, null);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPicker);
		itemNumber = a.getInt(R.styleable.NumberPicker_itemNumber, 5);
		unitHeight = a.getDimension(R.styleable.NumberPicker_unitHight, dp(40));
		normalColor = a.getColor(R.styleable.NumberPicker_normalTextColor, 0xff999999);
		normalTextSize = a.getDimension(R.styleable.NumberPicker_normalTextSize, sp(14));
		selectedColor = a.getColor(R.styleable.NumberPicker_selecredTextColor, 0xff333333);
		selectedTextSize = a.getDimension(R.styleable.NumberPicker_selecredTextSize, sp(18));
		lineColor = a.getColor(R.styleable.NumberPicker_lineColor, 0xffdddddd);
		isEnable = a.getBoolean(R.styleable.NumberPicker_isEnable, true);
		a.recycle();
		if (itemNumber < 1) {
			itemNumber = 1;
		}
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(lineColor);
		linePaint.setStrokeWidth(Math.max(1, dp(1)));
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	/**
	 * Shows the given rows, with the first one selected.
	 */
	public void setData(ArrayList<String> data) {
		dataList = data != null ? data : new ArrayList<String>();
		selected = 0;
		offset = 0;
		invalidate();
	}

	/**
	 * Selects row index without telling the listener. An index outside the rows is ignored.
	 */
	public void setDefault(int index) {
		if (index < 0 || index >= dataList.size()) {
			return;
		}
		selected = index;
		offset = index * unitHeight;
		invalidate();
	}

	public int getSelected() {
		return selected;
	}

	/**
	 * The selected row's text, or "" when there are no rows.
	 */
	public String getSelectedText() {
		if (selected < 0 || selected >= dataList.size()) {
			return "";
		}
		return dataList.get(selected);
	}

	public int getListSize() {
		return dataList.size();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The column takes the width it is offered; rows shown times row height is its height.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? (int) dp(100)
				: MeasureSpec.getSize(widthMeasureSpec);
		int height = resolveSize((int) (itemNumber * unitHeight), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		for (int i = 0; i < dataList.size(); i++) {
			float rowCenter = centerY + i * unitHeight - offset;
			// Only rows at least partly inside the view are drawn.
			if (rowCenter < -unitHeight || rowCenter > getHeight() + unitHeight) {
				continue;
			}
			boolean isSelected = i == selected;
			textPaint.setColor(isSelected ? selectedColor : normalColor);
			textPaint.setTextSize(isSelected ? selectedTextSize : normalTextSize);
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			float baseline = rowCenter - (fm.ascent + fm.descent) / 2;
			canvas.drawText(dataList.get(i), centerX, baseline, textPaint);
		}
		// The two lines around the middle row.
		float top = centerY - unitHeight / 2;
		float bottom = centerY + unitHeight / 2;
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnable || dataList.isEmpty()) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - lastY;
			lastY = event.getY();
			// Dragging down shows earlier rows; the column stops at the first and last rows.
			offset = Math.max(0, Math.min(offset - dy, (dataList.size() - 1) * unitHeight));
			int index = Math.round(offset / unitHeight);
			if (index != selected) {
				selected = index;
				if (onSelectListener != null) {
					onSelectListener.selecting(selected, dataList.get(selected));
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Settle on the nearest row.
			selected = Math.round(offset / unitHeight);
			offset = selected * unitHeight;
			invalidate();
			if (onSelectListener != null) {
				onSelectListener.endSelect(selected, dataList.get(selected));
			}
			break;
		default:
			break;
		}
		return true;
	}

	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private float sp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
	}
}

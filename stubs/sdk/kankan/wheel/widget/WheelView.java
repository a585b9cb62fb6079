// Stand-in for the android-wheel (kankan) widget: a small working vertical picker. It draws the
// visible items around the selected one (between two lines), scrolls by touch and fling and
// settles on an item, and tells OnWheelChangedListener whenever the current item changes
// (setCurrentItem included). Not cyclic.
package kankan.wheel.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends View {

    private static final int SELECTED_COLOR = 0xFF333333;
    private static final int OTHER_COLOR = 0xFFAAAAAA;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Selected and other items differ only by these two text colours and two plain lines; the
     * kankan library instead marks the selection with a centre drawable and shades the top and
     * bottom with gradient shadows.
     */
    private final Paint linePaint = new Paint();
    private final int itemHeight;
    private final Scroller scroller;
    private final GestureDetector gestures;

    private WheelViewAdapter adapter;
    private int visibleItems = 5;
    private int currentItem;
    /** Scroll position in pixels: item i is centred when pos == i * itemHeight. */
    private int pos;
    private boolean touching;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        float scaled = context.getResources().getDisplayMetrics().scaledDensity;
        // Item height is fixed here at 40dp. The library takes it from the measured height of the
        // item views that its adapter builds.
        itemHeight = Math.round(40 * density);
        textPaint.setTextSize(16 * scaled);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(Math.max(1, density));
        scroller = new Scroller(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                setPos(pos + Math.round(dy));
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                scroller.fling(0, pos, 0, Math.round(-vy), 0, 0, 0, maxPos());
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    /** Colour of the two lines around the selected item, as a colour resource id. */
    public void setWheelLine(int colorRes) {
        try {
            linePaint.setColor(getResources().getColor(colorRes));
        } catch (Resources.NotFoundException e) {
            linePaint.setColor(Color.LTGRAY);
        }
        invalidate();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        scroller.forceFinished(true);
        currentItem = Math.max(0, Math.min(currentItem, count() - 1));
        pos = currentItem * itemHeight;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (count() == 0) {
            return;
        }
        scroller.forceFinished(true);
        setPos(Math.max(0, Math.min(index, count() - 1)) * itemHeight);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int maxPos() {
        return Math.max(0, count() - 1) * itemHeight;
    }

    private void setPos(int newPos) {
        pos = Math.max(0, Math.min(newPos, maxPos()));
        int item = count() == 0 ? 0 : Math.round(pos / (float) itemHeight);
        if (item != currentItem) {
            int old = currentItem;
            currentItem = item;
            for (OnWheelChangedListener l : new ArrayList<>(changingListeners)) {
                l.onChanged(this, old, item);
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        for (int i = 0; i < count(); i++) {
            CharSequence text = adapter.getItemText(i);
            if (text != null) {
                width = Math.max(width, Math.round(textPaint.measureText(text, 0, text.length())));
            }
        }
        width += itemHeight + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerY = getHeight() / 2;
        float centerX = getWidth() / 2f;
        float textOffset = -(textPaint.ascent() + textPaint.descent()) / 2f;
        int n = count();
        int first = Math.max(0, (pos - centerY) / itemHeight - 1);
        int last = Math.min(n - 1, (pos + centerY) / itemHeight + 1);
        for (int i = first; i <= last; i++) {
            // Items are plain text drawn straight onto the canvas. In the library, the adapter
            // supplies a View for each item through getItem, and this adapter interface has no
            // such method.
            CharSequence text = adapter.getItemText(i);
            if (text == null) {
                continue;
            }
            textPaint.setColor(i == currentItem ? SELECTED_COLOR : OTHER_COLOR);
            float y = centerY + i * itemHeight - pos + textOffset;
            canvas.drawText(text, 0, text.length(), centerX, y, textPaint);
        }
        float half = itemHeight / 2f;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, linePaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || count() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                scroller.forceFinished(true);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
            default:
                break;
        }
        gestures.onTouchEvent(event);
        if (!touching) {
            postInvalidateOnAnimation();
        }
        return true;
    }

    /** Runs the fling, then settles the wheel on the current item. */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            setPos(scroller.getCurrY());
            postInvalidateOnAnimation();
        } else if (!touching && pos != currentItem * itemHeight) {
            scroller.startScroll(0, pos, 0, currentItem * itemHeight - pos, 200);
            postInvalidateOnAnimation();
        }
    }
}

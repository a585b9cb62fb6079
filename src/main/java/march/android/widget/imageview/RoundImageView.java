package march.android.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import march.android.R;

/**
 * ImageView that shows its image cut to a circle (chef head images), optionally ringed by an
 * outer and an inner border (roundImageView attributes borderOutSideColor/Width,
 * borderInSideColor/Width). A border is drawn only when its width is above 0.
 */
public class RoundImageView extends ImageView {

	private int outSideColor;
	private int outSideWidth;
	private int inSideColor;
	private int inSideWidth;

	private final Path clipPath = new Path();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundImageView);
			outSideColor = a.getColor(R.styleable.roundImageView_borderOutSideColor, 0);
			outSideWidth = a.getDimensionPixelSize(R.styleable.roundImageView_borderOutSideWidth, 0);
			inSideColor = a.getColor(R.styleable.roundImageView_borderInSideColor, 0);
			inSideWidth = a.getDimensionPixelSize(R.styleable.roundImageView_borderInSideWidth, 0);
			a.recycle();
		}
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (width == 0 || height == 0) {
			return;
		}
		float cx = width / 2f;
		float cy = height / 2f;
		// The circle fits the smaller side; the borders are inside it, the image inside them.
		float radius = Math.min(width, height) / 2f;
		float imageRadius = radius - outSideWidth - inSideWidth;

		clipPath.reset();
		clipPath.addCircle(cx, cy, imageRadius, Path.Direction.CW);
		int saveCount = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);

		if (inSideWidth > 0) {
			borderPaint.setColor(inSideColor);
			borderPaint.setStrokeWidth(inSideWidth);
			canvas.drawCircle(cx, cy, imageRadius + inSideWidth / 2f, borderPaint);
		}
		if (outSideWidth > 0) {
			borderPaint.setColor(outSideColor);
			borderPaint.setStrokeWidth(outSideWidth);
			canvas.drawCircle(cx, cy, radius - outSideWidth / 2f, borderPaint);
		}
	}
}

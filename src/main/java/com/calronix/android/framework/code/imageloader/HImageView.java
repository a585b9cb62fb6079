/*
 * An ImageView with only the three standard view constructors, so it can be inflated from XML and
 * styled like a plain ImageView; it adds no behaviour of its own.
 */
package com.calronix.android.framework.code.imageloader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 显示网络图片的 ImageView（图片由 {@link ImageLoader} 载入）
 */
public class HImageView extends ImageView {

	public HImageView(Context context) {
		super(context);
	}

	public HImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}

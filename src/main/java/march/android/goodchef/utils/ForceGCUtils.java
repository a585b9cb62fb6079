/*
 * Frees the memory held by an ImageView's image and background. It detaches both drawables from
 * the view, then clears each one's callback and recycles the Bitmap inside any BitmapDrawable.
 */
package march.android.goodchef.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 释放图片占用的内存
 */
public class ForceGCUtils {

    private ForceGCUtils() {
    }

    /**
     * 解除 ImageView 的图片与背景, 并回收其中的 Bitmap
     */
    public static void recycleImageViewResource(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        Drawable background = imageView.getBackground();
        // Both drawables are read before the view lets go of them, and the view drops them before
        // their bitmaps are recycled, so the view no longer holds a bitmap that is about to be
        // recycled.
        imageView.setImageDrawable(null);
        imageView.setBackgroundDrawable(null);
        recycle(drawable);
        recycle(background);
    }

    private static void recycle(Drawable drawable) {
        if (drawable != null) {
            // Clearing the callback stops the drawable from keeping a reference back to the view.
            drawable.setCallback(null);
        }
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // Skips a bitmap that is already recycled, for example when the image and the
            // background share one bitmap.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}

/*
 * Plays an add-to-cart effect: setAnim places a small image at a window position on a transparent
 * full-window layer over the decor view, moves it to the target icon in 500 ms, then hides and
 * removes it. getAnimLayout builds that layer once and reuses it while attached, so calls share
 * one overlay.
 */
package march.android.goodchef.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 加入购物车动画: 小图从点击位置抛向购物车图标
 */
public class AnimUtils {

    private static final long DURATION = 500;

    private final Activity mActivity;
    /** 动画终点(购物车图标) */
    private final ImageView mTarget;
    /** 覆盖在窗口上的动画层 */
    private ViewGroup mAnimLayout;

    public AnimUtils(Activity activity, ImageView target) {
        mActivity = activity;
        mTarget = target;
    }

    /**
     * @param view          要移动的小图(尚未加入布局)
     * @param startLocation 起点在窗口中的坐标(getLocationInWindow)
     */
    public void setAnim(final ImageView view, int[] startLocation) {
        // Without an activity there is no window to draw on, and a null view or start point leaves
        // nothing to move, so the call does nothing.
        if (mActivity == null || view == null || startLocation == null) {
            return;
        }
        final ViewGroup animLayout = getAnimLayout();
        // Keeps the size the caller set on the image, falling back to wrap-content when it has no
        // layout params.
        int width = view.getLayoutParams() != null ? view.getLayoutParams().width : ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = view.getLayoutParams() != null ? view.getLayoutParams().height : ViewGroup.LayoutParams.WRAP_CONTENT;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.leftMargin = startLocation[0];
        lp.topMargin = startLocation[1];
        view.setLayoutParams(lp);
        animLayout.addView(view);

        // With a null target the end stays at (0, 0), so the image flies to the window's top-left
        // corner.
        int[] endLocation = new int[2];
        if (mTarget != null) {
            mTarget.getLocationInWindow(endLocation);
        }
        // Deltas from the start, since TranslateAnimation offsets from the view's own place; start
        // (100, 800) and cart (40, 1700) give endX -60 and endY 900.
        int endX = endLocation[0] - startLocation[0];
        int endY = endLocation[1] - startLocation[1];

        TranslateAnimation translateX = new TranslateAnimation(0, endX, 0, 0);
        translateX.setInterpolator(new LinearInterpolator());
        translateX.setFillAfter(true);
        TranslateAnimation translateY = new TranslateAnimation(0, 0, 0, endY);
        translateY.setInterpolator(new AccelerateInterpolator());
        translateY.setFillAfter(true);

        // false lets each move keep its own interpolator; linear across with accelerating fall
        // bends the path into a curve.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateY);
        set.addAnimation(translateX);
        set.setDuration(DURATION);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding first stops the image from showing back at its start, since the set does
                // not fill after.
                view.setVisibility(View.GONE);
                // 动画结束后移除小图(在下一帧移除, 避免在绘制过程中修改布局)
                animLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        animLayout.removeView(view);
                    }
                });
            }
        });
        view.startAnimation(set);
    }

    /** 在窗口根布局上加一层全屏透明布局, 只创建一次 */
    private ViewGroup getAnimLayout() {
        // A layer that lost its parent is rebuilt rather than reused.
        if (mAnimLayout == null || mAnimLayout.getParent() == null) {
            ViewGroup rootView = (ViewGroup) mActivity.getWindow().getDecorView();
            FrameLayout animLayout = new FrameLayout(mActivity);
            animLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            animLayout.setBackgroundResource(android.R.color.transparent);
            // Added last, so it sits above the activity's content and the image is drawn on top.
            rootView.addView(animLayout);
            mAnimLayout = animLayout;
        }
        return mAnimLayout;
    }
}

/*
 * Wraps each page's content in a vertical column under an AppBar made by setContentView, keeps the
 * bar's title in step with the Activity title, and routes its clicks: back finishes the page, any
 * other item goes to each of the three optional listeners. appBar is null until setContentView
 * runs, so the back-button, icon and right-text setters do nothing before then.
 */
package com.calronix.android.framework.actionbar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calronix.android.framework.base.BaseActivity;

/**
 * 带标题栏的页面: setContentView 的内容放在标题栏(左边返回, 中间标题, 右边可选的文字项)下面。
 * 标题随 setTitle 改变；右边的文字项被点击时各监听器收到 {@link AppBar#ITEM_RIGHT}。
 */
public class AppBarActivity extends BaseActivity {

    private AppBar appBar;
    private boolean appBarRemoved;
    private AppBar.OnItemClickListener itemClickListener;
    private AppBarMenu.OnMenuItemClickListener menuItemClickListener;
    private AppBarActions.OnActionClickListener actionClickListener;

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent drops the layout_ attributes of the XML root; the column
        // below supplies new layout params.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        // Set by an earlier hideAppBar: content goes in unwrapped and appBar stays null.
        if (appBarRemoved) {
            super.setContentView(view);
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Each call builds a fresh bar, so a second setContentView replaces the first one, whose
        // title starts again from getTitle().
        appBar = new AppBar(this);
        appBar.setTitle(getTitle());
        appBar.setOnItemClickListener(new AppBar.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // The back item finishes the page and returns, so no listener ever sees ITEM_BACK.
                if (index == AppBar.ITEM_BACK) {
                    finish();
                    return;
                }
                // All three listeners get the same index, in this order; any of them may be null.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(index);
                }
                if (menuItemClickListener != null) {
                    menuItemClickListener.onMenuItemClick(index);
                }
                if (actionClickListener != null) {
                    actionClickListener.onActionClick(index);
                }
            }
        });
        root.addView(appBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 gives the content all height left below the bar.
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Activity.setTitle calls onTitleChanged, which is how the title setters reach the bar; a
        // title set before setContentView is picked up from getTitle() when the bar is made.
        if (appBar != null) {
            appBar.setTitle(title);
        }
    }

    public void setAppBarTitle(String title) {
        setTitle(title);
    }

    /** 同 {@link #setAppBarTitle(String)} */
    public void setActionBarTitle(String title) {
        setTitle(title);
    }

    /** 同 {@link #setAppBarTitle(String)} */
    public void setTitleText(String title) {
        setTitle(title);
    }

    /** 同 {@link #setAppBarTitle(String)} */
    public void setBarTitle(String title) {
        setTitle(title);
    }

    /**
     * 不显示标题栏；在 setContentView 之前调用时内容不再放在标题栏下面
     */
    public void hideAppBar() {
        appBarRemoved = true;
        // Called after setContentView, the bar only becomes GONE and the weighted content takes
        // its space.
        if (appBar != null) {
            appBar.setVisibility(View.GONE);
        }
    }

    /** 同 {@link #hideAppBar()} */
    public void removeActionBar() {
        hideAppBar();
    }

    /**
     * 页面的布局自带标题栏(返回键)：不显示本标题栏
     */
    public void setupAppBar() {
        hideAppBar();
    }

    /** 返回键的可见性(View.VISIBLE / INVISIBLE / GONE) */
    public void showBackButton(int visibility) {
        if (appBar != null) {
            appBar.setBackVisibility(visibility);
        }
    }

    /** 返回键的图标；0 时不显示返回键 */
    public void setHeaderIcon(int resId) {
        if (appBar != null) {
            appBar.setBackIcon(resId);
        }
    }

    /**
     * 滑动返回的手势模式：本标题栏没有滑动返回，只有 0(关闭)
     */
    public void setTouchMode(int mode) {
    }

    /** 右边的文字项；null 时不显示 */
    public void setAppBarRightText(String text) {
        if (appBar != null) {
            appBar.setRightText(text);
        }
    }

    /** 同 {@link #setAppBarRightText(String)} */
    public void setRightMenuText(String text) {
        setAppBarRightText(text);
    }

    /** 同 {@link #setAppBarRightText(String)} */
    public void setActionText(String text) {
        setAppBarRightText(text);
    }

    public void setOnAppBarItemClickListener(AppBar.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnMenuItemClickListener(AppBarMenu.OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    public void setOnActionClickListener(AppBarActions.OnActionClickListener listener) {
        actionClickListener = listener;
    }
}

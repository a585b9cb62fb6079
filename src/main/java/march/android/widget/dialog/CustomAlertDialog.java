/*
 * Builds an alert dialog entirely in code, with no layout file. The Builder stores the title,
 * message, button texts, listeners and cancelable flag; create turns them into a vertical white
 * panel with rounded corners that holds an optional title, an optional message and, when any
 * button text is present, a divider and a row of equal-width buttons. The panel is four fifths of
 * the screen width wide.
 */
package march.android.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 自定义提示框: a title, a message and up to two buttons, built through {@link Builder}.
 */
public class CustomAlertDialog extends Dialog {

    /**
     * Plain Dialog constructor; the content is set later by Builder.create.
     */
    public CustomAlertDialog(Context context) {
        super(context);
    }

    /**
     * Collects the texts and listeners; create() builds the dialog from them. A button whose text
     * is null or empty is left out. A button without a listener just closes the dialog.
     */
    public static class Builder {
        private Context mContext;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * True by default, so the back key closes the dialog unless setCancelable(false) is
         * called.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The text decides whether the button is shown; a null listener keeps the button but makes
         * it only dismiss.
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CustomAlertDialog create() {
            final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
            // FEATURE_NO_TITLE has to be requested before setContentView below, or Android throws
            // when the feature is requested.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            // The 8dp radius only shows because the window background is made transparent further
            // down.
            bg.setCornerRadius(dp(8));
            root.setBackgroundDrawable(bg);

            // isEmpty trims first, so a title of only spaces is also left out.
            if (!isEmpty(title)) {
                TextView titleView = new TextView(mContext);
                titleView.setText(title);
                titleView.setTextColor(Color.BLACK);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setGravity(Gravity.CENTER);
                // The title has no bottom padding; the message's top padding supplies the gap
                // between the two.
                titleView.setPadding(dp(16), dp(16), dp(16), 0);
                root.addView(titleView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (!isEmpty(message)) {
                TextView messageView = new TextView(mContext);
                messageView.setText(message);
                messageView.setTextColor(Color.DKGRAY);
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                messageView.setGravity(Gravity.CENTER);
                messageView.setPadding(dp(16), dp(16), dp(16), dp(16));
                root.addView(messageView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            boolean hasNegative = !isEmpty(negativeText);
            boolean hasPositive = !isEmpty(positiveText);
            if (hasNegative || hasPositive) {
                // This one-pixel line separates the text from the buttons and is added only when a
                // button row follows.
                root.addView(line(), new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
                LinearLayout buttons = new LinearLayout(mContext);
                buttons.setOrientation(LinearLayout.HORIZONTAL);
                // Cancel on the left, confirm on the right.
                if (hasNegative) {
                    buttons.addView(button(dialog, negativeText, Color.GRAY, negativeListener,
                            DialogInterface.BUTTON_NEGATIVE), weighted());
                }
                // The vertical one-pixel divider appears only when both buttons are shown.
                if (hasNegative && hasPositive) {
                    buttons.addView(line(), new LinearLayout.LayoutParams(1,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
                if (hasPositive) {
                    buttons.addView(button(dialog, positiveText, Color.rgb(0x2b, 0x8c, 0xe8),
                            positiveListener, DialogInterface.BUTTON_POSITIVE), weighted());
                }
                // The button row is a fixed 48dp tall; a lone button gets the whole width, two
                // buttons split it in half.
                root.addView(buttons, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
            }

            // Four fifths of the screen width, on a transparent window so the corners show.
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // e.g. a 1080px-wide screen gives a 1080 * 4 / 5 = 864px-wide panel; the height wraps
            // the content.
            dialog.setContentView(root, new ViewGroup.LayoutParams(dm.widthPixels * 4 / 5,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(cancelable);
            return dialog;
        }

        private TextView button(final CustomAlertDialog dialog, String text, int color,
                final DialogInterface.OnClickListener listener, final int which) {
            TextView button = new TextView(mContext);
            button.setText(text);
            button.setTextColor(color);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            button.setGravity(Gravity.CENTER);
            button.setClickable(true);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A set listener replaces the dismiss, so it has to close the dialog itself if
                    // it wants that.
                    if (listener != null) {
                        // which is BUTTON_NEGATIVE or BUTTON_POSITIVE, as passed in by create.
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            return button;
        }

        private View line() {
            View line = new View(mContext);
            line.setBackgroundColor(Color.rgb(0xdd, 0xdd, 0xdd));
            return line;
        }

        private LinearLayout.LayoutParams weighted() {
            // Zero width with weight 1 makes the buttons share the row's width equally.
            return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        }

        private int dp(float value) {
            // The cast truncates, e.g. 8dp at density 1.5 gives 12px, and 1dp at density 0.75
            // gives 0px.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    mContext.getResources().getDisplayMetrics());
        }

        private static boolean isEmpty(String s) {
            // Unlike StringUtils.isEmpty, whitespace-only text counts as empty here.
            return s == null || s.trim().length() == 0;
        }
    }
}

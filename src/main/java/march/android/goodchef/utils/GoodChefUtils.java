/*
 * Shared helpers: formatting the current time and price strings, ending pull-to-refresh states by
 * numeric code, comparing dotted version strings, placing a customer-service call after a
 * confirmation dialog, and building the order progress timeline. The timeline uses getLength to
 * map an order status code to the last reached step and colors every step up to it red.
 */
package march.android.goodchef.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.obdavex.cook.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import march.android.utils.adapter.CommonAdapter;
import march.android.utils.adapter.ViewHolder;
import march.android.widget.dialog.CustomAlertDialog;
import march.android.widget.listview.NoScrollListView;
import march.android.widget.pullableview.PullToRefreshLayout;

@SuppressLint("InflateParams")
public class GoodChefUtils {
    
    /**
     * Formats the current time as "yyyy-MM-dd HH:mm:ss" in the device's default locale and time
     * zone.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * Gives a price string exactly two decimals by editing the text, not by arithmetic. null or
     * "null" gives "0.00", "12" gives "12.00" and "12.5" gives "12.50". Longer fractions are cut
     * without rounding, so "12.345" gives "12.34".
     */
    public static String checkPrice(String price) {
        if (price == null) {
            return "0.00";
        } else {
            if (price.equals("null")) {
                return "0.00";
            }
            int p = price.indexOf(".");
            if (p == -1) {
                return price + ".00";
            } else {
                int length = price.length() - (p + 1);
                switch (length) {
                case 1:
                    return price + "0";
                case 2:
                default:
                    return price.substring(0, p + 1 + 2);
                }
            }
        }
    }

    /**
     * Applies the same two-decimal rule, then inserts the result into the format string resource
     * resId.
     */
    public static String checkPrice(Context context, int resId, String price) {
        return context.getResources().getString(resId, checkPrice(price));
    }

    /**
     * Codes 1 and 2 end a refresh with success or failure, and 3 and 4 end a load-more with
     * success or failure; any other code leaves the layout unchanged.
     */
    public static void loadFinish(PullToRefreshLayout pullToRefreshLayout, int action) {
        switch (action) {
        case 1:
            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            break;
        case 2:
            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
            break;
        case 3:
            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            break;
        case 4:
            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
            break;
        }
    }

    /**
     * Returns true only when appVersion is strictly newer. Both strings must be exactly five
     * characters long, read as single digits at indices 0, 2 and 4, and the first differing digit
     * decides. Other lengths, or lengths that differ, return false.
     */
    public static boolean checkVersion(String appVersion, String currentAppVersion) {
        if (appVersion.length() == currentAppVersion.length() && appVersion.length() == 5) {
            if (Integer.parseInt(appVersion.substring(0, 1)) != Integer.parseInt(currentAppVersion.substring(0, 1))) {
                return Integer.parseInt(appVersion.substring(0, 1)) > Integer.parseInt(currentAppVersion.substring(0, 1));
            } else if (Integer.parseInt(appVersion.substring(2, 3)) != Integer.parseInt(currentAppVersion.substring(2, 3))) {
                return Integer.parseInt(appVersion.substring(2, 3)) > Integer.parseInt(currentAppVersion.substring(2, 3));
            } else if (Integer.parseInt(appVersion.substring(4, 5)) > Integer.parseInt(currentAppVersion.substring(4, 5))) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Asks for confirmation before dialing. The positive button dismisses the dialog and starts an
     * ACTION_CALL intent with a tel: URI, which Android allows only with the CALL_PHONE
     * permission; the negative button only dismisses.
     */
    public static void ringUp(final Context context, final String phoneNumber) {
        CustomAlertDialog.Builder ibuilder = new CustomAlertDialog.Builder(context);
        ibuilder.setTitle("提示");
        ibuilder.setMessage("拨打客服电话：" + phoneNumber);
        ibuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                context.startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNumber)));
            }
        });
        ibuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ibuilder.create().show();
    }

    /** 订单的进程 */
    public static void initNoScrollListView(final Context context, NoScrollListView listView, final int type, final int status, final boolean isComment, final View.OnClickListener listener) {
        // Binds a vertical timeline whose rows are the order_status string array. Type 0 hides the
        // connector line under each non-final row, and type 1 shows it.
        final String[] arrs = context.getResources().getStringArray(R.array.order_status);
        CommonAdapter<String> adapter = new CommonAdapter<String>(context, R.layout.activity_order_detail_item) {
            @Override
            public void convert(ViewHolder helper, int position, String item) {
                TextView textView = helper.getViewById(R.id.textView);
                View upLine = helper.getViewById(R.id.upLine);
                TextView comment = helper.getViewById(R.id.comment);
                View line = helper.getViewById(R.id.line);
                textView.setText(item);
                if (position == 0) {
                    upLine.setVisibility(View.INVISIBLE);
                } else {
                    upLine.setVisibility(View.VISIBLE);
                }
                // On the final row, status 500 replaces the text with one fixed label and any
                // other status with another. The comment button appears only for type 1, status
                // 300 and isComment, and then runs the caller's listener.
                if (position == arrs.length - 1) {
                    line.setVisibility(View.GONE);
                    if (status == 500) {
                        textView.setText("已取消");
                    } else {
                        textView.setText("服务完成");
                    }
                    if (type == 1 && status == 300 && isComment) {
                        comment.setVisibility(View.VISIBLE);
                        comment.setOnClickListener(listener);
                    } else {
                        comment.setVisibility(View.GONE);
                    }
                } else {
                    if (type == 0) {
                        line.setVisibility(View.GONE);
                    } else {
                        line.setVisibility(View.VISIBLE);
                    }
                    comment.setVisibility(View.GONE);
                }
                // Rows up to the reached step turn red and show the step marker, and the first row
                // uses its own icon. The line under a row turns red for earlier rows, and also for
                // the reached row once status is 300 or more. Example: status 100 reddens rows 0
                // to 2 and the lines under rows 0 and 1.
                int length = getLength(status);
                if (position <= length) {
                    textView.setTextColor(Color.RED);
                    helper.getViewById(R.id.imageView1).setVisibility(View.GONE);
                    if (position == 0) {
                        helper.getViewById(R.id.imageView2).setVisibility(View.GONE);
                        helper.getViewById(R.id.imageView3).setVisibility(View.VISIBLE);
                    } else {
                        helper.getViewById(R.id.imageView2).setVisibility(View.VISIBLE);
                        helper.getViewById(R.id.imageView3).setVisibility(View.GONE);
                    }
                    upLine.setBackgroundColor(Color.RED);
                    if (position < length) {
                        helper.getViewById(R.id.bottomLine).setBackgroundColor(Color.RED);
                    }
                }
                if (status >= 300 && position == length) {
                    helper.getViewById(R.id.bottomLine).setBackgroundColor(Color.RED);
                }
            }
        };
        adapter.setData(arrs);
        listView.setAdapter(adapter);
    }

    /**
     * Maps a status to the index of the last reached step: 0 gives 0, 100 gives 2, 200 gives 4,
     * and 300 or any other code gives 5.
     */
    public static int getLength(int status) {
        int length;
        if (status == 0) {
            length = 0;
        } else if (status == 100) {
            length = 2;
        } else if (status == 200) {
            length = 4;
        } else if (status == 300) {
            length = 5;
        } else {
            length = 5;
        }
        return length;
    }

}

/*
 * Robolectric tests cover the cook coupons, balance and recharge screens against the test server.
 * They use CookAddressScreensTest helpers to log in, create users, post to the server, idle and
 * read texts and toasts. The local helpers find the first ListView in a view tree, then count and
 * build only the adapter's data rows, leaving out header and footer views. Each test logs in a
 * token, either the seeded one or a new user's, before building its screen, and checks the
 * server's state directly where the screen alone would not prove it.
 */
package march.android.goodchef;

import static march.android.goodchef.CookAddressScreensTest.idle;
import static march.android.goodchef.CookAddressScreensTest.login;
import static march.android.goodchef.CookAddressScreensTest.newUser;
import static march.android.goodchef.CookAddressScreensTest.post;
import static march.android.goodchef.CookAddressScreensTest.texts;
import static march.android.goodchef.CookAddressScreensTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.obdavex.cook.R;
import com.obdavex.cook.activity.MyBalanceActivity;
import com.obdavex.cook.activity.MyCouponsActivity;
import com.obdavex.cook.activity.RechargeActivity;
import com.obdavex.cook.wxapi.WXPayEntryActivity;

/** The cook wallet screens: coupons, balance with its records, recharge. */
@RunWith(RobolectricTestRunner.class)
public class CookWalletScreensTest {

    @BeforeClass
    public static void server() {
        ServerSetup.start();
    }

    /**
     * The search is depth-first in child order and returns the first ListView found, or null if
     * there is none.
     */
    private static ListView firstList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = firstList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The rows the adapter holds (headers and footers left out), each as its visible texts. */
    private static List<View> rows(ListView lv) {
        List<View> out = new ArrayList<>();
        int headers = lv.getHeaderViewsCount();
        // The adapter's count includes header and footer views, so the loop starts after the
        // headers and stops before the footers; with 1 header, 1 footer and a count of 12, it
        // builds rows 1 to 10.
        for (int i = headers; i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            // A null convertView makes the adapter build a fresh row that is not attached to the
            // list.
            out.add(lv.getAdapter().getView(i, null, lv));
        }
        return out;
    }

    private static int dataRows(ListView lv) {
        // A null adapter counts as 0, so wait conditions can poll before the fragment has set its
        // adapter.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    @Test
    public void myCouponsListTheCouponsByState() throws Exception {
        login("COOK-TOKEN-1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCouponsActivity.class)
                .putExtra("confirm_order_type", "MyCoupons");
        // turned at once: the list is built again, not restored
        Activity a = Robolectric.buildActivity(MyCouponsActivity.class, intent).setup().recreate().get();
        final ListView lv = firstList(a.findViewById(R.id.my_coupons_fragment));
        idle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Four rows cover the unused, used and expired coupons the checks below look for.
                return dataRows(lv) >= 4;
            }
        });
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_exchange_coupon).getVisibility());
        List<View> rows = rows(lv);
        // The first row is taken as the unused coupon, and the used and expired rows are found by
        // the amounts 10元 and 30元.
        View unused = rows.get(0), used = null, expired = null;
        for (View r : rows) {
            String money = ((TextView) r.findViewById(R.id.tv_coupons_money)).getText().toString();
            if (money.equals("10元优惠券")) {
                used = r;
            } else if (money.equals("30元优惠券")) {
                expired = r;
            }
        }
        // The assertion message shows the row's texts if neither service name is found.
        assertTrue(texts(unused).toString(), texts(unused).contains("大厨小灶") || texts(unused).contains("厨师上门"));
        assertEquals(View.INVISIBLE, unused.findViewById(R.id.im_coupons_icon).getVisibility());
        assertEquals(View.VISIBLE, used.findViewById(R.id.im_coupons_icon).getVisibility());
        assertEquals(View.VISIBLE, expired.findViewById(R.id.im_coupons_icon).getVisibility());
        // getCreatedFromResId tells which drawable resource the icon was loaded from, so the used
        // and expired icons can be told apart.
        assertEquals(R.drawable.icon_coupons_used,
                shadowOf(((android.widget.ImageView) used.findViewById(R.id.im_coupons_icon)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_coupons_overdue,
                shadowOf(((android.widget.ImageView) expired.findViewById(R.id.im_coupons_icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void myBalanceShowsTheBalanceAndItsRecordsPageByPage() throws Exception {
        // A new user starts with no records, so the counts below hold exactly.
        String token = newUser("13913000011");
        // Eleven recharges, each confirmed on the server, are one more than the first page of 10
        // rows holds.
        for (int i = 0; i < 11; i++) {
            String order = post("recharge/submit", "token=" + token + "&index=1&payType=0").getJSONObject("data").getString("orderId");
            assertTrue(ServerSetup.start().confirmPayment(null, order));
        }
        login(token);
        // visible() lays out the list, which setSelection needs in order to trigger loading the
        // next page.
        Activity a = Robolectric.buildActivity(MyBalanceActivity.class).setup().visible().get();
        final TextView balance = (TextView) a.findViewById(R.id.tv_my_balance);
        final ListView lv = firstList(a.findViewById(R.id.balance_fragmentLayout));
        final String serverBalance = post("balance/info", "token=" + token).getJSONObject("data").getString("balance");
        idle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait also requires the shown balance to equal the server's text exactly.
                return dataRows(lv) == 10 && balance.getText().toString().equals(serverBalance);
            }
        });
        // Each index 1 recharge credits 230, the 200 plus 30 that the first record shows.
        assertTrue(texts(rows(lv).get(0)).toString(), texts(rows(lv).get(0)).contains("230"));
        // scrolling to the last row loads the next page
        lv.setSelection(lv.getAdapter().getCount() - 1);
        idle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dataRows(lv) == 11;
            }
        });
        // an empty page after them keeps the records' header
        final int[] answered = {0};
        // Counting onChanged calls ends the wait once the adapter reports the empty page's answer,
        // even though no rows are added.
        lv.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                answered[0]++;
            }
        });
        lv.setSelection(lv.getAdapter().getCount() - 1);
        idle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answered[0] > 0;
            }
        });
        // The records header stays visible after the empty page.
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_balance_detailed).getVisibility());
    }

    /**
     * The screen is returned only once its three recharge amounts have loaded.
     */
    private static RechargeActivity recharge() throws Exception {
        final RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        final ListView lv = (ListView) a.findViewById(R.id.recharge_listView);
        idle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dataRows(lv) == 3;
            }
        });
        return a;
    }

    @Test
    public void rechargeByWeChatOrAlipayEndsUnpaidAndTheBalanceStays() throws Exception {
        final String token = newUser("13913000012");
        login(token);
        RechargeActivity a = recharge();
        ListView lv = (ListView) a.findViewById(R.id.recharge_listView);
        View second = rows(lv).get(1);
        assertEquals("充值200", ((TextView) second.findViewById(R.id.recharge_money)).getText().toString());
        second.findViewById(R.id.recharge_root_view).performClick();
        a.findViewById(R.id.wechat_layout).performClick();
        // Clearing the static orderId lets the wait below detect the order created by this
        // payment.
        WXPayEntryActivity.orderId = null;
        a.findViewById(R.id.pay_button).performClick();
        idle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return WXPayEntryActivity.orderId != null;
            }
        });
        // Recharge orders carry the "RC" prefix.
        assertTrue(WXPayEntryActivity.orderId.startsWith("RC"));
        a.findViewById(R.id.alipay_layout).performClick();
        a.findViewById(R.id.pay_button).performClick();
        // The Alipay attempt leaves no state to wait on, so the looper is idled for two seconds of
        // wall-clock time.
        final long end = System.currentTimeMillis() + 2000;
        idle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
        assertFalse(a.isFinishing());
        // Neither payment was confirmed, so the server still shows a zero balance and no records.
        assertEquals("0.00", post("balance/info", "token=" + token).getJSONObject("data").getString("balance"));
        assertEquals(0, post("balance/records", "token=" + token).getJSONObject("data").getJSONArray("recordList").length());
    }

    @Test
    public void payingNeedsAnAmountAndAPayType() throws Exception {
        login("COOK-TOKEN-1");
        RechargeActivity a = recharge();
        // With no amount chosen, the pay button only shows a toast; once an amount is chosen, the
        // missing pay type gets its own toast.
        a.findViewById(R.id.pay_button).performClick();
        assertEquals("请选择充值金额", toast());
        rows((ListView) a.findViewById(R.id.recharge_listView)).get(0).findViewById(R.id.recharge_root_view).performClick();
        a.findViewById(R.id.pay_button).performClick();
        assertEquals("请选择支付方式", toast());
    }
}

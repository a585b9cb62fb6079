/*
 * Drives the cook package's on-site order screens in Robolectric: the order details, the paged
 * my-orders list, confirming completion, posting a comment with a picked photo, and paying by
 * provider or by balance. Test data goes through the server's HTTP API. userWithOrders registers a
 * user with an address and submits orders. orderIn moves the user's first listed order to a given
 * status through a debug URL, and serverOrder reads the order back to check what the screens
 * changed. Screens are started with the extras their callers pass and read through
 * OnsiteChefScreensTest's view helpers.
 */
package march.android.goodchef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.ListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.calronix.android.codelibrary.utils.SecurityUtils;
import com.calronix.android.thirdparty.widget.pullrefresh.PullToRefreshBase;
import com.obdavex.cook.R;
import com.obdavex.cook.activity.MyOrderActivity;
import com.obdavex.cook.activity.RechargeActivity;
import com.obdavex.cook.activity.OnsitePublishCommentActivity;
import com.obdavex.cook.activity.OnSiteChefDetailActivity;
import com.obdavex.cook.activity.OnSiteOrderDetailsActivity;
import com.obdavex.cook.session.UserSession;

/** The on-site order screens of the cook tree, each started by its intent as its caller starts it. */
@RunWith(RobolectricTestRunner.class)
public class OnsiteOrderScreensTest {

    /**
     * Starts the shared server once. This class has no per-test config reload of its own, so the
     * one test that opens a chef screen calls config() itself.
     */
    @BeforeClass
    public static void server() {
        ServerSetup.start();
    }

    @Test
    public void orderDetailsShowTheOrderAndItsState() throws Exception {
        // A fixed token whose order SM100002 the server returns as paid, ¥238, with chef 刘德胜.
        UserSession.setToken("COOK-TOKEN-1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnSiteOrderDetailsActivity.class);
        intent.putExtra("orderId", "SM100002");
        Activity a = Robolectric.buildActivity(OnSiteOrderDetailsActivity.class, intent).setup().get();
        View root = a.getWindow().getDecorView();
        // The order id appearing on screen marks the details as loaded.
        ServerSetup.idleUntil(() -> OnsiteChefScreensTest.texts(root).contains("SM100002"));
        List<String> shown = OnsiteChefScreensTest.texts(root);
        assertTrue(shown.contains("服务厨师：刘德胜"));
        assertTrue(shown.contains("¥238"));
        assertTrue(shown.contains("已付款"));
    }

    /** A new cook user with an address in 黄浦 and n on-site orders with chef s1, all but the last cancelled; its token. */
    static String userWithOrders(String phone, int n, String hhmm) throws Exception {
        // Defaults the meal day to six days from today.
        return userWithOrders(phone, n, 6, hhmm);
    }

    /** The same with the meals the given number of days from today. */
    static String userWithOrders(String phone, int n, int days, String hhmm) throws Exception {
        // Registers the phone, then adds one address in city 1, district 101; every order
        // submitted below uses its addrId.
        String token = CookAddressScreensTest.newUser(phone);
        String addrId = CookAddressScreensTest.post("address/add", "token=" + token + "&userName=" + CookAddressScreensTest.enc("钱七")
                + "&phone=" + phone + "&cityId=1&districtId=101&address=" + CookAddressScreensTest.enc("南京东路1号"))
                .getJSONObject("data").getString("addrId");
        // All n orders share one meal time: today's date plus days as yyyyMMdd, followed by hhmm.
        String meal = mealAt(days, hhmm);
        String last = null;
        for (int i = 0; i < n; i++) {
            // Each earlier order is cancelled before the next is submitted, so for n = 3 the first
            // two end cancelled and the third stays submitted.
            if (last != null) {
                CookAddressScreensTest.post("smOrder/cancel", "token=" + token + "&orderId=" + last);
            }
            JSONObject r = CookAddressScreensTest.post("smOrder/submit", "token=" + token + "&chefId=s1&packageId=p1&mealTime=" + meal
                    + "&addrId=" + addrId + "&flavorId=0&prepareType=0&payType=0");
            // The submit reply must carry data; when it does not, the failure message shows the
            // whole reply.
            assertTrue(r.toString(), r.has("data"));
            last = r.getJSONObject("data").getString("orderId");
        }
        // With n = 0 no order is made and only the token comes back.
        return token;
    }

    static String mealAt(int days, String hhmm) {
        // days is multiplied by a long, so the product of days and 86400000 ms cannot overflow
        // int. For example, days 6 and hhmm 1100 give the date six days ahead followed by 1100,
        // twelve characters in all.
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(System.currentTimeMillis() + days * 86400000L)) + hhmm;
    }

    @Test
    public void onsiteOrdersListByStateAndPage() throws Exception {
        // Eleven orders, ten of them cancelled and the last one submitted: one more than the ten
        // rows the first page must show.
        UserSession.setToken(userWithOrders("13913000011", 11, "1100"));
        Activity a = Robolectric.buildActivity(MyOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class)).setup().get();
        View root = a.findViewById(R.id.my_order_fragment);
        final ListView rows = OnsiteChefScreensTest.findList(root);
        // Counts only data rows: the adapter count minus header and footer views.
        ServerSetup.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() >= 10);
        List<String> shown = OnsiteChefScreensTest.texts(root);
        // The first page holds both the submitted order's label and a cancelled order's label.
        assertTrue(shown.toString(), shown.contains(a.getString(R.string.order_submit)));
        assertTrue(shown.contains(a.getString(R.string.has_cancel)));
        // The screen asks for page 1 twice (its first view, then onResume's refresh): let the second answer land,
        // and the list lay out at its last row, where a pull-up asks for the next page.
        rows.setSelection(rows.getAdapter().getCount() - 1);
        // Advances the looper clock and real time together, 100 ms at a time for about a second,
        // so work waiting on either one lands before the pull.
        for (int i = 0; i < 10; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // The pull-up asks for page 2, which adds the eleventh row.
        OnsiteChefScreensTest.pullUp(OnsiteChefScreensTest.find(root, PullToRefreshBase.class));
        ServerSetup.idleUntil(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 11);
    }

    /** A new user's only order, moved to the given state on the server; its id. */
    static String orderIn(String token, String status) throws Exception {
        String orderId = CookAddressScreensTest.post("smOrder/list", "token=" + token + "&page=1")
                .getJSONObject("data").getJSONArray("orderList").getJSONObject(0).getString("orderId");
        // Opening and closing the stream sends the GET; the body is never read.
        new URL(ServerSetup.start().baseUrl() + "/debug/orderStatus?orderId=" + orderId + "&status=" + status).openStream().close();
        return orderId;
    }

    @Test
    public void confirmDoneChangesTheState() throws Exception {
        // One order, six days ahead at 12:00, moved to status 3, where the details offer
        // confirm_complete.
        String token = userWithOrders("13913000012", 1, "1200");
        UserSession.setToken(token);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnSiteOrderDetailsActivity.class);
        intent.putExtra("orderId", orderIn(token, "3"));
        Activity a = Robolectric.buildActivity(OnSiteOrderDetailsActivity.class, intent).setup().get();
        View root = a.getWindow().getDecorView();
        ServerSetup.idleUntil(() -> OnsiteChefScreensTest.texts(root).contains(a.getString(R.string.confirm_complete)));
        // The third footer button confirms completion; the screen then shows already_complete and
        // the go_comment action.
        a.findViewById(R.id.order_state_footView_one_btn03).performClick();
        ServerSetup.idleUntil(() -> OnsiteChefScreensTest.texts(root).contains(a.getString(R.string.go_comment)));
        assertTrue(OnsiteChefScreensTest.texts(root).contains(a.getString(R.string.already_complete)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCommentWithStarsTextAndPhotosIsSentAndShowsUnderTheChef() throws Exception {
        String token = userWithOrders("13913000013", 1, "1730");
        UserSession.setToken(token);
        // OnSiteOrderFragment's comment button opens the screen with the order's extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnsitePublishCommentActivity.class);
        intent.putExtra("keyOrderId", orderIn(token, "4"));
        intent.putExtra("keyChefId", "s1");
        intent.putExtra("keyChefName", "刘德胜");
        final Activity a = Robolectric.buildActivity(OnsitePublishCommentActivity.class, intent).setup().get();
        final GridView photos = a.findViewById(R.id.imageGridView);
        // Waits until the photo grid has an adapter. Clicking its first cell opens a dialog whose
        // chooseTextView starts a picker for a result.
        ServerSetup.idleUntil(() -> OnsiteChefScreensTest.texts(photos) != null && photos.getAdapter() != null);
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.chooseTextView).performClick();
        // The picker request is answered by hand: an 8 by 8 PNG is written to a temp file, served
        // by the shadow content resolver under a media URI, and returned as RESULT_OK data.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        File png = File.createTempFile("pick", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri picked = Uri.parse("content://media/external/images/media/1");
        shadowOf(a.getContentResolver()).registerInputStream(picked, new FileInputStream(png));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        ((RatingBar) a.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) a.findViewById(R.id.commentEditText)).setText("菜做得很地道");
        // Sends 4 stars, the text and the photo; the screen finishing marks the send as done.
        a.findViewById(R.id.submitButton).performClick();
        ServerSetup.idleUntil(a::isFinishing);
        // Reruns the chef tests' config reload by hand, since this class has no @Before of its
        // own, before the chef detail screen is built.
        new OnsiteChefScreensTest().config();
        View chef = Robolectric.buildActivity(OnSiteChefDetailActivity.class, OnsiteChefScreensTest.detailIntent("s1", "刘德胜"))
                .setup().get().getWindow().getDecorView();
        ServerSetup.idleUntil(() -> OnsiteChefScreensTest.texts(chef).contains("菜做得很地道"));
        // The newest comment on chef s1 must hold the sent text, rank 4 and one image URL.
        JSONObject sent = CookAddressScreensTest.post("chef/comments", "chefId=s1&page=1").getJSONObject("data").getJSONArray("comment").getJSONObject(0);
        assertEquals("菜做得很地道", sent.getString("content"));
        assertEquals(4, sent.getInt("rank"));
        assertEquals(1, sent.getJSONArray("imgUrl").length());
    }

    /** The order's details as OnSiteOrderFragment opens them (extra "orderId"), once loaded. */
    static Activity openDetails(String orderId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnSiteOrderDetailsActivity.class);
        intent.putExtra("orderId", orderId);
        Activity a = Robolectric.buildActivity(OnSiteOrderDetailsActivity.class, intent).setup().get();
        // Returns only once the order id is on screen, so callers can click the footer without
        // waiting again.
        ServerSetup.idleUntil(() -> OnsiteChefScreensTest.texts(a.getWindow().getDecorView()).contains(orderId));
        return a;
    }

    /**
     * Reads data.orderDetail from smOrder/details for this token; the tests check statusIndex and
     * payType through it after the screens act.
     */
    static JSONObject serverOrder(String token, String orderId) throws Exception {
        return CookAddressScreensTest.post("smOrder/details", "token=" + token + "&orderId=" + orderId).getJSONObject("data").getJSONObject("orderDetail");
    }

    @Test
    public void payingByAlipayEndsUnpaid() throws Exception {
        // Meal five days ahead at 11:00, with the order moved to status 1, the unpaid state whose
        // footer offers payment.
        String token = userWithOrders("13913000021", 1, 5, "1100");
        UserSession.setToken(token);
        String orderId = orderIn(token, "1");
        Activity a = openDetails(orderId);
        a.findViewById(R.id.order_state_footView_one_btn03).performClick();
        // Picks the provider option in the pay dialog; the test then waits until the server
        // records payType 1 for the order.
        ShadowDialog.getLatestDialog().findViewById(R.id.alipay_pay_layout).performClick();
        ServerSetup.idleUntil(() -> "1".equals(serverOrder(token, orderId).getString("payType")));
        // Back from the provider the order is opened again: unpaid, to be paid by Alipay.
        View root = openDetails(orderId).getWindow().getDecorView();
        List<String> shown = OnsiteChefScreensTest.texts(root);
        assertTrue(shown.toString(), shown.contains(a.getString(R.string.pay_type_alipay)));
        assertTrue(shown.contains(a.getString(R.string.now_pay)));
        // No payment arrives, so the server still reports status 1.
        assertEquals("1", serverOrder(token, orderId).getString("statusIndex"));
    }

    @Test
    public void aShortBalanceOffersARechargeOrGivesTheServersMessage() throws Exception {
        String token = userWithOrders("13913000022", 1, 5, "1200");
        // Sets the service password 123456 that the balance-payment dialog asks for later.
        CookAddressScreensTest.post("user/setPassword", "token=" + token + "&password=123456");
        UserSession.setToken(token);
        String orderId = orderIn(token, "1");
        // Balance 0 for 168: the details say canBalance "0" and the screen offers a recharge.
        Activity a = openDetails(orderId);
        a.findViewById(R.id.order_state_footView_one_btn03).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.balance_pay_layout).performClick();
        View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // With a balance of 0, the screen shows balance_low and a recharge button instead of a
        // password prompt.
        assertTrue(OnsiteChefScreensTest.texts(ask).contains(a.getString(R.string.balance_low)));
        ServerSetup.find(ask, a.getString(R.string.balance_recharge)).performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Recharged 200+30, the order loads with canBalance "1"; then another order spends the balance first.
        String recharge = CookAddressScreensTest.post("recharge/submit", "token=" + token + "&index=1&payType=1").getJSONObject("data").getString("orderId");
        // The recharge is confirmed through the server by its order id; the first argument is null
        // because no prepay id is used here.
        assertTrue(ServerSetup.start().confirmPayment(null, recharge));
        // b loads while the balance still covers 168, so its details say canBalance 1 and it
        // reaches the password dialog below, even though the balance is spent before then.
        Activity b = openDetails(orderId);
        JSONObject addr = CookAddressScreensTest.post("address/list", "token=" + token).getJSONObject("data").getJSONArray("addrList").getJSONObject(0);
        JSONObject other = CookAddressScreensTest.post("smOrder/submit", "token=" + token + "&chefId=s1&packageId=p1&mealTime="
                + mealAt(5, "1730")
                + "&addrId=" + addr.getString("addrId") + "&flavorId=0&prepareType=0&payType=2").getJSONObject("data");
        // The password is sent as SecurityUtils.Digest.encode of the stored pwd followed by the
        // other order's blPay salt.
        String pwd = CookAddressScreensTest.post("balance/info", "token=" + token).getJSONObject("data").getString("pwd");
        // Code 0 means the other order was paid: 230 - 168 = 62, the balance named in the refusal
        // toast later.
        assertEquals(0, CookAddressScreensTest.post("balance/balancePaySmOrder", "token=" + token + "&orderId=" + other.getString("orderId")
                + "&amount=168&password=" + SecurityUtils.Digest.encode(pwd + other.getJSONObject("blPay").getString("salt"))).getInt("code"));

        // Reset so the wait below sees only the refusal toast.
        ShadowToast.reset();
        b.findViewById(R.id.order_state_footView_one_btn03).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.balance_pay_layout).performClick();
        // Waits until the latest dialog is the password dialog, recognised by its ok_btn.
        ServerSetup.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn) != null);
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.editText)).setText("123456");
        password.findViewById(R.id.ok_btn).performClick();
        ServerSetup.idleUntil(() -> ShadowToast.getLatestToast() != null);
        // The server's refusal text reaches the toast unchanged, and the order stays at status 1.
        assertEquals("余额不足，当前余额62.00元", ShadowToast.getTextOfLatestToast());
        assertEquals("1", serverOrder(token, orderId).getString("statusIndex"));
    }

    @Test
    public void eachStateShowsItsLabelAndButtons() throws Exception {
        // Each pass moves the same single order to the next status, 1 to 6, and opens its details
        // afresh.
        String token = userWithOrders("13913000023", 1, 5, "1830");
        UserSession.setToken(token);
        // One regex per status, matched against the footer texts joined with |, with the pipes
        // escaped. The remaining time in status 1 is matched by .+ because it depends on the
        // clock.
        String[] footers = {"剩余时间: .+\\|取消\\|立即支付", "已付款\\|取消", "待服务\\|取消\\|确认完成",
                "已完成\\|再来一单\\|去评价", "已完成\\|再来一单", "已取消\\|再来一单"};
        for (int state = 1; state <= footers.length; state++) {
            Activity a = openDetails(orderIn(token, String.valueOf(state)));
            List<String> shown = new ArrayList<>();
            // Gathers the texts of all three footer layouts; a hidden layout adds nothing, since
            // texts skips views that are not VISIBLE.
            for (int id : new int[] {R.id.order_state_footView_one, R.id.order_state_footView_two, R.id.order_state_footView_three}) {
                shown.addAll(OnsiteChefScreensTest.texts(a.findViewById(id)));
            }
            // footers is indexed from 0, so status 1 uses footers[0]. The failure message names
            // the status and its texts.
            assertTrue(state + ": " + shown, String.join("|", shown).matches(footers[state - 1]));
        }
    }
}

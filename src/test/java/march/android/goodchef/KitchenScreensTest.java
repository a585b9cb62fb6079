/*
 * Drives the cook app's kitchen screens under Robolectric against the local server, with the app
 * configuration fetched before each test. Screens are built from the intents earlier screens
 * start, and child-screen results go back through ShadowActivity.receiveResult. Views are found by
 * their shown text: texts joins visible TextView texts with '|', row picks a list child whose
 * texts match, and click presses a view and runs the main looper. Users, addresses and orders are
 * made by direct calls to CookAddressScreensTest.post. serverStatus reads an order's statusIndex
 * back so a test can check what the screens did on the server.
 */
package march.android.goodchef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.obdavex.cook.R;
import com.obdavex.cook.activity.KitchenCommentActivity;
import com.obdavex.cook.activity.KitchenConfirmOrderActivity;
import com.obdavex.cook.activity.KitchenDetailActivity;
import com.obdavex.cook.activity.KitchenPublishCommentActivity;
import com.obdavex.cook.activity.OrderNoteActivity;
import com.obdavex.cook.activity.SelectAddressActivity;
import com.obdavex.cook.activity.SmallStoveOrderDetailsActivity;
import com.obdavex.cook.activity.LoginActivity;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.session.UserSession;

/** The cook tree's kitchen screens: detail and cart, confirm order, kitchen order details, kitchen comments. */
@RunWith(RobolectricTestRunner.class)
public class KitchenScreensTest {

    @BeforeClass
    public static void server() {
        // All tests share this one server, and each test that makes orders uses its own user with
        // a distinct phone number.
        ServerSetup.start();
    }

    @Before
    public void config() throws Exception {
        // What LoadingActivity does at the start: fetch the app configuration.
        ResultChecker.AppConfigHolder = null;
        // AppConfigHolder is cleared just before this call. Without that, a configuration left by
        // an earlier test would end the wait below at once.
        ResultChecker.initApi(RuntimeEnvironment.getApplication());
        ServerSetup.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ResultChecker.AppConfigHolder != null;
            }
        });
    }

    private static Intent kitchenIntent(String chefId, String kitchenId) {
        // As MyCollectionSmallStoveFragment starts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KitchenDetailActivity.class);
        // Only chefId and kitchenId vary; distance, openStatus and nearBy are fixed values.
        intent.putExtra("chefId", chefId);
        intent.putExtra("kitchenId", kitchenId);
        intent.putExtra("distance", 1200);
        intent.putExtra("openStatus", "0");
        intent.putExtra("nearBy", 0);
        return intent;
    }

    private static void layOut(View v) {
        // The 8000-pixel height makes a list lay out as many rows as fit, so rows far down become
        // children that row and find can reach.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 8000);
    }

    private static String texts(View v) {
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        // Each shown text is followed by '|', so a search for text + "|" matches only where a text
        // ends.
        if (v instanceof TextView && v.isShown()) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), b);
        }
    }

    /** The row (a child of the list) that shows the text. */
    private static View row(ListView list, String text) {
        // Lays out first so the children match the adapter. Only laid-out children are searched,
        // not every adapter position.
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // contains(text + "|") also matches a longer text that ends with the wanted one, so
            // the first such row wins.
            if (texts(list.getChildAt(i)).contains(text + "|")) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** Clicks the last shown text view reading the text inside the root. */
    private static void click(View root, String text) {
        // find keeps the last match in depth-first order, so when several shown views carry the
        // text, the last one reached is clicked.
        View hit = find(root, text);
        assertNotNull("no " + text + " in " + texts(root), hit);
        hit.performClick();
        // Runs what the click posted to the main looper, so counts and totals are current for the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        View hit = null;
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) hit = v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View h = find(g.getChildAt(i), text);
                if (h != null) hit = h;
            }
        }
        return hit;
    }

    private static void until(Callable<Boolean> cond) throws Exception {
        ServerSetup.idleUntil(cond);
    }

    private static KitchenDetailActivity openKitchen(String token, String kitchenId) throws Exception {
        // The token is set before the page is built, so its requests go out as that user; an empty
        // token makes a guest.
        UserSession.setToken(token);
        final KitchenDetailActivity a = Robolectric.buildActivity(KitchenDetailActivity.class, kitchenIntent("", kitchenId)).setup().get();
        final ListView list = a.findViewById(R.id.dishListView);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the dish list holds more than one item and a shown text contains
                // 条评价.
                return list.getAdapter().getCount() > 1 && texts(a.getWindow().getDecorView()).contains("条评价");
            }
        });
        return a;
    }

    @Test
    public void kitchenDetailListsDishesByCategoryAndKeepsTheCart() throws Exception {
        KitchenDetailActivity a = openKitchen("COOK-TOKEN-1", "k1");
        ListView list = a.findViewById(R.id.dishListView);
        layOut(list);
        String shown = texts(list);
        // Each category heading appears just before its dishes, so the first category and dish
        // must come before the second in the shown text.
        assertTrue(shown, shown.indexOf("便当套餐|红烧肉便当") < shown.indexOf("特色菜|水煮牛肉"));
        click(row(list, "红烧肉便当"), "＋");
        click(row(list, "红烧肉便当"), "＋");
        click(row(list, "水煮牛肉"), "＋");
        TextView num = a.findViewById(R.id.tvShoppingCartNum);
        TextView total = a.findViewById(R.id.totalPriceText);
        assertEquals("3", num.getText().toString());
        // Two 红烧肉便当 and one 水煮牛肉 make ¥94.0, and one 红烧肉便当 fewer makes ¥66.0. That fixes the
        // prices at 28 and 38 (2×28+38=94, 28+38=66).
        assertEquals("¥94.0", total.getText().toString());
        click(row(list, "红烧肉便当"), "－");
        assertEquals("2", num.getText().toString());
        assertEquals("¥66.0", total.getText().toString());

        a.findViewById(R.id.rlShoppingCartRoot).performClick();
        Dialog cart = ShadowDialog.getLatestDialog();
        assertTrue(cart.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        layOut(cart.findViewById(R.id.shoppingCartListView));
        String inCart = texts(cart.getWindow().getDecorView());
        // The cart also lists 米饭, which was not added through the dish list.
        assertTrue(inCart, inCart.contains("米饭|") && inCart.contains("红烧肉便当|") && inCart.contains("水煮牛肉|"));
        click(row((ListView) cart.findViewById(R.id.shoppingCartListView), "红烧肉便当"), "－");
        // Removing the last 红烧肉便当 in the cart leaves one 水煮牛肉 at ¥38.0, and the page's total
        // follows the cart.
        assertEquals("¥38.0", total.getText().toString());
        cart.findViewById(R.id.clearShoppingCartLinear).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Clearing asks first; confirming with R.string.confirm empties the cart, closes its
        // dialog, hides the count and sets the total to ¥0.0.
        click(ask.getWindow().getDecorView(), a.getString(R.string.confirm));
        assertFalse(cart.isShowing());
        assertEquals(View.INVISIBLE, num.getVisibility());
        assertEquals("¥0.0", total.getText().toString());
    }

    @Test
    public void favouriteIsStoredAndAGuestIsSentToLogin() throws Exception {
        KitchenDetailActivity a = openKitchen("COOK-TOKEN-1", "k1");
        // The first right toolbar icon toggles the favourite, and the answer is a custom toast
        // whose text is in R.id.contentText.
        a.findViewById(R.id.imageview_toolbar_right_icon_1).performClick();
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("已收藏", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.contentText)).getText().toString());
        // The server keeps it: the page opened again shows the kitchen as a favourite, and unfavouriting works.
        KitchenDetailActivity again = openKitchen("COOK-TOKEN-1", "k1");
        // No toast reset comes before this, so the wait below checks the toast's text rather than
        // only that a toast exists.
        again.findViewById(R.id.imageview_toolbar_right_icon_1).performClick();
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View v = ShadowToast.getLatestToast().getView();
                return "已取消收藏".contentEquals(((TextView) v.findViewById(R.id.contentText)).getText());
            }
        });

        KitchenDetailActivity guest = openKitchen("", "k2");
        // Clears earlier intents so the next read sees only the guest's click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        guest.findViewById(R.id.imageview_toolbar_right_icon_1).performClick();
        // The guest is sent to the login screen without waiting on any request.
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Two portions of 红烧肉便当 and one of 水煮牛肉 from k1, then "选好了": the confirm screen as the detail starts it. */
    private static KitchenConfirmOrderActivity confirmOrder(String token) throws Exception {
        KitchenDetailActivity detail = openKitchen(token, "k1");
        ListView list = detail.findViewById(R.id.dishListView);
        click(row(list, "红烧肉便当"), "＋");
        click(row(list, "红烧肉便当"), "＋");
        click(row(list, "水煮牛肉"), "＋");
        detail.findViewById(R.id.confirmOrderButton).performClick();
        // Reads the intent that this detail activity started.
        Intent started = shadowOf(detail).getNextStartedActivity();
        final KitchenConfirmOrderActivity a = Robolectric.buildActivity(KitchenConfirmOrderActivity.class, started).setup().get();
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // realPayPriceText gets its text once the confirm screen has shown its price.
                return ((TextView) a.findViewById(R.id.realPayPriceText)).getText().length() > 0;
            }
        });
        return a;
    }

    @Test
    public void confirmOrderChoosesAndSubmits() throws Exception {
        KitchenConfirmOrderActivity a = confirmOrder("COOK-TOKEN-1");
        View root = a.getWindow().getDecorView();
        // The confirm screen shows ¥89.0, while the same items total ¥94.0 on the detail page.
        assertTrue(texts(root), texts(root).contains("南京东路") && texts(root).contains("¥89.0|"));
        // Send time: tomorrow's second slot.
        a.findViewById(R.id.chefNameRelative).performClick();
        Dialog times = ShadowDialog.getLatestDialog();
        ((RadioButton) times.findViewById(R.id.tomorrowRadioButton)).setChecked(true);
        // Tomorrow is checked above; slot 1 is its second time. That time is read from the
        // adapter, so the test does not depend on today's clock.
        ListView slots = times.findViewById(R.id.timeListView);
        layOut(slots);
        String slot = ((TextView) slots.getAdapter().getView(1, null, slots)).getText().toString();
        slots.performItemClick(slots.getChildAt(1), 1, 1);
        assertFalse(times.isShowing());
        String when = ((TextView) a.findViewById(R.id.chefNameTextView)).getText().toString();
        // The chosen time reads as a day label, a space and the slot text.
        assertTrue(when, when.endsWith(" " + slot));
        // Address: the select screen as the confirm screen starts it; its first address comes back.
        a.findViewById(R.id.addressRelative).performClick();
        // The intent the address row started is kept so receiveResult can match it to its request.
        Intent pick = shadowOf(a).getNextStartedActivity();
        final Activity select = Robolectric.buildActivity(SelectAddressActivity.class, pick).setup().get();
        final ListView addresses = select.findViewById(R.id.listview_my_address);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return addresses.getAdapter().getCount() > 0;
            }
        });
        layOut(addresses);
        addresses.performItemClick(addresses.getChildAt(0), 0, 0);
        // Robolectric does not deliver results by itself, so the select screen's result code and
        // intent are handed back to the confirm screen here.
        shadowOf(a).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals(View.VISIBLE, a.findViewById(R.id.addressInfoRelative).getVisibility());
        // Coupon: the coupon screen hands back one of the coupons it was given; the price is asked again.
        a.findViewById(R.id.couponRelative).performClick();
        Intent coupons = shadowOf(a).getNextStartedActivity();
        ArrayList<Parcelable> given = coupons.getParcelableArrayListExtra("couponList");
        final TextView pay = a.findViewById(R.id.realPayPriceText);
        // Clears the price so the wait below can tell when the price, asked again after the
        // coupon, has come back.
        pay.setText("");
        // The result intent is built by hand from the first coupon in the couponList the confirm
        // screen passed out.
        shadowOf(a).receiveResult(coupons, Activity.RESULT_OK, new Intent().putExtra("couponData", (java.io.Serializable) given.get(0)));
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pay.getText().length() > 0;
            }
        });
        // With this coupon the pay price stays at ¥89.0.
        assertEquals("¥89.0", pay.getText().toString());
        // Note: typed in the note screen.
        a.findViewById(R.id.noteRelative).performClick();
        Intent noteIntent = shadowOf(a).getNextStartedActivity();
        Activity note = Robolectric.buildActivity(OrderNoteActivity.class, noteIntent).setup().get();
        ((EditText) note.findViewById(R.id.labelEdit)).setText("少放辣");
        note.findViewById(R.id.confirmButton).performClick();
        shadowOf(a).receiveResult(noteIntent, shadowOf(note).getResultCode(), shadowOf(note).getResultIntent());
        assertEquals("少放辣", ((TextView) a.findViewById(R.id.noteText)).getText().toString());

        // Reset so a toast from an earlier step cannot end the wait.
        ShadowToast.reset();
        a.findViewById(R.id.submitOrderButton).performClick();
        final ShadowActivity sa = shadowOf(a);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any of a started screen, a toast or a shown dialog ends the wait. If no screen
                // was started, the assertion message carries the toast and dialog texts.
                return sa.peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null || ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Intent details = sa.getNextStartedActivity();
        assertNotNull(ShadowToast.getTextOfLatestToast() + " " + texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()), details);
        assertEquals(SmallStoveOrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The new order's id starts with XZ.
        assertTrue(details.getStringExtra("orderId").startsWith("XZ"));
    }

    @Test
    public void anOrderWithNoAddressIsRefused() throws Exception {
        // A user fresh from newUser has no address, so the address block is gone.
        KitchenConfirmOrderActivity a = confirmOrder(CookAddressScreensTest.newUser("13912000001"));
        assertEquals(View.GONE, a.findViewById(R.id.addressInfoRelative).getVisibility());
        ShadowToast.reset();
        shadowOf(a).clearNextStartedActivities();
        a.findViewById(R.id.submitOrderButton).performClick();
        // Only the main looper is run, and the refusal toast appears without waiting on the
        // server.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请添加送餐地址", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void orderDetailsShowTheState() throws Exception {
        UserSession.setToken("COOK-TOKEN-1");
        // The server already holds order XZ100002 for COOK-TOKEN-1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmallStoveOrderDetailsActivity.class).putExtra("orderId", "XZ100002");
        final Activity a = Robolectric.buildActivity(SmallStoveOrderDetailsActivity.class, intent).setup().get();
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(a.getWindow().getDecorView()).contains("XZ100002");
            }
        });
        String shown = texts(a.getWindow().getDecorView());
        // 酸菜鱼|X 3|¥ 126| checks name, quantity and amount as consecutive shown texts.
        assertTrue(shown, shown.contains("订单已支付|") && shown.contains("酸菜鱼|X 3|¥ 126|"));
    }

    /** A new user logged in on the server, with an address k1 delivers to; its token. */
    static String userWithAddress(String phone) throws Exception {
        String token = CookAddressScreensTest.newUser(phone);
        // Text values go through CookAddressScreensTest.enc. cityId 1 and districtId 101 give the
        // address that k1 delivers to.
        CookAddressScreensTest.post("address/add", "token=" + token + "&userName=" + CookAddressScreensTest.enc("周小姐") + "&phone=" + phone
                + "&cityId=1&districtId=101&address=" + CookAddressScreensTest.enc("南京东路8号"));
        return token;
    }

    /** An unpaid k1 order (one 蒜蓉西兰花, tomorrow's first send time) made by request; its id. */
    static String unpaidOrder(String token, int payType) throws Exception {
        // goodsList maps goods ids to counts, here one d105 and one rice, sent as a JSON string.
        String goods = CookAddressScreensTest.enc("{\"d105\":1,\"rice\":1}");
        // The confirm answer supplies the address id and tomorrow's send times. The submit uses
        // the first of those times and the given payType, and returns the new order's id.
        JSONObject confirm = CookAddressScreensTest.post("xzOrder/confirm", "token=" + token + "&kitchenId=k1&goodsList=" + goods).getJSONObject("data");
        JSONObject tomorrow = confirm.getJSONObject("selectDate").getJSONObject("tomorrow");
        return CookAddressScreensTest.post("xzOrder/submit", "token=" + token + "&goodsList=" + goods + "&addrId=" + confirm.getJSONObject("addrInfo").getString("addrId")
                + "&mealDate=" + tomorrow.getString("mealDate") + "&mealTime=" + tomorrow.getJSONArray("data").getString(0) + "&payType=" + payType)
                .getJSONObject("data").getString("orderId");
    }

    private static String serverStatus(String token, String orderId) throws Exception {
        // The tests expect 1 right after an order is made, 2 after a balance payment, 5 after
        // receipt is confirmed, 6 after cancelling and 11 after a comment.
        return CookAddressScreensTest.post("xzOrder/details", "token=" + token + "&orderId=" + orderId).getJSONObject("data").getJSONObject("orderDetail").getString("statusIndex");
    }

    /** The order details as a list or message starts them: the order id alone. */
    private static SmallStoveOrderDetailsActivity orderDetails(String token, final String orderId) throws Exception {
        UserSession.setToken(token);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmallStoveOrderDetailsActivity.class).putExtra("orderId", orderId);
        final SmallStoveOrderDetailsActivity a = Robolectric.buildActivity(SmallStoveOrderDetailsActivity.class, intent).setup().get();
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(a.getWindow().getDecorView()).contains(orderId);
            }
        });
        return a;
    }

    /** "立即支付", then the pay method row with the id in the pay method dialog. */
    private static void payWith(SmallStoveOrderDetailsActivity a, int method) {
        // While the order is unpaid, footer button 03 carries R.string.now_pay.
        TextView pay = a.findViewById(R.id.order_state_footView_one_btn03);
        assertEquals(a.getString(R.string.now_pay), pay.getText().toString());
        pay.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // method is a row id in the pay dialog, and choosing a row closes the dialog at once.
        dialog.findViewById(method).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void weChatOrAlipayLeaveTheOrderUnpaid() throws Exception {
        final String token = userWithAddress("13912000002");
        // Submitted with payType 2, the details still show balance as the pay method at first.
        final String orderId = unpaidOrder(token, 2);
        final SmallStoveOrderDetailsActivity a = orderDetails(token, orderId);
        final TextView method = a.findViewById(R.id.pay_method);
        assertEquals("余额支付", method.getText().toString());

        ShadowToast.reset();
        payWith(a, R.id.wechat_pay_layout);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        // The app shows this message because no such client is installed under Robolectric, and
        // the server still reports 1.
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals("1", serverStatus(token, orderId));

        // The wait below needs no toast reset, since it checks the pay method text.
        payWith(a, R.id.alipay_pay_layout);
        // The unfinished Alipay payment reloads the order: unpaid, now to be paid by Alipay.
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "支付宝支付".contentEquals(method.getText());
            }
        });
        // After the Alipay attempt the pay button still offers payment.
        assertEquals(a.getString(R.string.now_pay), ((TextView) a.findViewById(R.id.order_state_footView_one_btn03)).getText().toString());
        assertEquals("1", serverStatus(token, orderId));
    }

    @Test
    public void balancePaysTheOrderOrGivesTheServersMessage() throws Exception {
        final String token = userWithAddress("13912000003");
        // Sets a pay password of 123456, then a recharge (index 0, payType 1) is confirmed through
        // ServerSetup's confirmPayment so the balance can pay the order.
        CookAddressScreensTest.post("user/setPassword", "token=" + token + "&password=123456");
        String recharge = CookAddressScreensTest.post("recharge/submit", "token=" + token + "&index=0&payType=1").getJSONObject("data").getString("orderId");
        assertTrue(ServerSetup.start().confirmPayment(null, recharge));
        String orderId = unpaidOrder(token, 0);
        SmallStoveOrderDetailsActivity a = orderDetails(token, orderId);

        ShadowToast.reset();
        // A wrong password comes first; the server's message shows as a toast and the order stays
        // at 1.
        enterPayPassword(a, "111111");
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("1", serverStatus(token, orderId));

        enterPayPassword(a, "123456");
        final TextView state = a.findViewById(R.id.order_state_footView_one_btn01);
        final String paid = a.getString(R.string.order_already_paid);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return paid.contentEquals(state.getText());
            }
        });
        assertEquals("余额支付", ((TextView) a.findViewById(R.id.pay_method)).getText().toString());
        assertEquals("2", serverStatus(token, orderId));
        // The balance left after the payment must read 94.00.
        assertEquals("94.00", CookAddressScreensTest.post("balance/info", "token=" + token).getJSONObject("data").getString("balance"));
    }

    /** Balance in the pay method dialog, then the password typed in the password dialog. */
    private static void enterPayPassword(SmallStoveOrderDetailsActivity a, String password) throws Exception {
        payWith(a, R.id.balance_pay_layout);
        // A one-element array lets the anonymous Callable hand out the dialog it found.
        final Dialog[] box = new Dialog[1];
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                box[0] = d;
                // The latest dialog must be the password dialog, known by its ok_btn, not the pay
                // method dialog that just closed.
                return d.isShowing() && d.findViewById(R.id.ok_btn) != null;
            }
        });
        ((EditText) box[0].findViewById(R.id.editText)).setText(password);
        box[0].findViewById(R.id.ok_btn).performClick();
        assertFalse(box[0].isShowing());
    }

    @Test
    public void cancelChangesTheState() throws Exception {
        String token = userWithAddress("13912000004");
        String orderId = unpaidOrder(token, 0);
        SmallStoveOrderDetailsActivity a = orderDetails(token, orderId);
        TextView cancel = a.findViewById(R.id.order_state_footView_one_btn02);
        assertEquals(a.getString(R.string.cancel), cancel.getText().toString());
        cancel.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("确认取消订单?|"));
        // Confirming shows the third footer with the cancelled text, hides the first footer, and
        // the server reports 6.
        click(ask.getWindow().getDecorView(), "确定");
        final TextView state = a.findViewById(R.id.order_state_footView_third_btn01);
        final String cancelled = a.getString(R.string.order_has_been_canceled);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cancelled.contentEquals(state.getText());
            }
        });
        assertEquals(View.VISIBLE, a.findViewById(R.id.order_state_footView_three).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.order_state_footView_one).getVisibility());
        assertEquals("6", serverStatus(token, orderId));
    }

    @Test
    public void aNewCommentWithStarsAndTextIsSentAndShows() throws Exception {
        // A served order of a new user: paid through the provider's hook, then moved on by the kitchen.
        String token = userWithAddress("13912000005");
        // Submitted with payType 1, the order is marked paid through confirmPayment.
        // /debug/orderStatus with status=5 then moves it on.
        String orderId = unpaidOrder(token, 1);
        assertTrue(ServerSetup.start().confirmPayment(null, orderId));
        // Opening and closing the stream sends the GET without reading its body.
        new URL(ServerSetup.start().baseUrl() + "/debug/orderStatus?orderId=" + orderId + "&status=5").openStream().close();
        SmallStoveOrderDetailsActivity details = orderDetails(token, orderId);
        click(details.findViewById(R.id.order_state_footView_two), "去评价");
        Intent publishIntent = shadowOf(details).getNextStartedActivity();
        final Activity publish = Robolectric.buildActivity(KitchenPublishCommentActivity.class, publishIntent).setup().get();
        String header = texts(publish.getWindow().getDecorView());
        // The order id, kitchen name and ¥16 must each be a whole shown text, framed by '|' on
        // both sides.
        assertTrue(header, header.contains("|" + orderId + "|") && header.contains("|张姐私房菜|¥16|"));
        ((RatingBar) publish.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) publish.findViewById(R.id.commentEditText)).setText("西兰花很脆，送得准时");
        publish.findViewById(R.id.submitButton).performClick();
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return publish.isFinishing();
            }
        });
        // After the comment the server reports 11.
        assertEquals("11", serverStatus(token, orderId));

        // The kitchen's comments page, opened from the kitchen's detail, shows it first with its stars.
        KitchenDetailActivity kitchen = openKitchen(token, "k1");
        // The comment row on the kitchen page starts the comments screen built next.
        kitchen.findViewById(R.id.commentLinear).performClick();
        final Activity comments = Robolectric.buildActivity(KitchenCommentActivity.class, shadowOf(kitchen).getNextStartedActivity()).setup().get();
        // Takes the first ListView found depth-first in the comments page.
        final ListView list = firstList(comments.getWindow().getDecorView());
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Lays out inside the wait, since new rows only become children after a layout.
                layOut(list);
                return texts(list).contains("西兰花很脆，送得准时|");
            }
        });
        View row = row(list, "西兰花很脆，送得准时");
        // The row's first RatingBar must hold the 4 stars that were sent.
        assertEquals(4f, ((RatingBar) firstOf(row, RatingBar.class)).getRating(), 0.01);
    }

    /** The kitchen's states as the details show them: cooking, on its way (confirming receipt serves it), closed. */
    @Test
    public void orderDetailsFollowTheKitchensStates() throws Exception {
        final String token = userWithAddress("13912000006");
        final String orderId = unpaidOrder(token, 1);
        assertTrue(ServerSetup.start().confirmPayment(null, orderId));
        // The hook URL ends in status=, and each step appends the number as text; for example hook
        // + "3" ends in status=3.
        URL hook = new URL(ServerSetup.start().baseUrl() + "/debug/orderStatus?orderId=" + orderId + "&status=");

        new URL(hook + "3").openStream().close();
        // A new details screen is built after each status change to read the new state.
        SmallStoveOrderDetailsActivity a = orderDetails(token, orderId);
        assertEquals(View.VISIBLE, a.findViewById(R.id.order_state_footView_three).getVisibility());
        assertEquals(a.getString(R.string.order_get_ready), ((TextView) a.findViewById(R.id.order_state_footView_third_btn01)).getText().toString());

        new URL(hook + "4").openStream().close();
        a = orderDetails(token, orderId);
        assertEquals(View.VISIBLE, a.findViewById(R.id.order_state_footView_two).getVisibility());
        // Confirming receipt from the second footer moves the order to 5 and turns that footer's
        // third button to 去评价.
        click(a.findViewById(R.id.order_state_footView_two), a.getString(R.string.confirm_sent_to));
        final TextView comment = a.findViewById(R.id.order_state_footView_second_btn03);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "去评价".contentEquals(comment.getText());
            }
        });
        assertEquals("5", serverStatus(token, orderId));

        new URL(hook + "10").openStream().close();
        a = orderDetails(token, orderId);
        // At status 10 the details show the cancelled text, and the second footer is gone.
        assertEquals(a.getString(R.string.order_has_been_canceled), ((TextView) a.findViewById(R.id.order_state_footView_third_btn01)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.order_state_footView_two).getVisibility());
    }

    private static ListView firstList(View v) {
        return (ListView) firstOf(v, ListView.class);
    }

    private static View firstOf(View v, Class<?> type) {
        // Searches depth-first, checking the view itself first, and returns null when nothing
        // matches.
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View hit = firstOf(g.getChildAt(i), type);
                if (hit != null) return hit;
            }
        }
        return null;
    }
}

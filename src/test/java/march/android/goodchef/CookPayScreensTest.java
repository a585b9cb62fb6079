/*
 * Robolectric tests take the cook booking form through to the pay screen against the test server.
 * They pay by balance with a service password, raise the price with an add-on and lower it with a
 * coupon, and check that WeChat and Alipay leave the order unpaid. Each test first logs in through
 * UserSession, then calls book, which fills and submits the form, builds the pay screen from the
 * intent the form started and waits for its add-on grid. The price and order-id helpers read that
 * screen, and the balance helper asks the server directly. The dialog helpers idle the main looper
 * until a dialog showing a given text appears.
 */
package march.android.goodchef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.calronix.android.codelibrary.http.RequestCallback;
import com.calronix.android.framework.code.http.HttpRequest;
import com.calronix.android.framework.code.http.RequestParams;
import com.obdavex.cook.R;
import com.obdavex.cook.activity.AppointmentChefActivity;
import com.obdavex.cook.activity.HomeAdditionalActivity;
import com.obdavex.cook.activity.HomePayActivity;
import com.obdavex.cook.activity.MineCouponActivity;
import com.obdavex.cook.activity.MineSetPwdActivity;
import com.obdavex.cook.activity.OrderDetailActivity;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.result.SingleAddressResult;
import com.obdavex.cook.http.result.SubmitOrderSimpleResult;
import com.obdavex.cook.http.result.data.CouponData;
import com.obdavex.cook.session.UserSession;

/** The cook pay screen as the cook booking form opens it, with its add-on and coupon pickers. */
@RunWith(RobolectricTestRunner.class)
public class CookPayScreensTest {

    /**
     * Runs once before any test in the class, so the screens' HTTP requests have a server to
     * answer them.
     */
    @BeforeClass
    public static void server() {
        ServerSetup.start();
    }

    /**
     * 湘菜 四菜一汤 自备食材 on the given day at the first address, booked on the cook form; the pay screen
     * it opens. Each test books its own day, so the chefs the server matches stay free for the others.
     */
    private static HomePayActivity book(int day) throws Exception {
        // setup() drives the form through create, start and resume, so it sends its first requests
        // here.
        final AppointmentChefActivity form = Robolectric.buildActivity(AppointmentChefActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppointmentChefActivity.class)).setup().get();
        final GridView notes = form.findViewById(R.id.noteGridView);
        // More than one note in the grid shows the form's data has come back from the server, so
        // the time, address and combo picks below act on loaded data.
        ServerSetup.idleUntil(() -> notes.getAdapter().getCount() > 1);
        OnsiteBookingScreensTest.pickTime(form, day);
        OnsiteBookingScreensTest.pickFirstAddress(form);
        // Opening the combo picker and pressing its ok button keeps the combo it already has
        // selected.
        form.findViewById(R.id.combo_type).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        ((TextView) form.findViewById(R.id.remark)).setText("请自带围裙");
        form.findViewById(R.id.order).performClick();
        // The form finishes once the server has accepted the order, and only then is the intent it
        // started read.
        ServerSetup.idleUntil(() -> form.isFinishing());
        Intent started = shadowOf(form).getNextStartedActivity();
        assertEquals(HomePayActivity.class.getName(), started.getComponent().getClassName());
        // Built from the exact intent the form started, the pay screen carries the server's
        // submitOrder answer as its extra.
        final HomePayActivity pay = Robolectric.buildActivity(HomePayActivity.class, started).setup().get();
        final GridView addOns = pay.findViewById(R.id.gridView);
        // A non-empty add-on grid means the city's categories have loaded, which callers rely on
        // when they count or click them.
        ServerSetup.idleUntil(() -> addOns.getAdapter().getCount() > 0);
        return pay;
    }

    private static String price(Activity pay) {
        return ((TextView) pay.findViewById(R.id.price)).getText().toString();
    }

    private static String orderId(Activity pay) {
        // The order id comes from the SubmitOrderSimpleResult the form put under the "submitOrder"
        // extra, not from anything shown on screen.
        return ((SubmitOrderSimpleResult) pay.getIntent().getSerializableExtra("submitOrder")).orderId;
    }

    private static String balance() throws Exception {
        // The server is queried with the session token, so the figure is the server's balance
        // rather than what a screen shows. It is returned as text, and callers parse it to compare
        // amounts.
        return CookAddressScreensTest.post("balance/info", "token=" + UserSession.getToken()).getJSONObject("data").getString("balance");
    }

    /**
     * The 确定 button is looked up by its text in the dialog's decor view, after waiting for the
     * dialog that shows the given text.
     */
    private static void pressDialogButton(final String text) throws Exception {
        waitForDialog(text);
        ServerSetup.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
    }

    /**
     * getLatestDialog is checked for null first, because no dialog may have been shown yet when
     * polling starts.
     */
    private static void waitForDialog(final String text) throws Exception {
        ServerSetup.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ServerSetup.allTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
    }

    /** The screen the activity started last, once it has finished. */
    private static Intent startedOnFinish(final Activity activity) throws Exception {
        // getNextStartedActivity consumes the intent it returns, so a later call yields the next
        // start or null.
        ServerSetup.idleUntil(() -> activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theBookingIsPaidWithTheBalanceAndTheServicePasswordAndItsOrderDetailOpens() throws Exception {
        // This is the cook account the other tests also book with, so the balance is shared
        // between tests.
        CookAccountScreensTest.cookLogin("13800000001", "123456");
        // 200 (+30) recharged first: the balance covers the order whatever other tests spent, and stays
        // under the 八菜一汤 orders that other tests expect the balance to refuse
        String recharge = CookAddressScreensTest.post("recharge/submit", "token=" + UserSession.getToken() + "&index=1&payType=0")
                .getJSONObject("data").getString("orderId");
        // Confirming the recharge on the server side credits it, because the screen's own payment
        // flow is never run.
        assertTrue(ServerSetup.start().confirmPayment(null, recharge));
        HomePayActivity pay = book(5);
        // 199 is the price the server quotes for this 四菜一汤 booking.
        assertEquals("199", price(pay));
        // Reading the balance before paying lets the final check test the difference of 199 rather
        // than an absolute amount, which other tests also change.
        String before = balance();

        // no service password in the session yet: the set-password screen sets it
        pay.findViewById(R.id.pay).performClick();
        // With no password set, the pay click opens MineSetPwdActivity instead of the password
        // dialog.
        Intent asked = shadowOf(pay).getNextStartedActivity();
        assertEquals(MineSetPwdActivity.class.getName(), asked.getComponent().getClassName());
        Activity setPwd = Robolectric.buildActivity(MineSetPwdActivity.class, asked).setup().get();
        // The six keys pressed in order enter 123456, which is the password typed into the dialog
        // below.
        for (int key : new int[] {R.id.keyboard_1, R.id.keyboard_2, R.id.keyboard_3, R.id.keyboard_4, R.id.keyboard_5, R.id.keyboard_6}) {
            setPwd.findViewById(key).performClick();
        }
        setPwd.findViewById(R.id.vip_button_ok).performClick();
        pressDialogButton("密码设置成功");
        // Handing the set-password result back to the pay screen tells it a password now exists;
        // otherwise the next pay click would open the set-password screen again.
        shadowOf(pay).receiveResult(asked, shadowOf(setPwd).getResultCode(), shadowOf(setPwd).getResultIntent());

        pay.findViewById(R.id.pay).performClick();
        // The dialog that has ok_btn is the password dialog, which is what tells it apart from the
        // success dialog shown earlier.
        ServerSetup.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn) != null);
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.editText)).setText("000000");
        password.findViewById(R.id.ok_btn).performClick();
        // A wrong password 000000 leaves the dialog open, so the same dialog is reused for the
        // second attempt.
        assertTrue(password.isShowing());
        ((EditText) password.findViewById(R.id.editText)).setText("123456");
        password.findViewById(R.id.ok_btn).performClick();

        // A successful payment finishes the pay screen and opens the order detail.
        Intent detail = startedOnFinish(pay);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(orderId(pay), detail.getStringExtra("order_id"));
        // The server reports status "100" for the paid order, whereas the WeChat test below
        // expects "0" for an unpaid one.
        assertEquals("100", BookingScreensTest.orderDetail(orderId(pay)).getOrderBean().getOrderStatus());
        // The 0.001 tolerance absorbs rounding when the decimal balance text is parsed to a
        // double.
        assertEquals(Double.parseDouble(before) - 199, Double.parseDouble(balance()), 0.001);
    }

    @Test
    public void anAddOnRaisesThePriceAndACouponLowersIt() throws Exception {
        CookAccountScreensTest.cookLogin("13800000001", "123456");
        // Day 6 gives this test its own booking day, apart from days 5 and 7.
        HomePayActivity pay = book(6);
        // the add-on categories of the order's city
        GridView categories = pay.findViewById(R.id.gridView);
        assertEquals(3, categories.getAdapter().getCount());
        // populateItems lays out the grid's children so that getChildAt returns real views.
        shadowOf(categories).populateItems();
        // Position 2 is the third and last category; it opens HomeAdditionalActivity for a result.
        categories.performItemClick(categories.getChildAt(2), 2, 2);
        // The started-for-result record is taken, so its intent can be paired with the add-on
        // screen's result below.
        Intent asked = shadowOf(pay).getNextStartedActivityForResult().intent;
        Activity additional = Robolectric.buildActivity(HomeAdditionalActivity.class, asked).setup().get();
        final ListView goods = additional.findViewById(R.id.listView);
        ServerSetup.idleUntil(() -> goods.getAdapter().getCount() > 1);
        shadowOf(goods).populateItems();
        assertEquals("鲜榨橙汁", ((TextView) goods.getChildAt(0).findViewById(R.id.tv_plusFood_name)).getText().toString());
        // Ticking the first row selects 鲜榨橙汁, and confirming returns it as the add-on screen's
        // result.
        goods.getChildAt(0).findViewById(R.id.checkBox).performClick();
        ServerSetup.find(additional.getWindow().getDecorView(), "确定").performClick();
        // Delivering that result to the pay screen is what raises the shown price.
        shadowOf(pay).receiveResult(asked, shadowOf(additional).getResultCode(), shadowOf(additional).getResultIntent());
        // 199 + 鲜榨橙汁 15
        assertEquals("214", price(pay));

        pay.findViewById(R.id.coupon).performClick();
        asked = shadowOf(pay).getNextStartedActivityForResult().intent;
        Activity coupons = Robolectric.buildActivity(MineCouponActivity.class, asked).setup().get();
        final ListView rows = coupons.findViewById(R.id.listView);
        ServerSetup.idleUntil(() -> rows.getAdapter().getCount() > 0);
        // The expected price follows whichever coupon the server lists first; a coupon worth 10,
        // for example, would make 214 become 204.
        CouponData coupon = (CouponData) rows.getAdapter().getItem(0);
        shadowOf(rows).performItemClick(0);
        shadowOf(pay).receiveResult(asked, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        // The expected text is String.valueOf of the difference, so it must match exactly how the
        // pay screen formats the new price.
        assertEquals(String.valueOf(214 - coupon.coupouValue), price(pay));

        // a price with a fraction is shown as it is charged
        SubmitOrderSimpleResult fraction = (SubmitOrderSimpleResult) pay.getIntent().getSerializableExtra("submitOrder");
        // The extra is edited and a fresh pay screen is built from a copy of the intent, so the
        // screen opened above is left as it is.
        fraction.orderPrice = "199.5";
        assertEquals("199.5", price(Robolectric.buildActivity(HomePayActivity.class,
                new Intent(pay.getIntent()).putExtra("submitOrder", fraction)).setup().get()));
    }

    @Test
    public void weChatAndAlipayEndUnpaid() throws Exception {
        // a user who is no member pays by WeChat or Alipay
        String phone = "13913000061";
        // newUser returns the new user's token, and setPassword with it gives the account the
        // login password 654321.
        CookAddressScreensTest.post("user/setPassword", "token=" + CookAddressScreensTest.newUser(phone) + "&password=654321");
        CookAccountScreensTest.cookLogin(phone, "654321");
        // A one-element array lets the anonymous callback report success back to the test thread.
        final boolean[] added = new boolean[1];
        // An address is added through the app's own HTTP layer, so the booking form has a first
        // address to pick for this fresh user.
        HttpRequest.request(ApiUrls.ADD_ADDRESS, SingleAddressResult.class, new RequestParams().put("userId", UserSession.getUserId())
                .put("name", "钱七").put("phone", phone).put("cityId", 1).put("areaId", 101).put("address", "南京东路8号"),
                new RequestCallback<SingleAddressResult>() {
                    @Override
                    public void onSuccess(SingleAddressResult result) {
                        added[0] = true;
                    }
                });
        ServerSetup.idleUntil(() -> added[0]);

        HomePayActivity pay = book(7);
        // For this user the balance option pay_s is hidden, and WeChat is the preselected method.
        assertEquals(View.GONE, pay.findViewById(R.id.pay_s).getVisibility());
        assertTrue(((CheckBox) pay.findViewById(R.id.pay_w).findViewById(R.id.checkBox)).isChecked());
        pay.findViewById(R.id.pay).performClick();
        // With no WeChat client present, paying only shows the install prompt, and the order stays
        // at status "0".
        waitForDialog("请先安装微信客户端");
        assertEquals("0", BookingScreensTest.orderDetail(orderId(pay)).getOrderBean().getOrderStatus());

        // A second pay screen built from the same intent tries to pay the same order again, this
        // time by Alipay.
        HomePayActivity again = Robolectric.buildActivity(HomePayActivity.class, pay.getIntent()).setup().get();
        again.findViewById(R.id.pay_a).performClick();
        // The current dialog is remembered so the wait below can tell when a different one
        // appears.
        final Dialog weChatFailed = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.pay).performClick();
        // the Alipay stand-in answers unpaid, and the pay screen shows its failure dialog
        ServerSetup.idleUntil(() -> ShadowDialog.getLatestDialog() != weChatFailed);
        // After the Alipay attempt the server still reports the order as unpaid.
        assertEquals("0", BookingScreensTest.orderDetail(orderId(pay)).getOrderBean().getOrderStatus());
    }
}

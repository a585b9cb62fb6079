/*
 * Drives the payment screen under Robolectric against a test server, checking its total, pay-type
 * rows, add-on and coupon pickers and the balance-password sheet. Helpers first create real server
 * state through ChefInterfaces calls: an order, an address, a raw pay request, and stock, balance
 * and status lookups. payScreen then puts the order into BookingScreensTest.data() before building
 * HomePayActivity, so the order must exist before the screen opens. Sub-screens are never
 * navigated to: each requested intent is built as its own activity, and its result is handed back
 * with receiveResult. Toasts, dialogs and started activities are waited for by handing
 * shadow-based conditions to ServerSetup.idleUntil.
 */
package march.android.goodchef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.obdavex.cook.R;

import march.android.goodchef.BookingScreensTest.Answer;
import march.android.goodchef.activity.home.HomeAdditionalActivity;
import march.android.goodchef.activity.home.HomePayActivity;
import march.android.goodchef.activity.home.PlusGoodsDetailActivity;
import march.android.goodchef.activity.mine.MineCouponActivity;
import march.android.goodchef.activity.mine.MineSetPwdActivity;
import march.android.goodchef.activity.order.OrderDetailActivity;
import march.android.goodchef.api.ChefInterfaces;
import march.android.goodchef.bean.MemberCenterBean;
import march.android.goodchef.bean.PayOrderBean;
import march.android.goodchef.bean.PlusGoodEntityResult;
import march.android.goodchef.bean.SubmitOrderSimpleEntity;
import march.android.goodchef.resultbean.AddPlusFoodResult;
import march.android.goodchef.resultbean.AllCouponResult;
import march.android.goodchef.resultbean.RechargeResult;
import march.android.goodchef.resultbean.SingleAddressResult;
import march.android.goodchef.servicebean.CouponBean;
import march.android.goodchef.servicebean.PlusGoodEntity;
import march.android.goodchef.servicebean.UserBean;
import march.android.widget.relativelayout.CustomTitleView;

/** The payment screen (HomePayActivity), its add-on and coupon pickers and the password check. */
@RunWith(RobolectricTestRunner.class)
public class PaymentScreensTest {

    /** Each order gets its own service day, so the orders made here keep out of each other's way. */
    private static int nextDay = 10;

    /**
     * Runs once for the whole class, so every test here works against the same server; orders,
     * balances and stock changed by one test can still be there for the next.
     */
    @BeforeClass
    public static void server() {
        ServerSetup.start();
    }

    /** An unpaid order, submitted with the fields the booking form sends (address uaid, combo, ingredients). */
    private static SubmitOrderSimpleEntity order(UserBean user, int uaid, int packageId, int isFood) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", user.getUserId());
        params.put("chefId", "");
        // nextDay++ moves each call one day later: the first order is set 10 days from now at
        // 12:00, the next 11 days. Seconds are not reset, so the ss part keeps the current second.
        params.put("orderTime", LocalDateTime.now().plusDays(nextDay++).withHour(12).withMinute(0)
                .format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        params.put("uaid", uaid);
        params.put("cityId", "1");
        params.put("cuisineId", 1);
        params.put("packageId", packageId);
        // With isFood 1 the price includes the ingredients, as the first test's 199 + 120 = 319
        // shows; with 0 the tests expect the plain combo price.
        params.put("isFood", isFood);
        params.put("orderNote", "");
        params.put("greensIdStr", "");
        params.put("chooseFoodType", 3);
        Answer<SubmitOrderSimpleEntity> answer = new Answer<>();
        ChefInterfaces.submitOrderSimple(params, answer);
        SubmitOrderSimpleEntity order = answer.await();
        // The server's message is the assertion text, so a refused submission fails here with its
        // reason rather than later on a missing order id.
        assertTrue(order.getMessage(), order.isSuccess());
        return order;
    }

    /** A new address of the user, added as the address screen adds one; its uaid. */
    private static int newAddress(UserBean user, int areaId) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", user.getUserId());
        params.put("name", "林小姐");
        params.put("phone", user.getPhone());
        params.put("cityId", 1);
        params.put("areaId", areaId);
        params.put("address", "世纪大道1号");
        Answer<SingleAddressResult> added = new Answer<>();
        ChefInterfaces.addUserAddress(params, added);
        // Only the uaid is returned. Tests that need a separate address pass area 103 or 104; the
        // others reuse uaid 1.
        return added.await().getUserAddrBean().getUaid();
    }

    /** Pays an order the way the payment screen does, with this pay type, coupon and add-ons. */
    private static PayOrderBean payRequest(SubmitOrderSimpleEntity order, String payType, Object coupon, String plusIds) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", order.getOrderId());
        // coupon is an Object because callers pass either 0 for no coupon or a code string such as
        // "CP100001".
        params.put("couponCode", coupon);
        params.put("payType", payType);
        params.put("customerIp", "127.0.0.1");
        // A comma-separated list of add-on ids, for example "11,12", or "" for none.
        params.put("plusGoodsIdStr", plusIds);
        Answer<PayOrderBean> answer = new Answer<>();
        ChefInterfaces.payOrderNew(params, answer);
        // Nothing is asserted here, so each caller checks isSuccess or getCode itself.
        return answer.await();
    }

    /** The stock the add-on list shows for one add-on. */
    private static int stock(String categoryId, String goodsId) throws Exception {
        Answer<PlusGoodEntityResult> answer = new Answer<>();
        ChefInterfaces.getPlusFoodList(categoryId, answer);
        // A linear search of the category's list; getNumber is the stock figure that the later
        // comparisons rely on.
        for (PlusGoodEntity good : answer.await().getPlusGoodEntityList()) {
            if (good.getId().equals(goodsId)) {
                return good.getNumber();
            }
        }
        // An id that is not listed fails the test instead of counting as zero stock.
        throw new AssertionError("no add-on " + goodsId);
    }

    /** The payment screen as the booking form opens it: the new order in the shared store. */
    private static ActivityController<HomePayActivity> payScreen(SubmitOrderSimpleEntity order) {
        // The intent below carries no extras, so the order has to be in the shared store under
        // submitOrderBean before the activity is built.
        BookingScreensTest.data().put("submitOrderBean", order);
        // setup() takes the activity through create, start and resume, so the screen has drawn its
        // first total by the time this returns.
        return Robolectric.buildActivity(HomePayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomePayActivity.class)).setup();
    }

    private static String total(Activity pay) {
        // The displayed text is returned, so every check compares strings such as "319" or
        // "319.5".
        return ((TextView) pay.findViewById(R.id.price)).getText().toString();
    }

    /** Opens an add-on category from the grid, checks one row of its list and confirms. */
    private static void pickAddOn(Activity pay, int category, int row) throws Exception {
        GridView grid = pay.findViewById(R.id.gridView);
        // Under Robolectric the grid has no child views until populateItems runs; without it
        // getChildAt returns null.
        shadowOf(grid).populateItems();
        // The category index serves as both position and id.
        grid.performItemClick(grid.getChildAt(category), category, category);
        // This takes the intent out of the started-for-result queue; the next pick in the same
        // test sees only later requests.
        Intent asked = shadowOf(pay).getNextStartedActivityForResult().intent;
        assertEquals(HomeAdditionalActivity.class.getName(), asked.getComponent().getClassName());
        // Building the list from the requested intent gives it whatever category the payment
        // screen put there.
        Activity list = Robolectric.buildActivity(HomeAdditionalActivity.class, asked).setup().get();
        // rowsOf waits until server rows have loaded before indexing. Checking the box and then
        // tapping the title's right view confirms the choice.
        rowsOf(list).getChildAt(row).findViewById(R.id.checkBox).performClick();
        ((CustomTitleView) list.findViewById(R.id.title)).getRightView().performClick();
        // This feeds the list's result code and intent back as if it had finished; the total
        // assertions that follow depend on it.
        shadowOf(pay).receiveResult(asked, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    private static ListView rowsOf(Activity list) throws Exception {
        final ListView rows = list.findViewById(R.id.listView);
        ServerSetup.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A list holding only its footer views counts as not loaded, so the wait ends only
                // when at least one data row has arrived.
                return rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getFooterViewsCount();
            }
        });
        // The rows are laid out so that getChildAt(row) works for the callers.
        shadowOf(rows).populateItems();
        return rows;
    }

    /** Opens the coupon list for a result and takes its first coupon; the coupon's value. */
    private static int pickCoupon(Activity pay) throws Exception {
        pay.findViewById(R.id.coupon).performClick();
        Intent asked = shadowOf(pay).getNextStartedActivityForResult().intent;
        assertEquals(MineCouponActivity.class.getName(), asked.getComponent().getClassName());
        Activity coupons = Robolectric.buildActivity(MineCouponActivity.class, asked).setup().get();
        ListView rows = rowsOf(coupons);
        // The value is read from the first row's text; text that is not a whole number would throw
        // NumberFormatException here.
        int value = Integer.parseInt(((TextView) rows.getChildAt(0).findViewById(R.id.coupou_value)).getText().toString());
        // The click goes through the list's item click handler, which is expected to set the
        // coupon screen's result.
        shadowOf(rows).performItemClick(0);
        shadowOf(pay).receiveResult(asked, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        return value;
    }

    /** Taps pay; for a balance payment the password sheet opens and takes the given password. */
    private static Dialog payWithPassword(Activity pay, String password) throws Exception {
        pay.findViewById(R.id.pay).performClick();
        ServerSetup.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // The ok_btn lookup tells the password sheet apart from any other dialog that
                // happens to be the latest.
                return d != null && d.isShowing() && d.findViewById(R.id.ok_btn) != null;
            }
        });
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.editText)).setText(password);
        sheet.findViewById(R.id.ok_btn).performClick();
        // The sheet is returned so callers can check whether it stayed open or retype the password
        // in it.
        return sheet;
    }

    private static Intent awaitStarted() throws Exception {
        // A one-element array lets the anonymous Callable hand out the intent it found.
        final Intent[] next = new Intent[1];
        ServerSetup.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent from the queue, so the intent that
                // ends the wait is returned and not seen again.
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    private static void awaitToast(final String start) throws Exception {
        ServerSetup.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A prefix match, so toasts that append more text after the expected words still
                // count.
                return ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(start);
            }
        });
    }

    private static float balance(UserBean user) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", user.getUserId());
        Answer<MemberCenterBean> answer = new Answer<>();
        ChefInterfaces.memberCenter(params, answer);
        // The balance comes back as a string; callers compare the parsed float with a 0.001
        // tolerance.
        return Float.parseFloat(answer.await().getBalance());
    }

    private static String status(SubmitOrderSimpleEntity order) throws Exception {
        // Status is compared as a string: "0" while unpaid, "100" after the balance payments
        // below.
        return BookingScreensTest.orderDetail(order.getOrderId()).getOrderBean().getOrderStatus();
    }

    @Test
    public void theTotalFollowsTheComboTheAddOnAndTheCoupon() throws Exception {
        UserBean user = BookingScreensTest.signIn("13800000001");
        HomePayActivity pay = payScreen(order(user, 1, 1, 1)).get();
        // 四菜一汤 199 + ingredients 120
        assertEquals("319", total(pay));

        GridView grid = pay.findViewById(R.id.gridView);
        shadowOf(grid).populateItems();
        // These steps repeat pickAddOn inline so the detail page can be checked between opening
        // the list and confirming.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent asked = shadowOf(pay).getNextStartedActivityForResult().intent;
        Activity list = Robolectric.buildActivity(HomeAdditionalActivity.class, asked).setup().get();
        View row = rowsOf(list).getChildAt(0);
        assertEquals("清蒸鲈鱼", ((TextView) row.findViewById(R.id.tv_plusFood_name)).getText().toString());
        // Tapping the row's right-hand area opens the add-on's detail page with a plain start, so
        // getNextStartedActivity finds it rather than the for-result queue.
        row.findViewById(R.id.rl_plusFoodItem_rightRoot).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(PlusGoodsDetailActivity.class, detail).setup().get();
        assertEquals("清蒸鲈鱼", ((CustomTitleView) page.findViewById(R.id.title)).getCenterView().getText().toString());
        row.findViewById(R.id.checkBox).performClick();
        ((CustomTitleView) list.findViewById(R.id.title)).getRightView().performClick();
        shadowOf(pay).receiveResult(asked, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // 319 plus 68 for 清蒸鲈鱼 gives 387.
        assertEquals("387", total(pay));

        int value = pickCoupon(pay);
        assertEquals(value + "元现金券", ((TextView) pay.findViewById(R.id.coupon_des)).getText().toString());
        // The coupon comes off the total: a 20 coupon, for example, gives "367".
        assertEquals(String.valueOf(387 - value), total(pay));

        // a price with a fraction is shown as it is charged
        SubmitOrderSimpleEntity fraction = order(user, 1, 1, 1);
        // Only the local bean changes; the screen shows the price it finds in the shared store,
        // not one it fetches.
        fraction.setOrderPrice("319.5");
        assertEquals("319.5", total(payScreen(fraction).get()));
    }

    @Test
    public void weChatAndAlipayEndUnpaid() throws Exception {
        UserBean user = BookingScreensTest.signIn("13800000002");
        SubmitOrderSimpleEntity order = order(user, newAddress(user, 103), 1, 0);
        HomePayActivity pay = payScreen(order).get();
        // This user gets no balance row, and pay with nothing chosen goes to WeChat, which under
        // Robolectric ends in the install toast.
        assertEquals(View.GONE, pay.findViewById(R.id.pay_s).getVisibility());

        pay.findViewById(R.id.pay).performClick();
        awaitToast("请先安装微信客户端");
        assertEquals("0", status(order));

        pay.findViewById(R.id.pay_a).performClick();
        // Tapping the Alipay row ticks its own checkbox, which selects that pay type.
        assertTrue(((CheckBox) pay.findViewById(R.id.pay_a).findViewById(R.id.checkBox)).isChecked());
        pay.findViewById(R.id.pay).performClick();
        awaitDialog("支付失败");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        // Confirming the failure dialog still opens the order detail screen, while the order stays
        // unpaid.
        assertEquals(OrderDetailActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals("0", status(order));
    }

    @Test
    public void aVipPaysFromTheBalanceAfterThePasswordCheck() throws Exception {
        UserBean user = BookingScreensTest.signIn("13800000001");
        SubmitOrderSimpleEntity order = order(user, 1, 1, 0);
        HomePayActivity pay = payScreen(order).get();
        // For this account only the balance row remains, so pay goes straight to the password
        // sheet.
        assertEquals(View.GONE, pay.findViewById(R.id.pay_w).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.pay_a).getVisibility());
        float before = balance(user);

        Dialog sheet = payWithPassword(pay, "000000");
        assertEquals("服务密码输入错误", ShadowToast.getTextOfLatestToast());
        // A wrong password leaves the sheet open, so the retry below types into the same sheet.
        assertTrue(sheet.isShowing());
        ((EditText) sheet.findViewById(R.id.editText)).setText("123456");
        sheet.findViewById(R.id.ok_btn).performClick();

        assertEquals(OrderDetailActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals("100", status(order));
        // Exactly 199 is taken, the combo price without ingredients, since the order was made with
        // isFood 0.
        assertEquals(before - 199, balance(user), 0.001f);
    }

    @Test
    public void aShortBalanceGivesTheServersMessage() throws Exception {
        UserBean user = BookingScreensTest.signIn("13800000001");
        // 八菜一汤 399 + ingredients 240, more than the balance
        SubmitOrderSimpleEntity order = order(user, 1, 3, 1);
        HomePayActivity pay = payScreen(order).get();
        float before = balance(user);
        payWithPassword(pay, "123456");
        // The server's refusal is shown as a toast; the order and the balance below stay as they
        // were.
        awaitToast("余额不足");
        assertEquals("0", status(order));
        assertEquals(before, balance(user), 0.001f);
    }

    @Test
    public void aShortAddOnStockGivesTheDialog() throws Exception {
        UserBean user = BookingScreensTest.signIn("13800000001");
        HomePayActivity pay = payScreen(order(user, 1, 1, 0)).get();
        // 双皮奶 (18), the last one in stock
        pickAddOn(pay, 1, 1);
        // 199 plus 18 for 双皮奶 gives 217.
        assertEquals("217", total(pay));
        // meanwhile another order takes it
        assertTrue(payRequest(order(user, 1, 1, 0), "W", 0, "22").isSuccess());

        pay.findViewById(R.id.pay).performClick();
        // Waits specifically for an AlertDialog, which is the form the stock-shortage notice
        // takes.
        ServerSetup.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("双皮奶库存不足", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BookingScreensTest.settle();
        // Confirming the dialog removes the add-on; once pending work settles, the total falls
        // back to the combo's 199.
        assertEquals("199", total(pay));
    }

    @Test
    public void withNoPasswordTheSetPasswordScreenOpensAndThePasswordSetThereIsAccepted() throws Exception {
        // a new user who becomes a silver member: a VIP without a service password
        String phone = "13800000009";
        UserBean user = BookingScreensTest.signIn(phone);
        Map<String, Object> params = new HashMap<>();
        params.put("userId", user.getUserId());
        // A 1000 recharge with userType 1 by WeChat; the server returns a prepay package instead
        // of charging anything.
        params.put("userType", 1);
        params.put("money", 1000);
        params.put("payType", "W");
        params.put("isInvoice", 0);
        params.put("customerIp", "127.0.0.1");
        Answer<RechargeResult> recharge = new Answer<>();
        ChefInterfaces.memberRecharge(params, recharge);
        // The prepay id inside the package is the token the test server's confirmPayment needs to
        // complete the recharge.
        String token = new JSONObject(recharge.await().getPkg()).getString("prepayid");
        assertTrue(ServerSetup.start().confirmPayment(token, null));
        // Signing in again fetches a UserBean that reflects the new member status.
        user = BookingScreensTest.signIn(phone);
        SubmitOrderSimpleEntity order = order(user, newAddress(user, 104), 1, 0);

        ActivityController<HomePayActivity> controller = payScreen(order);
        HomePayActivity pay = controller.get();
        pay.findViewById(R.id.pay).performClick();
        // With no service password set, pay opens the set-password screen with a plain start
        // instead of the sheet.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MineSetPwdActivity.class.getName(), next.getComponent().getClassName());

        // The payment screen is paused while the set-password screen is in front and resumed
        // afterwards, matching what a real switch between the two screens would do.
        controller.pause();
        Activity setPwd = Robolectric.buildActivity(MineSetPwdActivity.class, next).setup().get();
        // Pressing keys 6 down to 1 enters "654321", the password used at the end of this test.
        for (int key : new int[] {R.id.keyboard_6, R.id.keyboard_5, R.id.keyboard_4, R.id.keyboard_3, R.id.keyboard_2, R.id.keyboard_1}) {
            setPwd.findViewById(key).performClick();
        }
        setPwd.findViewById(R.id.vip_button_ok).performClick();
        awaitDialog("密码修改成功");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Confirming the success dialog finishes the set-password screen.
        assertTrue(setPwd.isFinishing());
        controller.resume();

        payWithPassword(pay, "654321");
        assertEquals(OrderDetailActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals("100", status(order));
    }

    @Test
    public void aCategoryHoldsOneAddOnAndTheServerChargesTheTotalShown() throws Exception {
        UserBean user = BookingScreensTest.signIn("13800000002");
        SubmitOrderSimpleEntity order = order(user, newAddress(user, 103), 1, 0);
        HomePayActivity pay = payScreen(order).get();
        pickAddOn(pay, 2, 0);
        // 199 + 鲜榨橙汁 15
        assertEquals("214", total(pay));
        // A second pick in the same category replaces the first: 199 + 12 = 211, not 214 + 12 =
        // 226.
        pickAddOn(pay, 2, 1);
        // 酸梅汤 12 takes its place
        assertEquals("211", total(pay));
        int value = pickCoupon(pay);
        assertEquals(String.valueOf(211 - value), total(pay));
        pay.findViewById(R.id.pay).performClick();
        awaitToast("请先安装微信客户端");
        // The WeChat attempt still sends the pay request, and the server stores the total the
        // screen showed: 211 minus the coupon.
        assertEquals(211 - value, Float.parseFloat(BookingScreensTest.orderDetail(order.getOrderId()).getOrderBean().getOrderPrice()), 0.001f);
    }

    @Test
    public void stockMovesWithTheChosenAddOnAndAnEmptyOneCannotBeChosen() throws Exception {
        UserBean user = BookingScreensTest.signIn("13800000001");
        SubmitOrderSimpleEntity order = order(user, 1, 1, 0);
        HomePayActivity pay = payScreen(order).get();
        GridView grid = pay.findViewById(R.id.gridView);
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity list = Robolectric.buildActivity(HomeAdditionalActivity.class,
                shadowOf(pay).getNextStartedActivityForResult().intent).setup().get();
        View empty = rowsOf(list).getChildAt(1);
        assertEquals("白灼基围虾", ((TextView) empty.findViewById(R.id.tv_plusFood_name)).getText().toString());
        // This add-on has no stock, so its checkbox is disabled and it cannot be chosen.
        assertFalse(empty.findViewById(R.id.checkBox).isEnabled());

        // Stock follows the order's latest pay request, not the number of requests: with 5 in
        // stock, paying with 11 leaves 4, paying again with 11 still leaves 4, and paying with ""
        // gives it back, making 5 again.
        int before = stock("1", "11");
        assertTrue(payRequest(order, "W", 0, "11").isSuccess());
        assertEquals(before - 1, stock("1", "11"));
        assertTrue(payRequest(order, "W", 0, "11").isSuccess());
        assertEquals(before - 1, stock("1", "11"));
        assertTrue(payRequest(order, "W", 0, "").isSuccess());
        assertEquals(before, stock("1", "11"));

        Map<String, Object> params = new HashMap<>();
        params.put("orderId", order.getOrderId());
        params.put("couponCode", 0);
        params.put("payType", "S");
        params.put("customerIp", "127.0.0.1");
        params.put("plusGoodsIdStr", "11,12");
        Answer<AddPlusFoodResult> check = new Answer<>();
        ChefInterfaces.addPlusForVip(params, check);
        // The VIP check for ids 11 and 12 answers with code 405 and names the add-on that is
        // short.
        assertEquals(405, check.await().getCode());
        // Calling await a second time gives back the same result object for the next check.
        assertEquals("白灼基围虾", check.await().getNotEnoughEntityList().get(0).getName());
    }

    @Test
    public void aRefusedBalancePaymentSpendsNothing() throws Exception {
        UserBean user = BookingScreensTest.signIn("13800000001");
        SubmitOrderSimpleEntity order = order(user, 1, 3, 1);
        float balance = balance(user);
        int stock = stock("3", "31");
        // A balance payment with coupon CP100001 and add-on 31 for the 639 order is refused with
        // code 402.
        PayOrderBean refused = payRequest(order, "S", "CP100001", "31");
        assertEquals(402, refused.getCode());
        assertEquals(balance, balance(user), 0.001f);
        // Neither the balance nor add-on 31's stock moves on a refused payment.
        assertEquals(stock, stock("3", "31"));
        assertEquals("0", status(order));
        Map<String, Object> params = new HashMap<>();
        params.put("userId", user.getUserId());
        Answer<AllCouponResult> coupons = new Answer<>();
        ChefInterfaces.getCouponList(params, coupons);
        List<String> usable = new ArrayList<>();
        for (CouponBean coupon : coupons.await().getCouponBeans()) {
            usable.add(coupon.getCoupouNo());
        }
        // The coupon is still in the user's list, so the refusal did not use it up.
        assertTrue(usable.contains("CP100001"));
    }

    @Test
    public void backOnThePasswordSheetPaysNothing() throws Exception {
        UserBean user = BookingScreensTest.signIn("13800000001");
        SubmitOrderSimpleEntity order = order(user, 1, 1, 0);
        HomePayActivity pay = payScreen(order).get();
        Dialog sheet = payWithPassword(pay, "");
        // Back is pressed after an empty entry; the sheet closes and the latest toast asks for the
        // service password.
        sheet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("请输入服务密码", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isShowing());
        BookingScreensTest.settle();
        // After pending work settles no screen has been started and the order is still "0", so
        // nothing was paid.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("0", status(order));
    }

    private static void awaitDialog(final String text) throws Exception {
        ServerSetup.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // The whole dialog view tree is searched for the exact text, which works whatever
                // layout the dialog uses.
                return d != null && d.isShowing() && findText(d.getWindow().getDecorView(), text);
            }
        });
    }

    /**
     * A depth-first search for a TextView, including buttons, whose entire text equals the given
     * string; a partial match does not count.
     */
    static boolean findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (findText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clicks the first TextView, in depth-first order, whose whole text matches and returns
     * performClick's result. If that view has no click listener, performClick returns false and
     * the search moves on to later views.
     */
    static boolean clickText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}

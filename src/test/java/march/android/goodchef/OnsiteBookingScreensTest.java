/*
 * Robolectric tests that drive the on-site booking screens against a test server, which
 * ServerSetup starts once for the class. Each test signs in as a cook first. It then builds each
 * next screen from the intent the previous screen started, and hands results back with
 * receiveResult. Server replies arrive asynchronously, so each wait goes through
 * ServerSetup.idleUntil. The static helpers pickTime, pickFirstAddress and openConfirm are shared
 * by the tests, and the tests run in name order.
 */
package march.android.goodchef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kankan.wheel.widget.WheelView;

import com.obdavex.cook.R;
import com.obdavex.cook.activity.AddressListActivity;
import com.obdavex.cook.activity.AppointmentChefActivity;
import com.obdavex.cook.activity.HomePayActivity;
import com.obdavex.cook.activity.MatchedChefListActivity;
import com.obdavex.cook.activity.MyCouponsActivity;
import com.obdavex.cook.activity.OnsiteConfirmOrderActivity;
import com.obdavex.cook.activity.OrderNoteActivity;
import com.obdavex.cook.activity.OnSiteOrderDetailsActivity;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.http.result.SubmitOrderSimpleResult;
import com.obdavex.cook.http.result.data.ChefData;
import com.obdavex.cook.session.UserSession;

import march.android.widget.dialog.CustomAlertDialog;

/** The on-site booking screens of the cook tree, each started by its intent as its caller starts it. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OnsiteBookingScreensTest {

    /**
     * Runs once per class, so every test and every helper call talks to the same server instance.
     */
    @BeforeClass
    public static void server() {
        ServerSetup.start();
    }

    @Before
    public void signIn() throws Exception {
        // Each test starts signed in as this account; the note test later swaps the session token
        // for a newly created user's.
        CookAccountScreensTest.cookLogin("13800000001", "123456");
    }

    @Test
    public void bookingTakesTimeAddressComboAndRemarksShowsMatchedChefsAndSubmits() throws Exception {
        // MainFragment opens the booking screen with no extras.
        final AppointmentChefActivity form = Robolectric.buildActivity(AppointmentChefActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppointmentChefActivity.class)).setup().get();
        final GridView notes = form.findViewById(R.id.noteGridView);
        // The form is not touched until the note grid holds more than one item, which is the sign
        // that its server reply has been applied.
        ServerSetup.idleUntil(() -> notes.getAdapter().getCount() > 1);

        // Index 2 on the day wheel is the third day offered.
        pickTime(form, 2);
        // An address has not been chosen yet, so submitting must be refused with exactly this
        // toast rather than reaching the server.
        form.findViewById(R.id.order).performClick();
        assertEquals("请添加常用地址", ShadowToast.getTextOfLatestToast());

        pickFirstAddress(form);
        assertTrue(((TextView) form.findViewById(R.id.address)).getText().toString().endsWith("南京东路100号2号楼501室"));

        // The combo dialog is confirmed with its default selection, and this is what triggers the
        // matched-chef request.
        form.findViewById(R.id.combo_type).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        final View matched = form.findViewById(R.id.match_chef);
        // match_chef is waited on until it becomes visible, because it only appears once the
        // matched chefs have loaded.
        ServerSetup.idleUntil(() -> matched.getVisibility() == View.VISIBLE);
        assertTrue(((TextView) form.findViewById(R.id.combo_type)).getText().toString().endsWith("自备食材"));
        form.findViewById(R.id.more_chef).performClick();
        // turned at once: the list is built again, not restored
        Activity more = Robolectric.buildActivity(MatchedChefListActivity.class, shadowOf(form).getNextStartedActivity()).setup().recreate().get();
        ServerSetup.idleUntil(() -> OnsiteChefScreensTest.texts(more.findViewById(R.id.fragment_container)).contains(
                ((ChefData) ((GridView) matched.findViewById(R.id.gridView)).getAdapter().getItem(0)).name));

        OnsiteChefScreensTest.texts(form.getWindow().getDecorView());
        // The remark is read from the first note cell before the click, so the assertion can
        // compare it with the remark field afterwards.
        String note = ((TextView) notes.getChildAt(0)).getText().toString();
        notes.getChildAt(0).performClick();
        assertEquals(note, ((TextView) form.findViewById(R.id.remark)).getText().toString());

        form.findViewById(R.id.order).performClick();
        // A successful submit finishes the form and starts the pay screen, so finishing is the
        // signal that the order went through.
        ServerSetup.idleUntil(() -> form.isFinishing());
        Intent pay = shadowOf(form).getNextStartedActivity();
        assertEquals(HomePayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen receives the submit reply under the key "submitOrder", and a non-empty
        // orderId shows the server created the order.
        SubmitOrderSimpleResult order = (SubmitOrderSimpleResult) pay.getSerializableExtra("submitOrder");
        assertTrue(order.orderId.length() > 0);
    }
    /** The booking form's time sheet turned to the given day (0 is the first offered), then confirmed. */
    static void pickTime(Activity form, int day) {
        form.findViewById(R.id.time).performClick();
        // This relies on the time click showing its sheet synchronously, so that the latest dialog
        // is that sheet.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((WheelView) sheet.findViewById(R.id.dayPicker)).setCurrentItem(day);
        // Confirming the sheet is what writes the chosen time back into the form.
        sheet.findViewById(R.id.app_time_ok).performClick();
    }

    /** The first address of the list the booking form opens. */
    static void pickFirstAddress(Activity form) throws Exception {
        form.findViewById(R.id.address).performClick();
        // The captured request intent is reused in receiveResult below, so the form sees the
        // request it actually sent.
        Intent asked = shadowOf(form).getNextStartedActivityForResult().intent;
        Activity list = Robolectric.buildActivity(AddressListActivity.class, asked).setup().get();
        final ListView rows = list.findViewById(R.id.listView);
        ServerSetup.idleUntil(() -> rows.getAdapter().getCount() > 1);
        // Clicking row 0 sets the list screen's result code and intent, and these are then
        // forwarded to the form by hand.
        shadowOf(rows).performItemClick(0);
        shadowOf(form).receiveResult(asked, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /** The confirm screen as the chef's detail opens it, for chef s1 two days ahead at noon. */
    static Activity openConfirm() throws Exception {
        // Clearing the holder and calling initApi again forces a fresh config fetch. Waiting for
        // it to be non-null makes sure the confirm screen starts with the config loaded.
        ResultChecker.AppConfigHolder = null;
        ResultChecker.initApi(RuntimeEnvironment.getApplication());
        ServerSetup.idleUntil(() -> ResultChecker.AppConfigHolder != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnsiteConfirmOrderActivity.class);
        intent.putExtra("chefId", "s1");
        intent.putExtra("chefName", "刘德胜");
        // mealTime is formatted as yyyyMMdd plus "1200", twelve digits in all. The offset is 2 ×
        // 86,400,000 ms = 48 hours ahead of now.
        intent.putExtra("mealTime", new SimpleDateFormat("yyyyMMdd", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() + 2 * 86400000L)) + "1200");
        intent.putExtra("cityId", "1");
        intent.putExtra("flavorId", "0");
        Activity confirm = Robolectric.buildActivity(OnsiteConfirmOrderActivity.class, intent).setup().get();
        final TextView price = confirm.findViewById(R.id.realPayPriceText);
        // The price text starts empty and is filled only from the pricing reply, so a non-empty
        // price means the screen is ready.
        ServerSetup.idleUntil(() -> price.getText().length() > 0);
        return confirm;
    }

    @Test
    public void confirmShowsThePriceWithAChosenCoupon() throws Exception {
        final Activity confirm = openConfirm();
        final TextView price = confirm.findViewById(R.id.realPayPriceText);
        // package p1 168 less the best usable on-site coupon, 上门满100减10
        assertEquals("¥158.0", price.getText().toString());
        // The coupon label is the coupon name with its amount, "10元", appended directly.
        assertEquals("上门满100减1010元", ((TextView) confirm.findViewById(R.id.couponTextView)).getText().toString());

        confirm.findViewById(R.id.couponRelative).performClick();
        Intent asked = shadowOf(confirm).getNextStartedActivityForResult().intent;
        Activity coupons = Robolectric.buildActivity(MyCouponsActivity.class, asked).setup().get();
        final ListView rows = OnsiteChefScreensTest.findList(coupons.getWindow().getDecorView());
        OnsiteChefScreensTest.texts(rows);
        // Header rows are skipped, so the click lands on the first real coupon row.
        rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.ll_my_coupons_root).performClick();
        shadowOf(confirm).receiveResult(asked, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        // The price and the saving stay at 158 and 10, which shows that the chosen coupon applies
        // the same discount as the preselected one.
        assertEquals("¥158.0", price.getText().toString());
        assertEquals("已优惠10.0元", ((TextView) confirm.findViewById(R.id.remissionPriceText)).getText().toString());
    }
    @Test
    public void payingByWeChatEndsUnpaidTheBalancePaysAndCancelChangesTheState() throws Exception {
        Activity confirm = openConfirm();
        // Submitting with the screen's default payment finishes the confirm screen and opens the
        // order details.
        confirm.findViewById(R.id.submitOrderButton).performClick();
        ServerSetup.idleUntil(() -> confirm.isFinishing());
        Intent opened = shadowOf(confirm).getNextStartedActivity();
        final Activity details = Robolectric.buildActivity(OnSiteOrderDetailsActivity.class, opened).setup().get();
        final View root = details.getWindow().getDecorView();
        // The wait ends only when the details screen shows the orderId passed in its intent,
        // meaning the detail reply has been rendered.
        ServerSetup.idleUntil(() -> OnsiteChefScreensTest.texts(root).contains(opened.getStringExtra("orderId")));
        // WeChat, the confirm screen's default, ends unpaid.
        assertTrue(OnsiteChefScreensTest.texts(root).contains("立即支付"));

        // The footer button opens a payment chooser. Picking balance payment then brings up a
        // password dialog, detected by its ok_btn.
        details.findViewById(R.id.order_state_footView_one_btn03).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.balance_pay_layout).performClick();
        ServerSetup.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn) != null);
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.editText)).setText("123456");
        // The password entered here is the same one used to sign in before each test.
        password.findViewById(R.id.ok_btn).performClick();
        // The wait is for the payment method text, and only after it appears is the paid state
        // asserted.
        ServerSetup.idleUntil(() -> OnsiteChefScreensTest.texts(root).contains("余额支付"));
        assertTrue(OnsiteChefScreensTest.texts(root).contains("已付款"));

        details.findViewById(R.id.order_state_footView_third_btn02).performClick();
        // Cancel asks for confirmation through a CustomAlertDialog, which is found by type and
        // then confirmed through its "确定" button.
        ServerSetup.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);
        ServerSetup.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        ServerSetup.idleUntil(() -> OnsiteChefScreensTest.texts(root).contains(details.getString(R.string.has_cancel)));
    }

    @Test
    public void theNoteWithAnOnsiteTagAndTheChefPreparingIngredientsReachTheOrder() throws Exception {
        // A fresh user is created with a single address, then set as the session, so the confirm
        // screen books for this user.
        String token = CookAddressScreensTest.newUser("13913000041");
        CookAddressScreensTest.post("address/add", "token=" + token + "&userName=" + CookAddressScreensTest.enc("孙八")
                + "&phone=13913000041&cityId=1&districtId=101&address=" + CookAddressScreensTest.enc("南京东路2号"));
        UserSession.setToken(token);
        Activity confirm = openConfirm();
        // Ticking this box is expected to store prepareType "1" on the order, as checked at the
        // end of the test.
        confirm.findViewById(R.id.chefPrepareCheckBox).performClick();
        confirm.findViewById(R.id.noteRelative).performClick();
        Intent asked = shadowOf(confirm).getNextStartedActivityForResult().intent;
        Activity note = Robolectric.buildActivity(OrderNoteActivity.class, asked).setup().get();
        OnsiteChefScreensTest.texts(note.getWindow().getDecorView());
        // The first CheckBox in the label area is the tag offered to the note.
        CheckBox tag = OnsiteChefScreensTest.find(note.findViewById(R.id.labelLinear), CheckBox.class);
        assertEquals("少油少盐", tag.getText().toString());
        tag.performClick();
        ((EditText) note.findViewById(R.id.labelEdit)).setText("七点前到");
        note.findViewById(R.id.confirmButton).performClick();
        shadowOf(confirm).receiveResult(asked, shadowOf(note).getResultCode(), shadowOf(note).getResultIntent());
        // The note combines the typed text first and the ticked tag second, separated by a comma.
        assertEquals("七点前到,少油少盐", ((TextView) confirm.findViewById(R.id.noteText)).getText().toString());

        confirm.findViewById(R.id.submitOrderButton).performClick();
        ServerSetup.idleUntil(() -> confirm.isFinishing());
        String orderId = shadowOf(confirm).getNextStartedActivity().getStringExtra("orderId");
        // The order is read back straight from the server, so the assertions check what was
        // stored, not what the screen shows.
        org.json.JSONObject order = CookAddressScreensTest.post("smOrder/details", "token=" + token + "&orderId=" + orderId).getJSONObject("data");
        assertTrue(order.toString(), order.toString().contains("七点前到,少油少盐"));
        assertTrue(order.toString(), order.toString().contains("\"prepareType\":\"1\""));
    }

    @Test
    public void anotherPackageIsPricedLessTheChosenCoupon() throws Exception {
        final Activity confirm = openConfirm();
        confirm.findViewById(R.id.comboRelative).performClick();
        // The package dialog reuses couponListView. Item 1 is the second package, p2, and picking
        // it reprices the order right away.
        ListView packages = ShadowDialog.getLatestDialog().findViewById(R.id.couponListView);
        shadowOf(packages).performItemClick(1);
        // package p2 238 less the coupon still chosen, 上门满100减10
        assertEquals("¥228.0", ((TextView) confirm.findViewById(R.id.realPayPriceText)).getText().toString());
        assertEquals("已优惠10.0元", ((TextView) confirm.findViewById(R.id.remissionPriceText)).getText().toString());
    }
}

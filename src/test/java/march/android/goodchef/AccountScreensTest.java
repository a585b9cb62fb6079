/*
 * Drives the mine-tab account screens under Robolectric against a stub server started once per
 * class. Tests click real views and read toasts, dialogs and list rows to check what each screen
 * shows and what the server keeps. Before each test the application data map is filled from the
 * base-quest request. Most tests log a fresh phone in through loginAs so that state created by
 * other tests on the shared server does not show. Answers arrive on the main looper, so every wait
 * goes through idleUntil. Screens the app opens are built from its last started intent by start.
 */
package march.android.goodchef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import org.json.JSONObject;

import com.obdavex.cook.R;
import com.obdavex.cook.activity.MineActivityDetailActivity;

import march.android.goodchef.activity.MainActivity;
import march.android.goodchef.activity.home.HomeAppointActivity;
import march.android.goodchef.activity.mine.MineActivityCenterActivity;
import march.android.goodchef.activity.mine.MineAddAddressActivity;
import march.android.goodchef.activity.mine.MineAllAddressActivity;
import march.android.goodchef.activity.mine.MineApplyVipActivity;
import march.android.goodchef.activity.mine.MineChefActivity;
import march.android.goodchef.activity.mine.MineCommentActivity;
import march.android.goodchef.activity.mine.MineCouponActivity;
import march.android.goodchef.activity.mine.MineFeedBackActivity;
import march.android.goodchef.activity.mine.MineLoginActivity;
import march.android.goodchef.activity.mine.MineMoreActivity;
import march.android.goodchef.activity.mine.MinePwdVerificationActicity;
import march.android.goodchef.activity.mine.MineSetPwdActivity;
import march.android.goodchef.activity.mine.MineTakeVipActivity;
import march.android.goodchef.activity.mine.MineUpdateAddressActivity;
import march.android.goodchef.activity.mine.MineVipCenterActivity;
import march.android.goodchef.api.ChefInterfaces;
import march.android.goodchef.bean.FragmentStatusBean;
import march.android.goodchef.db.service.UserService;
import march.android.goodchef.net.RequestUiLoadingCallback;
import march.android.goodchef.resultbean.BaseQuestResult;
import march.android.goodchef.resultbean.RechargeResult;
import march.android.goodchef.resultbean.UpdateUserResult;
import march.android.goodchef.servicebean.CouponBean;
import march.android.goodchef.servicebean.UserAddrBean;
import march.android.goodchef.servicebean.UserBean;
import march.android.http.RequestError;
import march.android.utils.http.result.BaseResult;
import march.android.widget.relativelayout.CustomNavigationView;
import march.android.widget.relativelayout.CustomTitleView;
import stubs.server.StubServer;

/** The account screens of the mine tab: login, addresses, feedback, password, coupons, activities, VIP. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Started once for the class; tests read issued verification codes from it and confirm
     * payments through its hook.
     */
    private static StubServer server;
    /**
     * Taken from Robolectric before each test; its data map is the state the screens read, such as
     * city data, the logged-in user and the tab to open.
     */
    private GoodChefApplication app;

    @BeforeClass
    public static void server() {
        server = ServerSetup.start();
    }

    /** What BufferDataActivity puts in the data map from BaseQuest before the tabs open. */
    @Before
    public void baseData() throws Exception {
        // The base data is requested with an empty userId, before any test has logged a user in.
        app = (GoodChefApplication) RuntimeEnvironment.getApplication();
        Map<String, Object> params = new HashMap<>();
        params.put("cityId", "1");
        params.put("userId", "");
        BaseQuestResult result = call(new Request<BaseQuestResult>() {
            @Override
            void send(RequestUiLoadingCallback<BaseQuestResult> callback) {
                ChefInterfaces.getBaseQuestInfo(params, callback);
            }
        });
        app.getDataMap().put("cityBeans", result.getCityBeans());
        app.getDataMap().put("cuisineBeans", result.getCuisineBeans());
        app.getDataMap().put("iconBeans", result.getIconBeans());
        app.getDataMap().put("servicePhone", result.getServicePhone());
        app.getDataMap().put("catePlusGoods", result.getPlusEntityList());
        app.getDataMap().put("businessPhone", result.getCommercialTel());
        // A new FragmentStatusBean is stored for each test, so tab status set by an earlier test
        // does not carry over.
        app.getDataMap().put("fragmentStatusBean", new FragmentStatusBean());
    }

    @Test
    public void loginFromTheMineTabShowsTheUserAndLogoutClearsIt() throws Exception {
        // Page index 3 is the tab whose mine_login view is clicked next.
        app.getDataMap().put("main_view_pager_item", 3);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.mine_login).performClick();
        MineLoginActivity login = start(MineLoginActivity.class);

        // Seven digits fail the phone check. The toast is read at once with no idling, so the
        // check runs before any request is made.
        text(login, R.id.user_account, "1380000");
        login.findViewById(R.id.user_code).performClick();
        assertEquals("请输入有效的手机号码", ShadowToast.getTextOfLatestToast());

        String phone = "13800000011";
        text(login, R.id.user_account, phone);
        login.findViewById(R.id.user_code).performClick();
        // The code is sent asynchronously, so the test waits until the server has recorded one for
        // this phone before typing it.
        idleUntil(() -> server.verificationCode(phone) != null);
        text(login, R.id.user_input_code, server.verificationCode(phone));
        login.findViewById(R.id.user_public_login).performClick();
        // A finished login screen is the sign that the login succeeded and the user was stored.
        idleUntil(login::isFinishing);

        UserBean stored = new UserService(app).getUserBean();
        assertEquals(phone, stored.getPhone());
        // The header is read after a pause and resume, so the tab has refreshed from the stored
        // user.
        main.pause().resume();
        assertTrue(texts(main.get().findViewById(R.id.login_layout)).contains(phone));

        main.get().findViewById(R.id.mine_more).performClick();
        MineMoreActivity more = start(MineMoreActivity.class);
        more.findViewById(R.id.exit).performClick();
        // Logout goes through a confirmation dialog; confirming finishes the settings screen and
        // removes the stored user.
        clickDialog("确定");
        assertTrue(more.isFinishing());
        assertNull(new UserService(app).getUserBean());
        main.pause().resume();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.no_login_layout).getVisibility());
        assertEquals(View.GONE, main.get().findViewById(R.id.login_layout).getVisibility());
    }

    @Test
    public void addressesAreAddedWithThePickersEditedAndDeleted() throws Exception {
        // Each test uses its own phone so that addresses, coupons and passwords made by other
        // tests are not in its lists.
        loginAs("13800000012");
        Robolectric.buildActivity(MineMoreActivity.class).setup().get().findViewById(R.id.address).performClick();
        // The list screen is built from the intent the settings screen started, and its controller
        // is kept so it can be paused and resumed later.
        ActivityController<MineAllAddressActivity> all = Robolectric.buildActivity(MineAllAddressActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // A new user has no addresses, so the empty-state view appears once the list load has
        // answered.
        idleUntil(() -> all.get().findViewById(R.id.address_des).getVisibility() == View.VISIBLE);

        all.get().findViewById(R.id.add_address).performClick();
        MineAddAddressActivity add = start(MineAddAddressActivity.class);
        text(add, R.id.name, "赵六");
        text(add, R.id.phone, "13800000012");
        add.findViewById(R.id.areaLayout).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Each picker column is moved down one row from its first entry. Without dragging, the
        // first entries give a different area, as checked near the end of the later test.
        drag(sheet.findViewById(R.id.cityPicker), 1);
        drag(sheet.findViewById(R.id.areaPicker), 1);
        // ServerSetup.find locates the confirm button by its label inside the sheet's view tree.
        ServerSetup.find(sheet.getWindow().getDecorView(), "完成").performClick();
        assertEquals("北京市海淀区", ((TextView) add.findViewById(R.id.area)).getText().toString());
        text(add, R.id.address, "中关村大街1号");
        add.findViewById(R.id.add).performClick();
        // The success dialog follows the server's answer, so the test waits for it rather than
        // asserting at once.
        idleUntil(() -> dialogTexts().contains("添加成功"));
        clickDialog("确定");
        assertTrue(add.isFinishing());

        // The new address is read only after the list screen resumes.
        all.pause().resume();
        // row binds a new view from the adapter, so a row kept in a variable shows data as of when
        // it was bound. The edited address is therefore read through row again inside the wait.
        View row = row(all.get().findViewById(R.id.listView), 0);
        assertTrue(texts(row).contains("北京市海淀区中关村大街1号"));

        row.findViewById(R.id.update_address).performClick();
        MineUpdateAddressActivity update = start(MineUpdateAddressActivity.class);
        assertEquals("北京市海淀区", ((TextView) update.findViewById(R.id.area)).getText().toString());
        text(update, R.id.address, "中关村大街2号");
        update.findViewById(R.id.update).performClick();
        idleUntil(() -> dialogTexts().contains("修改成功"));
        clickDialog("确定");
        all.pause().resume();
        idleUntil(() -> texts(row(all.get().findViewById(R.id.listView), 0)).contains("北京市海淀区中关村大街2号"));

        row(all.get().findViewById(R.id.listView), 0).findViewById(R.id.delete_address).performClick();
        // The deletion answers with a toast and brings back the empty-state view. A newly built
        // list screen then shows the server no longer has the address.
        idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, all.get().findViewById(R.id.address_des).getVisibility());
        MineAllAddressActivity again = Robolectric.buildActivity(MineAllAddressActivity.class).setup().get();
        idleUntil(() -> again.findViewById(R.id.address_des).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theBookingFormsAddressPickReturnsTheChosenAddress() throws Exception {
        // This account already holds more than one address on the stub server, and the row at
        // position 1 is picked.
        loginAs("13800000001");
        HomeAppointActivity appoint = Robolectric.buildActivity(HomeAppointActivity.class).setup().get();
        appoint.findViewById(R.id.address).performClick();
        // peek leaves the intent queued so start can still take it. The peeked copy is kept to
        // hand the result back to the booking screen.
        Intent asked = shadowOf(app).peekNextStartedActivity();
        MineAllAddressActivity pick = start(MineAllAddressActivity.class);
        ListView list = pick.findViewById(R.id.listView);
        idleUntil(() -> list.getAdapter().getCount() > 1);
        // Opened from the booking form, a tapped row finishes the list screen with a result
        // instead of opening an editor.
        list.performItemClick(row(list, 1), 1, 1);
        assertTrue(pick.isFinishing());
        // The two activities are built separately, so the picked result is delivered to the
        // booking screen by hand.
        shadowOf(appoint).receiveResult(asked, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("上海市徐汇区漕溪北路88号12楼", ((TextView) appoint.findViewById(R.id.address)).getText().toString());
    }

    @Test
    public void feedbackIsSent() throws Exception {
        loginAs("13800000013");
        Robolectric.buildActivity(MineMoreActivity.class).setup().get().findViewById(R.id.feed_back).performClick();
        MineFeedBackActivity feedback = start(MineFeedBackActivity.class);
        CustomTitleView title = feedback.findViewById(R.id.title);
        // The send action is the title bar's right view. With empty content it only shows a toast.
        title.getRightView().performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        text(feedback, R.id.content, "大厨很准时，希望多些粤菜");
        title.getRightView().performClick();
        idleUntil(() -> dialogTexts().contains("意见反馈成功"));
        clickDialog("确定");
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void theServicePasswordIsSetAndCheckedBeforeAChange() throws Exception {
        loginAs("13800000014");
        // The user is first made a member through the server's payment hook before the password
        // screens are used.
        becomeMember();
        MineMoreActivity more = Robolectric.buildActivity(MineMoreActivity.class).setup().get();
        CustomNavigationView setPwd = more.findViewById(R.id.set_pwd);
        assertEquals("未设置", setPwd.getRightView().getText().toString());
        setPwd.performClick();
        MineSetPwdActivity set = start(MineSetPwdActivity.class);
        // Six digits are typed on the screen's own keypad; the text fields are not used.
        keys(set, "258025");
        set.findViewById(R.id.vip_button_ok).performClick();
        idleUntil(() -> dialogTexts().contains("密码修改成功"));
        clickDialog("确定");
        assertTrue(set.isFinishing());

        // A new settings screen is built so its label reflects the password that has just been
        // stored.
        more = Robolectric.buildActivity(MineMoreActivity.class).setup().get();
        setPwd = more.findViewById(R.id.set_pwd);
        assertEquals("已设置", setPwd.getRightView().getText().toString());
        setPwd.performClick();
        MinePwdVerificationActicity check = start(MinePwdVerificationActicity.class);
        // The last digit is wrong. The error dialog is asserted with no idling, so the comparison
        // needs no request.
        keys(check, "258026");
        check.findViewById(R.id.vip_button_ok).performClick();
        assertTrue(dialogTexts().contains("密码错误"));
        clickDialog("确定");
        // keyboard_del removes the last digit, and typing 5 makes the correct 258025. A correct
        // check opens the set-password screen again.
        check.findViewById(R.id.keyboard_del).performClick();
        keys(check, "5");
        check.findViewById(R.id.vip_button_ok).performClick();
        start(MineSetPwdActivity.class);
    }

    @Test
    public void aBoundCouponIsListedAndPickedForPayment() throws Exception {
        loginAs("13800000015");
        // A new user has no coupons; binding one code through the exchange field gives a list of
        // exactly one row.
        MineCouponActivity coupons = Robolectric.buildActivity(MineCouponActivity.class).setup().get();
        ListView list = coupons.findViewById(R.id.listView);
        text(coupons, R.id.editText, "CP200001");
        coupons.findViewById(R.id.exchange).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && dialogTexts().contains("绑定成功"));
        clickDialog("确定");
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(row(list, 0)).contains("50"));

        Intent intent = new Intent(app, MineCouponActivity.class);
        // With the coupouNo extra the screen works as a picker. A tapped row finishes it with
        // RESULT_OK and the chosen CouponBean under couponBean.
        intent.putExtra("coupouNo", 0);
        MineCouponActivity pick = Robolectric.buildActivity(MineCouponActivity.class, intent).setup().get();
        ListView pickList = pick.findViewById(R.id.listView);
        idleUntil(() -> pickList.getAdapter().getCount() == 1);
        pickList.performItemClick(row(pickList, 0), 0, 0);
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        CouponBean chosen = (CouponBean) shadowOf(pick).getResultIntent().getSerializableExtra("couponBean");
        assertEquals("CP200001", chosen.getCoupouNo());
        assertEquals(50, chosen.getCoupouValue());
    }

    @Test
    public void aTappedActivityIsMarkedSeenAndItsPageOpens() throws Exception {
        loginAs("13800000016");
        MineActivityCenterActivity center = Robolectric.buildActivity(MineActivityCenterActivity.class).setup().get();
        ListView list = center.findViewById(R.id.listView);
        // The test waits for both the adapter and all three entries, since the list fills after
        // its request answers.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        View first = row(list, 0);
        assertTrue(texts(first).contains("首单立减30元"));
        // The check view marks an entry not yet seen. Tapping hides it at once on the bound row,
        // before the detail page opens.
        assertEquals(View.VISIBLE, first.findViewById(R.id.check).getVisibility());
        list.performItemClick(first, 0, 0);
        assertEquals(View.GONE, first.findViewById(R.id.check).getVisibility());
        // The detail page is started after an asynchronous step, so the test waits for its intent.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity detail = start(MineActivityDetailActivity.class);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("首单立减30元"));

        // A new center screen keeps row 0 hidden and row 1 visible, so only the tapped entry is
        // stored as seen.
        MineActivityCenterActivity again = Robolectric.buildActivity(MineActivityCenterActivity.class).setup().get();
        ListView list2 = again.findViewById(R.id.listView);
        idleUntil(() -> list2.getAdapter() != null && list2.getAdapter().getCount() == 3);
        assertEquals(View.GONE, row(list2, 0).findViewById(R.id.check).getVisibility());
        assertEquals(View.VISIBLE, row(list2, 1).findViewById(R.id.check).getVisibility());
    }

    @Test
    public void myChefsAndMyCommentsListWhatTheUserHas() throws Exception {
        // Favoriting chef 2 through the API with isFavor 1 leaves this new user with exactly one
        // favorite chef.
        UserBean user = loginAs("13800000017");
        Map<String, Object> params = new HashMap<>();
        params.put("userId", user.getUserId());
        params.put("chefId", 2);
        params.put("isFavor", 1);
        call(new Request<BaseResult>() {
            @Override
            void send(RequestUiLoadingCallback<BaseResult> callback) {
                ChefInterfaces.favorChef(params, callback);
            }
        });
        MineChefActivity chefs = Robolectric.buildActivity(MineChefActivity.class).setup().get();
        ListView chefList = chefs.findViewById(R.id.listView);
        idleUntil(() -> chefList.getAdapter().getCount() == 1);
        assertTrue(texts(row(chefList, 0)).contains("李秀梅"));

        // The test switches to an account that already has comments on the stub server, and all
        // rows' texts are collected before checking.
        loginAs("13800000001");
        MineCommentActivity comments = Robolectric.buildActivity(MineCommentActivity.class).setup().get();
        ListView commentList = comments.findViewById(R.id.listView);
        idleUntil(() -> commentList.getAdapter() != null && commentList.getAdapter().getCount() > 0);
        List<String> all = new ArrayList<>();
        for (int i = 0; i < commentList.getAdapter().getCount(); i++) {
            all.addAll(texts(row(commentList, i)));
        }
        assertTrue(all.contains("水煮鱼很地道，厨房收拾得很干净。"));
        assertTrue(all.contains("张大勇"));
    }

    @Test
    public void applyingForVipShowsTheLevelsAndEndsUnpaid() throws Exception {
        UserBean user = loginAs("13800000018");
        Intent intent = new Intent(app, MineTakeVipActivity.class);
        intent.putExtra("recharge", app.getString(R.string.f1_vip));
        MineTakeVipActivity take = Robolectric.buildActivity(MineTakeVipActivity.class, intent).setup().get();
        List<String> levels = texts(take.getWindow().getDecorView());
        assertTrue(levels.containsAll(Arrays.asList("银卡会员", "金卡会员", "铂金卡会员", "钻石卡会员")));
        // The apply button inside the item2 card must open the apply screen with takeVipIndex 1.
        take.findViewById(R.id.item2).findViewById(R.id.onlineApp).performClick();
        MineApplyVipActivity apply = start(MineApplyVipActivity.class);
        assertEquals(1, apply.getIntent().getIntExtra("takeVipIndex", -1));

        // the phone is on Wi-Fi: recharge sends its address
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setConnectionInfo(info);
        apply.findViewById(R.id.recharge).performClick();
        // The first recharge uses the default pay option and ends on a toast. pay_a then switches
        // option, and the second recharge ends on a payment-failed dialog.
        idleUntil(() -> "请先安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        apply.findViewById(R.id.pay_a).performClick();
        apply.findViewById(R.id.recharge).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && dialogTexts().contains("支付失败"));
        // Neither attempt paid, so the server still reports user type 0.
        assertEquals(0, fetchUser(user.getUserId()).getUserType());
    }

    @Test
    public void theVipCentreShowsTheBalanceAndTheExpenseRecords() throws Exception {
        UserBean user = loginAs("13800000001");
        MineVipCenterActivity centre = Robolectric.buildActivity(MineVipCenterActivity.class).setup().get();
        ListView list = centre.findViewById(R.id.listView);
        idleUntil(() -> list.getAdapter() != null);
        // The balance is shown with two decimals, as formatted with the default locale; for
        // example money 1234.5 is expected as 1234.50.
        assertEquals(String.format("%.2f", fetchUser(user.getUserId()).getMoney()),
                ((TextView) centre.findViewById(R.id.balance)).getText().toString());
        List<String> all = new ArrayList<>();
        // Position 0 is skipped; the expense records are read from position 1 onward.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            all.addAll(texts(row(list, i)));
        }
        assertTrue(all.contains("四菜一汤 + 杨枝甘露"));
        assertTrue(all.contains("六菜一汤"));
    }

    @Test
    public void sharingFromTheMineTabShowsTheSheetAndReportsItUnavailable() throws Exception {
        // The seeded account whose name and phone the mine-tab header is expected to show.
        loginAs("13800000001");
        app.getDataMap().put("main_view_pager_item", 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> header = texts(main.findViewById(R.id.login_layout));
        assertTrue(header.contains("王小明"));
        assertTrue(header.contains("13800000001"));
        main.findViewById(R.id.mine_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.share_wechat_friends).performClick();
        // Tapping a share target closes the sheet. The failure shows in a different dialog, so the
        // wait excludes the sheet itself.
        assertTrue(!sheet.isShowing());
        idleUntil(() -> ShadowDialog.getLatestDialog() != sheet && dialogTexts().contains("分享失败"));
    }

    // ------------------------------------------------------------------ rules the jobs rest on

    @Test
    public void theLoginCodeCheckRefusesBadPhonesMissingAndWrongCodes() throws Exception {
        // No login is done first; every check here runs before or during login.
        MineLoginActivity login = Robolectric.buildActivity(MineLoginActivity.class).setup().get();
        TextView codeButton = login.findViewById(R.id.user_code);
        // Eleven digits starting with 12 fail the phone check on both buttons, and the server
        // records no code for that phone.
        text(login, R.id.user_account, "12800000019");
        codeButton.performClick();
        assertEquals("请输入有效的手机号码", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.user_public_login).performClick();
        assertEquals("请输入有效的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(server.verificationCode("12800000019"));

        String phone = "13800000019";
        text(login, R.id.user_account, phone);
        // A valid phone with no code gets a prompt. A code typed while none has been issued gets
        // the expired-code toast from the server's answer.
        login.findViewById(R.id.user_public_login).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        text(login, R.id.user_input_code, "000000");
        login.findViewById(R.id.user_public_login).performClick();
        idleUntil(() -> "验证码已失效，请重新获取".equals(ShadowToast.getTextOfLatestToast()));

        codeButton.performClick();
        idleUntil(() -> server.verificationCode(phone) != null);
        // Once a code is issued, the button counts down and cannot be clicked.
        idleUntil(() -> codeButton.getText().toString().endsWith("秒后重新发送"));
        assertTrue(!codeButton.isClickable());
        String code = server.verificationCode(phone);
        // Picks six digits that surely differ from the issued code: 000001 if the code is 000000,
        // otherwise 000000.
        text(login, R.id.user_input_code, code.equals("000000") ? "000001" : "000000");
        login.findViewById(R.id.user_public_login).performClick();
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!login.isFinishing());
        // A wrong code leaves no user in the data map. The stored user is either absent or belongs
        // to another phone from an earlier test.
        assertNull(app.getDataMap().get("userBean"));
        UserBean stored = new UserService(app).getUserBean();
        assertTrue(stored == null || !phone.equals(stored.getPhone()));
    }

    @Test
    public void addressFieldsAreCheckedInOrderBeforeAnythingIsSent() throws Exception {
        // Fields are checked as name, phone present, phone format, area, then address, and each
        // click reports only the first failing one.
        loginAs("13800000020");
        MineAddAddressActivity add = Robolectric.buildActivity(MineAddAddressActivity.class).setup().get();
        View save = add.findViewById(R.id.add);
        save.performClick();
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        text(add, R.id.name, "钱七");
        save.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Ten digits are present but fail the format check.
        text(add, R.id.phone, "1380000002");
        save.performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        text(add, R.id.phone, "13800000020");
        save.performClick();
        assertEquals("请选择区域", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.areaLayout).performClick();
        // Confirming the sheet without dragging takes each picker's first entry.
        ServerSetup.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "完成").performClick();
        assertEquals("上海市黄浦区", ((TextView) add.findViewById(R.id.area)).getText().toString());
        // Spaces alone count as an empty address.
        text(add, R.id.address, "   ");
        save.performClick();
        assertEquals("请输入地址", ShadowToast.getTextOfLatestToast());
        assertTrue(!add.isFinishing());

        // Nothing was sent, so this user's address list on the server is still empty.
        MineAllAddressActivity all = Robolectric.buildActivity(MineAllAddressActivity.class).setup().get();
        idleUntil(() -> all.findViewById(R.id.address_des).getVisibility() == View.VISIBLE);
    }

    @Test
    public void bindingACouponGivesEachOfTheServersAnswersAndTheListHoldsOnlyUsableOnes() throws Exception {
        UserBean user = loginAs("13800000001");
        MineCouponActivity coupons = Robolectric.buildActivity(MineCouponActivity.class).setup().get();
        ListView list = coupons.findViewById(R.id.listView);
        // Right after setup the latest dialog is the loading one; once it closes, the coupon list
        // has loaded.
        Dialog loading = ShadowDialog.getLatestDialog();
        idleUntil(() -> !loading.isShowing());
        // The list length must equal the server's coupon count for the user, and two coupon titles
        // must not appear in any row.
        assertEquals(fetchUser(user.getUserId()).getCountCoupon(), list.getAdapter().getCount());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.addAll(texts(row(list, i)));
        }
        assertTrue(!shown.contains("新用户专享"));
        assertTrue(!shown.contains("周末特惠"));
        int count = list.getAdapter().getCount();

        EditText code = coupons.findViewById(R.id.editText);
        // A blank code sends nothing. The reset clears the latest-dialog record, so a null
        // afterwards shows that no dialog opened, while the hint shows the prompt.
        code.setText("  ");
        ShadowDialog.reset();
        coupons.findViewById(R.id.exchange).performClick();
        assertEquals(app.getString(R.string.f4c_prompt), code.getHint().toString());
        assertNull(ShadowDialog.getLatestDialog());

        // Each code is paired with the dialog text its server answer should produce.
        String[][] answers = {{"XX999999", "优惠券无效"}, {"CP200002", "优惠券已使用"},
                {"CP200003", "优惠券已经被绑定"}, {"CP200004", "现金券过期"}};
        for (String[] answer : answers) {
            code.setText(answer[0]);
            coupons.findViewById(R.id.exchange).performClick();
            idleUntil(() -> ShadowDialog.getLatestDialog() != null && dialogTexts().contains(answer[1]));
            clickDialog("确定");
            // The reset keeps the next wait from matching the dialog just closed. The field is
            // empty after each answer and the list count never changes.
            ShadowDialog.reset();
            assertEquals("", code.getText().toString());
        }
        assertEquals(count, list.getAdapter().getCount());
    }

    @Test
    public void theServicePasswordTakesSixDigitsAndIsCheckedAgainstTheStoredDigest() throws Exception {
        loginAs("13800000001");
        MineSetPwdActivity set = Robolectric.buildActivity(MineSetPwdActivity.class).setup().get();
        // Five digits are not enough, so confirming opens nothing. The keypad takes at most six
        // digits, so typing 67 next gives 123456, the password checked below.
        keys(set, "12345");
        ShadowDialog.reset();
        set.findViewById(R.id.vip_button_ok).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        keys(set, "67");
        set.findViewById(R.id.vip_button_ok).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && dialogTexts().contains("密码修改成功"));
        clickDialog("确定");
        // The password held for the logged-in user must equal the one the server now reports after
        // the change.
        assertEquals(fetchUser(user().getUserId()).getPassword(), user().getPassword());

        MinePwdVerificationActicity check = Robolectric.buildActivity(MinePwdVerificationActicity.class).setup().get();
        keys(check, "123456");
        // keyboard_empty clears all input, so confirming starts no screen. Retyping 123456 passes
        // and opens the set-password screen.
        check.findViewById(R.id.keyboard_empty).performClick();
        check.findViewById(R.id.vip_button_ok).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        keys(check, "123456");
        check.findViewById(R.id.vip_button_ok).performClick();
        start(MineSetPwdActivity.class);
    }

    // ------------------------------------------------------------------ helpers

    /** Logs the phone in through the server and stores the user the way MineLoginActivity does. */
    UserBean loginAs(String phone) throws Exception {
        // One map is reused: phone for the code request, then codeNum for login. The code request
        // has to finish before the code is read from the server.
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        call(new Request<BaseResult>() {
            @Override
            void send(RequestUiLoadingCallback<BaseResult> callback) {
                ChefInterfaces.getVerificationCode(params, callback);
            }
        });
        // This call is reached only after the code request has answered, so the server already
        // holds the code for this phone.
        params.put("codeNum", server.verificationCode(phone));
        UserBean user = call(new Request<UpdateUserResult>() {
            @Override
            void send(RequestUiLoadingCallback<UpdateUserResult> callback) {
                ChefInterfaces.userLogin(params, callback);
            }
        }).getUserBean();
        // The user is kept both in UserService and in the data map under userBean.
        new UserService(app).saveUser(user);
        app.getDataMap().put("userBean", user);
        return user;
    }

    /** The user as the server has it now. */
    UserBean fetchUser(int userId) throws Exception {
        // updateUserInfo with only a userId is used here to read the server's current view of the
        // user.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return call(new Request<UpdateUserResult>() {
            @Override
            void send(RequestUiLoadingCallback<UpdateUserResult> callback) {
                ChefInterfaces.updateUserInfo(params, callback);
            }
        }).getUserBean();
    }

    /** Recharges 金卡 for the logged-in user and confirms the payment through the server's test hook. */
    void becomeMember() throws Exception {
        // Recharges with userType 2, money 3000 and pay type W. The returned pkg is JSON whose
        // prepayid is handed to the server's confirm hook.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", user().getUserId());
        params.put("userType", 2);
        params.put("money", 3000);
        params.put("payType", "W");
        String pkg = call(new Request<RechargeResult>() {
            @Override
            void send(RequestUiLoadingCallback<RechargeResult> callback) {
                ChefInterfaces.memberRecharge(params, callback);
            }
        }).getPkg();
        assertTrue(server.confirmPayment(new JSONObject(pkg).getString("prepayid"), null));
        // After the payment is confirmed, the refreshed user replaces the stored one in both
        // places.
        UserBean member = fetchUser(user().getUserId());
        new UserService(app).saveUser(member);
        app.getDataMap().put("userBean", member);
    }

    /** Types digits on the screen's password keyboard. */
    static void keys(Activity activity, String digits) {
        // ids is indexed by digit value: c - '0' maps '0' to 0 and '9' to 9, so '5' clicks ids[5].
        int[] ids = {R.id.keyboard_0, R.id.keyboard_1, R.id.keyboard_2, R.id.keyboard_3, R.id.keyboard_4,
                R.id.keyboard_5, R.id.keyboard_6, R.id.keyboard_7, R.id.keyboard_8, R.id.keyboard_9};
        for (char c : digits.toCharArray()) {
            activity.findViewById(ids[c - '0']).performClick();
        }
    }

    /**
     * The user that loginAs or becomeMember last stored in the data map.
     */
    UserBean user() {
        return (UserBean) app.getDataMap().get("userBean");
    }

    /** Drags a picker column up by the given number of rows and lets go. */
    static void drag(View picker, int rows) {
        // One row is taken as 40 dp in pixels; at density 1.5 that is 60 px. Each move goes unit
        // higher than the last, starting from y 100, with event times 10 ms apart.
        float unit = 40 * picker.getResources().getDisplayMetrics().density;
        float y = 100;
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= rows; i++) {
            picker.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, 10, y - unit * i, 0));
        }
        // The finger lifts where the last move ended, rows units above the start.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 10 * rows + 10, MotionEvent.ACTION_UP, 10, y - unit * rows, 0));
    }

    /** The list row the user sees at this position (bound by the screen's adapter). */
    static View row(ListView list, int position) {
        // A null convertView asks the adapter for a row without reusing an existing view.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Wraps one ChefInterfaces call so call can supply its own callback.
     */
    abstract static class Request<T extends BaseResult> {
        abstract void send(RequestUiLoadingCallback<T> callback);
    }

    /** One request as the screens send it, answered on the main looper. */
    <T extends BaseResult> T call(Request<T> request) throws Exception {
        // A list is used as a holder that the anonymous callback can fill.
        final List<T> results = new ArrayList<>();
        request.send(new RequestUiLoadingCallback<T>(app, null, false) {
            @Override
            protected void onSuccess(T result) {
                // The base callback runs first, then the result is recorded.
                super.onSuccess(result);
                results.add(result);
            }

            @Override
            protected void onFailure(RequestError error) {
                // Any failed request fails the test where the callback runs.
                throw new AssertionError("request failed");
            }
        });
        // Waits for the first answer and returns it.
        idleUntil(() -> !results.isEmpty());
        return results.get(0);
    }

    static void idleUntil(Callable<Boolean> done) throws Exception {
        ServerSetup.idleUntil(done);
    }

    /** Starts the activity the app asked for last, with its intent, after checking its class. */
    <T extends Activity> T start(Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each started screen is
        // built at most once. The class check catches a different screen being opened.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static void text(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Hidden views and their whole subtrees add nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Texts are collected depth first, and empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails the test when no dialog has been shown since the last reset.
        assertNotNull("no dialog", dialog);
        return texts(dialog.getWindow().getDecorView());
    }

    static void clickDialog(String label) {
        // The button is looked up by its label in the latest dialog; a missing label fails with
        // that label in the message.
        View button = ServerSetup.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        assertNotNull("no button " + label, button);
        button.performClick();
    }
}

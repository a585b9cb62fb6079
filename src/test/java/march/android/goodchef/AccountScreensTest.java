package march.android.goodchef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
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

import com.obdavex.cook.R;

import march.android.goodchef.activity.MainActivity;
import march.android.goodchef.activity.mine.MineAddAddressActivity;
import march.android.goodchef.activity.mine.MineAllAddressActivity;
import march.android.goodchef.activity.mine.MineLoginActivity;
import march.android.goodchef.activity.mine.MineMoreActivity;
import march.android.goodchef.activity.mine.MineUpdateAddressActivity;
import march.android.goodchef.api.ChefInterfaces;
import march.android.goodchef.bean.FragmentStatusBean;
import march.android.goodchef.db.service.UserService;
import march.android.goodchef.resultbean.BaseQuestResult;
import march.android.goodchef.resultbean.UpdateUserResult;
import march.android.goodchef.servicebean.UserAddrBean;
import march.android.goodchef.servicebean.UserBean;
import march.android.http.RequestCallback;
import march.android.http.RequestError;
import march.android.utils.http.result.BaseResult;
import stubs.server.StubServer;

/** The account screens of the mine tab: login, addresses, feedback, password, coupons, activities, VIP. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private static StubServer server;
    private GoodChefApplication app;

    @BeforeClass
    public static void server() {
        server = ServerSetup.start();
    }

    /** What BufferDataActivity puts in the data map from BaseQuest before the tabs open. */
    @Before
    public void baseData() throws Exception {
        app = (GoodChefApplication) RuntimeEnvironment.getApplication();
        Map<String, Object> params = new HashMap<>();
        params.put("cityId", "1");
        params.put("userId", "");
        BaseQuestResult result = call(new Request<BaseQuestResult>() {
            @Override
            void send(RequestCallback<BaseQuestResult> callback) {
                ChefInterfaces.getBaseQuestInfo(params, callback);
            }
        });
        app.getDataMap().put("cityBeans", result.getCityBeans());
        app.getDataMap().put("cuisineBeans", result.getCuisineBeans());
        app.getDataMap().put("iconBeans", result.getIconBeans());
        app.getDataMap().put("servicePhone", result.getServicePhone());
        app.getDataMap().put("catePlusGoods", result.getPlusEntityList());
        app.getDataMap().put("businessPhone", result.getCommercialTel());
        app.getDataMap().put("fragmentStatusBean", new FragmentStatusBean());
    }

    @Test
    public void loginFromTheMineTabShowsTheUserAndLogoutClearsIt() throws Exception {
        app.getDataMap().put("main_view_pager_item", 3);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.mine_login).performClick();
        MineLoginActivity login = start(MineLoginActivity.class);

        text(login, R.id.user_account, "1380000");
        login.findViewById(R.id.user_code).performClick();
        assertEquals("请输入有效的手机号码", ShadowToast.getTextOfLatestToast());

        String phone = "13800000011";
        text(login, R.id.user_account, phone);
        login.findViewById(R.id.user_code).performClick();
        idleUntil(() -> server.verificationCode(phone) != null);
        text(login, R.id.user_input_code, server.verificationCode(phone));
        login.findViewById(R.id.user_public_login).performClick();
        idleUntil(login::isFinishing);

        UserBean stored = new UserService(app).getUserBean();
        assertEquals(phone, stored.getPhone());
        main.pause().resume();
        assertTrue(texts(main.get().findViewById(R.id.login_layout)).contains(phone));

        main.get().findViewById(R.id.mine_more).performClick();
        MineMoreActivity more = start(MineMoreActivity.class);
        more.findViewById(R.id.exit).performClick();
        clickDialog("确定");
        assertTrue(more.isFinishing());
        assertNull(new UserService(app).getUserBean());
        main.pause().resume();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.no_login_layout).getVisibility());
        assertEquals(View.GONE, main.get().findViewById(R.id.login_layout).getVisibility());
    }

    @Test
    public void addressesAreAddedWithThePickersEditedAndDeleted() throws Exception {
        loginAs("13800000012");
        Robolectric.buildActivity(MineMoreActivity.class).setup().get().findViewById(R.id.address).performClick();
        ActivityController<MineAllAddressActivity> all = Robolectric.buildActivity(MineAllAddressActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        idleUntil(() -> all.get().findViewById(R.id.address_des).getVisibility() == View.VISIBLE);

        all.get().findViewById(R.id.add_address).performClick();
        MineAddAddressActivity add = start(MineAddAddressActivity.class);
        text(add, R.id.name, "赵六");
        text(add, R.id.phone, "13800000012");
        add.findViewById(R.id.areaLayout).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        drag(sheet.findViewById(R.id.cityPicker), 1);
        drag(sheet.findViewById(R.id.areaPicker), 1);
        find(sheet.getWindow().getDecorView(), "完成").performClick();
        assertEquals("北京市海淀区", ((TextView) add.findViewById(R.id.area)).getText().toString());
        text(add, R.id.address, "中关村大街1号");
        add.findViewById(R.id.add).performClick();
        idleUntil(() -> dialogTexts().contains("添加成功"));
        clickDialog("确定");
        assertTrue(add.isFinishing());

        all.pause().resume();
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
        idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, all.get().findViewById(R.id.address_des).getVisibility());
        MineAllAddressActivity again = Robolectric.buildActivity(MineAllAddressActivity.class).setup().get();
        idleUntil(() -> again.findViewById(R.id.address_des).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theBookingFormsAddressPickReturnsTheChosenAddress() throws Exception {
        loginAs("13800000001");
        Intent intent = new Intent(app, MineAllAddressActivity.class);
        intent.putExtra("uaid", 1);
        ActivityController<MineAllAddressActivity> pick = Robolectric.buildActivity(MineAllAddressActivity.class, intent).setup();
        ListView list = pick.get().findViewById(R.id.listView);
        idleUntil(() -> list.getAdapter().getCount() > 1);
        list.performItemClick(row(list, 1), 1, 1);
        assertTrue(pick.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick.get()).getResultCode());
        UserAddrBean chosen = (UserAddrBean) shadowOf(pick.get()).getResultIntent().getSerializableExtra("userAddrBean");
        assertEquals(2, chosen.getUaid());
    }

    // ------------------------------------------------------------------ helpers

    /** Logs the phone in through the server and stores the user the way MineLoginActivity does. */
    UserBean loginAs(String phone) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        call(new Request<BaseResult>() {
            @Override
            void send(RequestCallback<BaseResult> callback) {
                ChefInterfaces.getVerificationCode(params, callback);
            }
        });
        params.put("codeNum", server.verificationCode(phone));
        UserBean user = call(new Request<UpdateUserResult>() {
            @Override
            void send(RequestCallback<UpdateUserResult> callback) {
                ChefInterfaces.userLogin(params, callback);
            }
        }).getUserBean();
        new UserService(app).isFirstLogin(user);
        app.getDataMap().put("userBean", user);
        return user;
    }

    UserBean user() {
        return (UserBean) app.getDataMap().get("userBean");
    }

    /** Drags a picker column up by the given number of rows and lets go. */
    static void drag(View picker, int rows) {
        float unit = 40 * picker.getResources().getDisplayMetrics().density;
        float y = 100;
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= rows; i++) {
            picker.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, 10, y - unit * i, 0));
        }
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 10 * rows + 10, MotionEvent.ACTION_UP, 10, y - unit * rows, 0));
    }

    /** The list row the user sees at this position (bound by the screen's adapter). */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }


    abstract static class Request<T extends BaseResult> {
        abstract void send(RequestCallback<T> callback);
    }

    /** One request as the screens send it, answered on the main looper. */
    static <T extends BaseResult> T call(Request<T> request) throws Exception {
        final List<T> results = new ArrayList<>();
        request.send(new RequestCallback<T>() {
            @Override
            protected void onSuccess(T result) {
                results.add(result);
            }

            @Override
            protected void onFailure(RequestError error) {
                throw new AssertionError("request failed");
            }
        });
        idleUntil(() -> !results.isEmpty());
        return results.get(0);
    }

    static void idleUntil(Callable<Boolean> done) throws Exception {
        ServerSetup.idleUntil(done);
    }

    /** Starts the activity the app asked for last, with its intent, after checking its class. */
    <T extends Activity> T start(Class<T> type) {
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
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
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
        assertNotNull("no dialog", dialog);
        return texts(dialog.getWindow().getDecorView());
    }

    static void clickDialog(String label) {
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        assertNotNull("no button " + label, button);
        button.performClick();
    }

    static View find(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), label);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }
}

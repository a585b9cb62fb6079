/*
 * Drives the booking form and the matched-chef screens under Robolectric, against the test server
 * that ServerSetup starts for the class. Before each test, signIn fills the application's data map
 * with base data. It then requests a verification code, logs in with the code the server reports
 * for that phone, and stores the user in UserService and in the data map. The pick helpers fill
 * the form in the order a user would: time, then address, then meal. Tests wait for answers with
 * ServerSetup.idleUntil or settle, then check views, the data map, or server state read back
 * through orderDetail and the Answer callback.
 */
package march.android.goodchef;

import static org.junit.Assert.assertEquals;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.obdavex.cook.R;

import kankan.wheel.widget.WheelView;
import march.android.goodchef.activity.chef.ChefDetailActivity;
import march.android.goodchef.activity.home.HomeAppointActivity;
import march.android.goodchef.activity.home.HomeMatchChefActivity;
import march.android.goodchef.activity.home.HomePayActivity;
import march.android.goodchef.activity.mine.MineAllAddressActivity;
import march.android.goodchef.api.ChefInterfaces;
import march.android.goodchef.bean.SubmitOrderSimpleEntity;
import march.android.goodchef.db.service.UserService;
import march.android.goodchef.net.RequestUiLoadingCallback;
import march.android.goodchef.resultbean.BaseQuestResult;
import march.android.goodchef.resultbean.OrderDetailResult;
import march.android.goodchef.resultbean.UpdateUserResult;
import march.android.goodchef.servicebean.ChefBean;
import march.android.goodchef.servicebean.UserBean;
import march.android.goodchef.utils.GCSPUtils;
import march.android.utils.http.result.BaseResult;

/** The booking form (HomeAppointActivity) and the matched-chef screen. */
@RunWith(RobolectricTestRunner.class)
public class BookingScreensTest {

    @BeforeClass
    public static void server() {
        // signIn calls ServerSetup.start() again later, to read the code the server issued for a
        // phone.
        ServerSetup.start();
    }

    @Before
    public void signIn() throws Exception {
        // Every test in this class runs as this phone's user; the returned bean is not needed here
        // because the data map holds it.
        signIn("13800000001");
    }

    /** What BufferDataActivity keeps from BaseQuest and MineLoginActivity keeps on login. */
    static UserBean signIn(String phone) throws Exception {
        // The data map belongs to the application, so the keys written here are the ones the
        // activities under test read.
        Application app = RuntimeEnvironment.getApplication();
        Map<String, Object> data = ((GoodChefApplication) app).getDataMap();
        Map<String, Object> params = new HashMap<>();
        params.put("cityId", "1");
        // No user is logged in yet, so the base request goes out with an empty userId.
        params.put("userId", "");
        HttpLayerTest.Capture<BaseQuestResult> base = new HttpLayerTest.Capture<>();
        ChefInterfaces.getBaseQuestInfo(params, base);
        // The request answers asynchronously, so the capture is awaited before its result is read.
        base.await();
        data.put("cityBeans", base.result.getCityBeans());
        data.put("cuisineBeans", base.result.getCuisineBeans());
        data.put("catePlusGoods", base.result.getPlusEntityList());
        data.put("businessPhone", base.result.getCommercialTel());
        // The city is also kept in preferences, with the same id that the base request sent.
        new GCSPUtils(app).put("cityId", "1");

        // A fresh map keeps cityId and userId out of the code and login requests.
        params = new HashMap<>();
        params.put("phone", phone);
        HttpLayerTest.Capture<BaseResult> code = new HttpLayerTest.Capture<>();
        ChefInterfaces.getVerificationCode(params, code);
        code.await();
        // The code can only be read from the server after it was requested; it joins phone in the
        // same map, so the login request carries both.
        params.put("codeNum", ServerSetup.start().verificationCode(phone));
        HttpLayerTest.Capture<UpdateUserResult> login = new HttpLayerTest.Capture<>();
        ChefInterfaces.userLogin(params, login);
        login.await();
        UserBean user = login.result.getUserBean();
        // The user is saved both in the user database and in the data map, so both ways of reading
        // the logged-in user agree.
        new UserService(app).saveUser(user);
        data.put("userBean", user);
        return user;
    }

    /**
     * Ten rounds of idling the main looper with 30 ms sleeps, about 300 ms in all, let background
     * answers get posted and then run.
     */
    static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    /**
     * Each call returns the next started intent not yet read, or null when there is none; the
     * refusal test relies on that null.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private HomeAppointActivity openForm() throws Exception {
        // setup() runs the activity through create, start and resume.
        final HomeAppointActivity form = Robolectric.buildActivity(HomeAppointActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeAppointActivity.class)).setup().get();
        final ListView notes = form.findViewById(R.id.noteListView);
        // The form is treated as loaded once the remark list has its adapter.
        ServerSetup.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notes.getAdapter() != null;
            }
        });
        return form;
    }

    /** The time sheet: the day wheel turned to the given day (0 is the first offered), then confirmed. */
    private static void pickTime(HomeAppointActivity form, int day) {
        form.findViewById(R.id.time).performClick();
        // The time click shows a dialog, which is taken as the latest one shown.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((WheelView) sheet.findViewById(R.id.dayPicker)).setCurrentItem(day);
        sheet.findViewById(R.id.app_time_ok).performClick();
    }

    /** The address list opened for a result; its first row is chosen. */
    private static void pickAddress(HomeAppointActivity form) throws Exception {
        form.findViewById(R.id.address).performClick();
        // The address click starts the list for a result; the test checks that the request carries
        // uaid 0.
        Intent asked = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MineAllAddressActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals(0, asked.getIntExtra("uaid", -1));
        Activity list = Robolectric.buildActivity(MineAllAddressActivity.class, asked).setup().get();
        final ListView rows = list.findViewById(R.id.listView);
        // More than one row must be loaded before the first row is picked.
        ServerSetup.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter() != null && rows.getAdapter().getCount() > 1;
            }
        });
        shadowOf(rows).performItemClick(0);
        // The list's result code and intent are handed back to the form, as the system would do
        // when the list finishes.
        shadowOf(form).receiveResult(asked, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /** The cuisine and combo dialog: the given cuisine, the first combo, the chef buys. */
    private static void pickMeal(HomeAppointActivity form, int cuisine) {
        form.findViewById(R.id.combo_type).performClick();
        Dialog meal = ShadowDialog.getLatestDialog();
        GridView cuisines = meal.findViewById(R.id.cuisineGridView);
        // populateItems lays out the grid's children so that getChildAt can return the cuisine
        // cell; the index serves as position and id.
        shadowOf(cuisines).populateItems();
        cuisines.performItemClick(cuisines.getChildAt(cuisine), cuisine, cuisine);
        meal.findViewById(R.id.cuisine1).performClick();
        meal.findViewById(R.id.buy_other).performClick();
        meal.findViewById(R.id.ok).performClick();
    }

    @Test
    public void theFormTakesTimeAddressMealAndRemarksAndShowsMatchedChefs() throws Exception {
        HomeAppointActivity form = openForm();
        pickTime(form, 1);
        // The chosen time shows as yyyy-MM-dd HH:mm.
        assertTrue(((TextView) form.findViewById(R.id.time)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        pickAddress(form);
        assertEquals("上海市黄浦区南京东路100号2号楼501室", ((TextView) form.findViewById(R.id.address)).getText().toString());
        pickMeal(form, 0);
        final View matched = form.findViewById(R.id.match_chef);
        // The matched-chef section becomes visible only after the match request answers.
        ServerSetup.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return matched.getVisibility() == View.VISIBLE;
            }
        });
        // The combo field joins cuisine, combo and purchase choice, separated by two spaces.
        assertEquals("川菜  四菜一汤  " + form.getString(R.string.text_radio_button_chef_buy),
                ((TextView) form.findViewById(R.id.combo_type)).getText().toString());

        ListView notes = form.findViewById(R.id.noteListView);
        // The rows must be laid out before their note buttons can be tapped; the two chosen notes
        // are joined with a comma in the remark.
        shadowOf(notes).populateItems();
        notes.getChildAt(0).findViewById(R.id.noteLayout1).performClick();
        notes.getChildAt(0).findViewById(R.id.noteLayout2).performClick();
        assertEquals("少油少盐,不吃辣", ((TextView) form.findViewById(R.id.remark)).getText().toString());

        GridView chefs = form.findViewById(R.id.gridView);
        String count = ((TextView) form.findViewById(R.id.match_num)).getText().toString();
        // All non-digits are stripped from the count text, and the preview grid shows at most
        // three chefs: a count of 5 gives 3 cells, a count of 2 gives 2.
        int matchedCount = Integer.parseInt(count.replaceAll("\\D", ""));
        assertEquals(Math.min(3, matchedCount), chefs.getAdapter().getCount());
        form.findViewById(R.id.more_chef).performClick();
        assertEquals(HomeMatchChefActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theVoiceButtonSaysDictationIsNotAvailable() throws Exception {
        HomeAppointActivity form = openForm();
        form.findViewById(R.id.sound).performClick();
        // The toast is posted after the click, so the looper must run before it is read.
        settle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("语音听写不可用"));
    }

    @Test
    public void submittingWithoutTimeOrAddressIsRefused() throws Exception {
        HomeAppointActivity form = openForm();
        // The form checks the time first and the address second, and refuses each with its own
        // toast.
        form.findViewById(R.id.order).performClick();
        assertEquals("请选择服务时间", ShadowToast.getTextOfLatestToast());
        pickTime(form, 1);
        form.findViewById(R.id.order).performClick();
        assertEquals("请添加常用地址", ShadowToast.getTextOfLatestToast());
        // No screen was started by either refusal.
        assertNull(nextStarted());
    }

    @Test
    public void submittingCreatesTheOrderAndOpensPayment() throws Exception {
        HomeAppointActivity form = openForm();
        pickTime(form, 2);
        pickAddress(form);
        pickMeal(form, 0);
        form.findViewById(R.id.order).performClick();
        // The order bean lands in the data map once the server answers; the payment screen starts
        // with it.
        ServerSetup.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return data().get("submitOrderBean") != null;
            }
        });
        assertEquals(HomePayActivity.class.getName(), nextStarted().getComponent().getClassName());
        SubmitOrderSimpleEntity order = (SubmitOrderSimpleEntity) data().get("submitOrderBean");
        // combo 四菜一汤 199 + ingredients bought by the chef 120
        assertEquals(319f, Float.parseFloat(order.getOrderPrice()), 0.001f);
        // Status "0" is read back from the server, which proves the order was stored.
        assertEquals("0", orderDetail(order.getOrderId()).getOrderBean().getOrderStatus());
    }

    @Test
    public void theMatchedChefScreenShowsRecommendedAndMyChefsAndOpensOne() throws Exception {
        HomeAppointActivity form = openForm();
        pickTime(form, 1);
        pickAddress(form);
        pickMeal(form, 5);
        final View matched = form.findViewById(R.id.match_chef);
        ServerSetup.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return matched.getVisibility() == View.VISIBLE;
            }
        });
        form.findViewById(R.id.more_chef).performClick();
        HomeMatchChefActivity screen = Robolectric.buildActivity(HomeMatchChefActivity.class, nextStarted()).setup().get();
        // the chef of 黄浦区 who cooks 本帮菜
        assertEquals(asList("张大勇"), chefNames(screen));
        // The mine button switches the list to the user's favoured chefs, so every row has
        // getIsFavor 1.
        screen.findViewById(R.id.mine).performClick();
        assertNotEquals(asList("张大勇"), chefNames(screen));
        ListView list = screen.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertEquals(1, ((ChefBean) list.getItemAtPosition(i)).getIsFavor());
        }
        shadowOf(list).performItemClick(0);
        // Tapping a row stores that chef in the data map under chefBean before the detail screen
        // starts.
        assertEquals(ChefDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(((ChefBean) list.getItemAtPosition(0)).getChefName(), ((ChefBean) data().get("chefBean")).getChefName());
    }

    private static List<String> chefNames(Activity screen) throws Exception {
        // settle first lets a request triggered by a switch go out before waiting for rows.
        settle();
        final ListView list = screen.findViewById(R.id.listView);
        ServerSetup.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        // Only laid-out rows are children, so the names cover the rows on screen, not every
        // adapter item.
        shadowOf(list).populateItems();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.chef_name)).getText().toString());
        }
        return names;
    }

    static Map<String, Object> data() {
        return ((GoodChefApplication) RuntimeEnvironment.getApplication()).getDataMap();
    }

    /**
     * Reads an order straight from the server, bypassing any screen.
     */
    static OrderDetailResult orderDetail(String orderId) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        Answer<OrderDetailResult> answer = new Answer<>();
        ChefInterfaces.getOrderDetail(params, answer);
        return answer.await();
    }

    /** The answer to one request the app makes. */
    static class Answer<T extends BaseResult> extends RequestUiLoadingCallback<T> {
        private T result;

        Answer() {
            super(RuntimeEnvironment.getApplication(), null, false);
        }

        @Override
        protected void onSuccess(T result) {
            // The base handling runs first; the result is stored afterwards.
            super.onSuccess(result);
            this.result = result;
        }

        T await() throws Exception {
            ServerSetup.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return result != null;
                }
            });
            return result;
        }
    }
}

/*
 * Robolectric tests of cook list screens, the private-kitchen application form and the kitchen
 * filter, all run against the local server. `texts` and `withText` walk the view tree
 * breadth-first, and `texts` fills list rows first so their texts count; `waitShown` and
 * `waitToast` poll those results through `ServerSetup.idleUntil` while asynchronous replies
 * arrive. The form and filter tests first load the app configuration through `loadConfig`. The
 * list tests instead set a cook token directly.
 */
package march.android.goodchef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.obdavex.cook.R;
import com.obdavex.cook.activity.BecomePrivateKitchenActivity;
import com.obdavex.cook.activity.MyCollectionActivity;
import com.obdavex.cook.activity.MyCommentActivity;
import com.obdavex.cook.activity.ScreenActivity;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.session.UserSession;

/** Cook collections, my comments, the private-kitchen form and the kitchen filter. */
@RunWith(RobolectricTestRunner.class)
public class CookListScreensTest {

    @BeforeClass
    public static void server() {
        // Starts the server once before any test in the class.
        ServerSetup.start();
    }

    private static void waitToast(final String text) throws Exception {
        ServerSetup.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares with the latest toast only, so a toast with the same text shown earlier
                // already satisfies the wait.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The texts shown under a view, the rows of lists included. */
    private static List<String> texts(View root) {
        // Breadth-first walk: `all` grows while it is read, so each view's children are queued
        // after it and visited later without recursion.
        List<String> out = new ArrayList<>();
        List<View> all = new ArrayList<>();
        all.add(root);
        for (int i = 0; i < all.size(); i++) {
            View v = all.get(i);
            // `populateItems` makes a ListView create its row views, so row texts are collected
            // too.
            if (v instanceof ListView) shadowOf((ListView) v).populateItems();
            // Only TextViews that are shown count, and `EditText` is a TextView, so field contents
            // are included.
            if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
            if (v instanceof ViewGroup) for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) all.add(((ViewGroup) v).getChildAt(c));
        }
        return out;
    }

    private static View withText(View root, String text) {
        List<View> all = new ArrayList<>();
        all.add(root);
        // Same breadth-first order as `texts`, but it ignores visibility and returns the first
        // exact match, or null when none matches.
        for (int i = 0; i < all.size(); i++) {
            View v = all.get(i);
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
            if (v instanceof ViewGroup) for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) all.add(((ViewGroup) v).getChildAt(c));
        }
        return null;
    }

    private static void waitShown(final Activity activity, final String text) throws Exception {
        ServerSetup.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(activity.getWindow().getDecorView()).contains(text);
            }
        });
    }

    private static void loadConfig() throws Exception {
        // Starts the configuration request; the wait below ends once the holder is filled by the
        // reply.
        ResultChecker.initApi(RuntimeEnvironment.getApplication());
        ServerSetup.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ResultChecker.AppConfigHolder != null;
            }
        });
    }

    @Test
    public void collectionsListTheUsersChefs() throws Exception {
        // The token is set directly instead of logging in, and the list is whatever the server
        // returns for that token.
        UserSession.setToken("COOK-TOKEN-1");
        Application app = RuntimeEnvironment.getApplication();
        MyCollectionActivity collection = Robolectric.buildActivity(MyCollectionActivity.class, new Intent(app, MyCollectionActivity.class)).setup().get();
        waitShown(collection, "刘德胜");
        // A name that must be absent shows the list is limited to this user rather than listing
        // every chef.
        assertFalse(texts(collection.getWindow().getDecorView()).contains("陈美玲"));
    }

    @Test
    public void myCommentsListTheUsersComments() throws Exception {
        UserSession.setToken("COOK-TOKEN-1");
        Application app = RuntimeEnvironment.getApplication();
        MyCommentActivity comments = Robolectric.buildActivity(MyCommentActivity.class, new Intent(app, MyCommentActivity.class)).setup().get();
        waitShown(comments, "红烧肉肥而不腻，送得也快。");
        assertFalse(texts(comments.getWindow().getDecorView()).contains("水煮牛肉很嫩。"));
    }

    @Test
    public void privateKitchenFormIsSentAndEmptyFieldsRefused() throws Exception {
        loadConfig();
        Application app = RuntimeEnvironment.getApplication();
        BecomePrivateKitchenActivity form = Robolectric.buildActivity(BecomePrivateKitchenActivity.class, new Intent(app, BecomePrivateKitchenActivity.class)).setup().get();
        // Validation runs on each click in the order name, phone, region, and the toast is checked
        // at once with no wait, so these checks happen before any request.
        form.findViewById(R.id.submit_info_btn).performClick();
        assertEquals("请输入您的姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edit_name)).setText("孙师傅");
        form.findViewById(R.id.submit_info_btn).performClick();
        assertEquals("请输入您的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edit_phone)).setText("13900001010");
        form.findViewById(R.id.submit_info_btn).performClick();
        assertEquals("请选择城市区域", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.regionSelectLinear).performClick();
        // Confirms the region dialog with its default choice, which must fill a non-empty area
        // label.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        String area = ((TextView) form.findViewById(R.id.selectAreaTextView)).getText().toString();
        assertFalse(area.isEmpty());
        form.findViewById(R.id.submit_info_btn).performClick();
        // A successful send shows the success toast and clears the phone field, as the next line
        // checks.
        waitToast("提交信息成功");
        assertEquals("", ((TextView) form.findViewById(R.id.edit_phone)).getText().toString());

        // the server keeps the application: the same phone again is refused with its message
        ((EditText) form.findViewById(R.id.edit_name)).setText("孙师傅");
        ((EditText) form.findViewById(R.id.edit_phone)).setText("13900001010");
        // The region is picked again before the second send, like the other fields after the
        // clear.
        form.findViewById(R.id.regionSelectLinear).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        form.findViewById(R.id.submit_info_btn).performClick();
        // The server refuses a phone it has already stored, and after the refusal the phone field
        // keeps its value.
        waitToast("该手机号已提交过申请，请耐心等待审核");
        assertEquals("13900001010", ((TextView) form.findViewById(R.id.edit_phone)).getText().toString());
    }

    @Test
    public void filterListsKeysAndItsSearchShowsKitchens() throws Exception {
        loadConfig();
        Application app = RuntimeEnvironment.getApplication();
        // as the kitchen tab starts it before a location fix
        Intent intent = new Intent(app, ScreenActivity.class).putExtra("longitude", "0.0").putExtra("latitude", "0.0")
                .putExtra("cityId", "").putExtra("districtId", "");
        ScreenActivity screen = Robolectric.buildActivity(ScreenActivity.class, intent).setup().get();
        // The filter keys are built from configuration, so waiting for one key means the key group
        // is filled.
        waitShown(screen, "口味");
        List<String> keys = texts(screen.findViewById(R.id.screen_view_group));
        assertTrue(keys.contains("区域"));
        assertTrue(keys.contains("评分最高"));

        // Tapping a key makes it the screen title and runs a search whose results replace the
        // result frame's contents.
        withText(screen.findViewById(R.id.screen_view_group), "本帮").performClick();
        assertEquals("本帮", ((TextView) screen.findViewById(R.id.tv_screen_title)).getText().toString());
        waitShown(screen, "老王本帮小馆");
        // The result list must hold the matching kitchen and leave out a kitchen that does not
        // match the key.
        assertFalse(texts(screen.findViewById(R.id.search_result_frameLayout)).contains("张姐私房菜"));
    }
}

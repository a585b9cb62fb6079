/*
 * Drives the on-site chef list, search, chef detail, all-comments and favoured-chef activities of
 * the cook package in Robolectric against the server that ServerSetup starts, and checks what each
 * screen shows. Each test launches an activity with the extras its caller would pass, then waits
 * through ServerSetup.idleUntil for texts gathered by texts() to appear. Before each test,
 * config() reloads the API config. A Geocoder shadow returns whatever address locateAt last
 * stored, so locateAt has to run before any screen that resolves the device location.
 * OnsiteOrderScreensTest reuses the static view helpers texts, findList, find, pullUp and
 * detailIntent.
 */
package march.android.goodchef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.calronix.android.thirdparty.widget.pullrefresh.PullToRefreshBase;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.obdavex.cook.R;
import com.obdavex.cook.activity.ChefAllCommentActivity;
import com.obdavex.cook.activity.ImagePagerActivity;
import com.obdavex.cook.activity.LoginActivity;
import com.obdavex.cook.activity.MyChefActivity;
import com.obdavex.cook.activity.OnSiteChefDetailActivity;
import com.obdavex.cook.activity.OnsiteChefListActivity;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.session.UserSession;

/** The on-site chef screens of the cook tree, each started by its intent as its caller starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OnsiteChefScreensTest.GeocoderAnswer.class)
public class OnsiteChefScreensTest {

    /**
     * Starts the shared server once, before any test of the class runs.
     */
    @BeforeClass
    public static void server() {
        ServerSetup.start();
    }

    @Before
    public void config() throws Exception {
        // Clearing the holder first lets the wait below tell a freshly loaded config from one left
        // by an earlier test; without this the wait could pass at once on the old value.
        ResultChecker.AppConfigHolder = null;
        ResultChecker.initApi(RuntimeEnvironment.getApplication());
        // Returns only after initApi's load has stored a config, so screens built afterwards find
        // it set.
        ServerSetup.idleUntil(() -> ResultChecker.AppConfigHolder != null);
    }

    /**
     * Places the device in the given district of 上海市: a GPS fix at 31.23, 121.49 stamped with the
     * current time, and one geocoded address whose feature name 人民广场 the chef list later shows as
     * its title.
     */
    static void locateAt(String district) {
        Application app = RuntimeEnvironment.getApplication();
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(31.23);
        l.setLongitude(121.49);
        l.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The shadow's last-known location is what LocationManager hands back for GPS_PROVIDER
        // during the test.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        Address a = new Address(Locale.CHINA);
        a.setAdminArea("上海市");
        a.setLocality("上海市");
        a.setSubLocality(district);
        a.setFeatureName("人民广场");
        a.setAddressLine(0, "上海市" + district + "人民大道");
        List<Address> list = new ArrayList<>();
        list.add(a);
        // Stored in the static field the Geocoder shadow reads, so any Geocoder instance answers
        // with this one-address list until locateAt runs again.
        GeocoderAnswer.found = list;
    }

    /** Robolectric's Geocoder answers per instance; the location stand-in makes its own, so the answer is shared here. */
    @Implements(Geocoder.class)
    public static class GeocoderAnswer {
        /**
         * One list for all Geocoder instances and all tests in the class; it is empty until
         * locateAt first runs.
         */
        static List<Address> found = new ArrayList<>();

        /**
         * Latitude, longitude and maxResults are ignored: every lookup gets the same list object
         * that locateAt stored.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return found;
        }
    }

    /**
     * Measures and lays out the whole window at exactly 1080 by 6000 pixels, so list views create
     * rows for as many items as fit in that height. It then collects the text of every visible
     * TextView under v, depth first.
     */
    static List<String> texts(View v) {
        View top = v.getRootView();
        top.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        top.layout(0, 0, 1080, 6000);
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    /**
     * A view that is not VISIBLE is skipped together with its whole subtree, so hidden text never
     * reaches the list. Buttons and EditTexts are TextView subclasses, so their text is collected
     * too.
     */
    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /**
     * Depth-first search that returns the first ListView, v itself included, or null when the
     * subtree holds none.
     */
    static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = findList(g.getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /** Pulls a pull-to-refresh list up past its refresh distance, as a finger does. */
    static void pullUp(PullToRefreshBase<?> v) {
        // The down event at y 2000 and a 100-pixel move to 1900 go through onInterceptTouchEvent,
        // so the layout can claim the gesture. The move to y 100 and the release go to
        // onTouchEvent, making an upward drag of 1900 pixels in all.
        v.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 2000, 0));
        v.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 1900, 0));
        v.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 0, 100, 0));
        v.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 0, 100, 0));
    }

    /**
     * Generic form of findList: returns the first view, depth first, that is an instance of type,
     * or null.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void chefListLoadsNearTheLocatedCityAndPages() throws Exception {
        locateAt("黄浦区");
        Activity a = Robolectric.buildActivity(OnsiteChefListActivity.class).setup().get();
        View root = a.findViewById(R.id.fragmentContainer);
        ServerSetup.idleUntil(() -> texts(root).contains("刘德胜"));
        // The title is the feature name that locateAt gave the geocoded address.
        assertEquals("人民广场", ((TextView) a.findViewById(R.id.textview_main_title)).getText().toString());
        assertFalse(texts(root).contains("赵铁军"));
        // A pull-up asks for the next page. The server has none, which the 没有更多厨师 toast reports,
        // while the rows already loaded stay on screen.
        pullUp(find(root, PullToRefreshBase.class));
        ServerSetup.idleUntil(() -> "没有更多厨师".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(texts(root).contains("刘德胜"));

        // a cuisine narrows the list, and 全部菜系 brings every chef back
        a.findViewById(R.id.llCuisine).performClick();
        // The cuisine filter opens as a popup window; ServerSetup.find picks the entry by its
        // label inside that popup's content view.
        ServerSetup.find(shadowOf(a.getApplication()).getLatestPopupWindow().getContentView(), "粤菜").performClick();
        // Choosing 粤菜 reloads the list without 刘德胜, and 全部菜系 then brings that chef back.
        ServerSetup.idleUntil(() -> !texts(root).contains("刘德胜"));
        a.findViewById(R.id.llCuisine).performClick();
        ServerSetup.find(shadowOf(a.getApplication()).getLatestPopupWindow().getContentView(), "全部菜系").performClick();
        ServerSetup.idleUntil(() -> texts(root).contains("刘德胜"));
    }

    @Test
    public void searchFindsChefsByNameAndAnEmptyResultShowsTheEmptyState() throws Exception {
        locateAt("黄浦区");
        Activity a = Robolectric.buildActivity(OnsiteChefListActivity.class).setup().get();
        View root = a.findViewById(R.id.fragmentContainer);
        ServerSetup.idleUntil(() -> texts(root).contains("刘德胜"));
        // The search icon reveals the search field. Only setText follows, with no submit click, so
        // the screen is expected to query as the text changes.
        a.findViewById(R.id.ivSearchIcon).performClick();
        ((EditText) a.findViewById(R.id.etSearchText)).setText("赵铁军");
        ServerSetup.idleUntil(() -> texts(root).contains("赵铁军"));
        assertFalse(texts(root).contains("刘德胜"));
        ((EditText) a.findViewById(R.id.etSearchText)).setText("没有这个人");
        // A name that matches nobody leaves the empty-state text chef_visit_no_chef in place of
        // the rows.
        ServerSetup.idleUntil(() -> texts(root).contains(a.getString(R.string.chef_visit_no_chef)));
        assertFalse(texts(root).contains("赵铁军"));
    }

    @Test
    public void aSignedInUsersFavouriteIsStoredAndTakenBack() throws Exception {
        // A newly registered user's token is put in UserSession before the screen starts, so the
        // favourite button acts instead of sending the user to login.
        String token = CookAddressScreensTest.newUser("13913000042");
        UserSession.setToken(token);
        Activity a = Robolectric.buildActivity(OnSiteChefDetailActivity.class, detailIntent("s2", "陈美玲")).setup().get();
        ServerSetup.idleUntil(() -> texts(a.getWindow().getDecorView()).toString().contains("已服务过"));
        // The first click stores the favourite and the second removes it. Each round checks the
        // toast and whether chef/collected for this token lists 陈美玲.
        for (boolean stored : new boolean[] {true, false}) {
            // Reset so the wait below sees only this round's toast.
            ShadowToast.reset();
            a.findViewById(R.id.imageview_toolbar_right_icon_1).performClick();
            ServerSetup.idleUntil(() -> ShadowToast.getLatestToast() != null);
            // The toast uses a custom view, so its text is read from the contentText view rather
            // than through getTextOfLatestToast.
            assertEquals(stored ? "已收藏" : "已取消收藏",
                    ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.contentText)).getText().toString());
            assertEquals(stored, CookAddressScreensTest.post("chef/collected", "token=" + token + "&page=1").toString().contains("陈美玲"));
        }
    }

    /**
     * Builds the intent the detail screen expects: the chef id and name, scheduleDay null, and
     * mealTime, cityId and flavorId as the strings 0, 1 and 0.
     */
    static Intent detailIntent(String chefId, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnSiteChefDetailActivity.class);
        intent.putExtra("chefId", chefId);
        intent.putExtra("chefName", name);
        // The cast picks the Serializable overload so that a null can be stored; a bare null would
        // match several putExtra overloads and not compile.
        intent.putExtra("scheduleDay", (java.io.Serializable) null);
        intent.putExtra("mealTime", "0");
        intent.putExtra("cityId", "1");
        intent.putExtra("flavorId", "0");
        return intent;
    }

    @Test
    public void chefDetailShowsTheChefScheduleFavouriteAndShare() throws Exception {
        // An empty token leaves the user signed out, so the favourite click below must start
        // LoginActivity.
        UserSession.setToken("");
        Activity a = Robolectric.buildActivity(OnSiteChefDetailActivity.class, detailIntent("s1", "刘德胜")).setup().get();
        View root = a.getWindow().getDecorView();
        ServerSetup.idleUntil(() -> texts(root).contains("刘德胜") && texts(root).contains("已服务过57家庭")
                && texts(root).contains("刘师傅做的菜家里老人很喜欢。"));
        assertTrue(texts(root).containsAll(java.util.Arrays.asList("川湘菜", "本帮菜")));
        a.findViewById(R.id.scheduleLinear).performClick();
        // Tapping the schedule area opens a dialog whose first visible text starts with 今天.
        ServerSetup.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0).startsWith("今天"));
        a.findViewById(R.id.imageview_toolbar_right_icon_1).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The second toolbar icon opens the share dialog, where the friend option answers with a
        // toast instead of sharing.
        a.findViewById(R.id.imageview_toolbar_right_icon_2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_wx_friend).performClick();
        assertEquals("暂时无法分享到微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void allCommentsShowAndAPhotoOpensThePager() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChefAllCommentActivity.class);
        intent.putExtra("chefId", "1");
        Activity a = Robolectric.buildActivity(ChefAllCommentActivity.class, intent).setup().get();
        View root = a.findViewById(R.id.allCommentRoot);
        String content = "朋友聚会大家都说好吃。";
        // Waits until both comments are on screen before the rows are searched.
        ServerSetup.idleUntil(() -> texts(root).contains(content) && texts(root).contains("红烧肉一绝。"));
        ListView list = findList(root);
        View row = null;
        // Scans the rows on screen for the one whose comment text matches; if several match, the
        // last one wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (content.equals(((TextView) list.getChildAt(i).findViewById(R.id.comment_content)).getText().toString())) {
                row = list.getChildAt(i);
            }
        }
        GridView photos = (GridView) row.findViewById(R.id.gridView);
        // That comment carries exactly one photo.
        assertEquals(1, photos.getCount());
        // Clicking the first photo starts ImagePagerActivity with position 0 and a URL list built
        // on the server's base URL.
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        Intent pager = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(0, pager.getIntExtra("selectedImagePosition", -1));
        assertEquals(ServerSetup.start().baseUrl() + "/img/comment/4.png", pager.getStringArrayListExtra("imageUrlList").get(0));
        // A pager started from that intent shows 1/1 for its single image at index 0.
        Activity p = Robolectric.buildActivity(ImagePagerActivity.class, pager).setup().get();
        assertEquals("1/1", ((TextView) p.findViewById(R.id.showNumber)).getText().toString());
    }

    @Test
    public void myChefsShowTheFavouredChefs() throws Exception {
        // Signs in the account whose favourites on the server include 张大勇 and 王建国 but not 李秀梅, as
        // the assertions below require.
        CookAccountScreensTest.cookLogin("13800000001", "123456");
        // turned at once: the list is built again, not restored
        Activity a = Robolectric.buildActivity(MyChefActivity.class).setup().recreate().get();
        View root = a.findViewById(R.id.order_fragment_container);
        ServerSetup.idleUntil(() -> texts(root).contains("张大勇"));
        assertTrue(texts(root).contains("王建国"));
        assertFalse(texts(root).contains("李秀梅"));
    }
}

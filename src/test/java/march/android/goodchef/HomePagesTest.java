/*
 * Checks the home tab and the web-page activities against the local server. Each test clicks a
 * view, then next takes the intent the click started and checks its target class. The test builds
 * that activity from the intent and checks its title, the URL its WebView was last asked to load,
 * and, through fetch, the HTML the server returns for that URL. baseData fills the application's
 * data map through the base-data screen, and home then builds MainActivity and waits for its
 * banner pager. Every click is followed at once by next, so the intent taken is the one that click
 * started.
 */
package march.android.goodchef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.obdavex.cook.R;

import march.android.goodchef.activity.AdvertiseActivity;
import march.android.goodchef.activity.AdvertiseWebActivity;
import march.android.goodchef.activity.BufferDataActivity;
import march.android.goodchef.activity.MainActivity;
import march.android.goodchef.activity.UmengNotificationWebActivity;
import march.android.goodchef.activity.home.HomeAdditionalActivity;
import march.android.goodchef.activity.home.HomeBannertActivity;
import march.android.goodchef.activity.home.HomeBrowserActivity;
import march.android.goodchef.activity.home.HomeServiceGuaranteeActivity;
import march.android.goodchef.activity.home.PlusGoodsDetailActivity;
import march.android.goodchef.activity.mine.MineAboutUsActivity;
import march.android.goodchef.activity.mine.MineLoginActivity;
import march.android.goodchef.activity.mine.MineMoreActivity;
import march.android.goodchef.activity.mine.MineTakeVipActivity;
import march.android.goodchef.servicebean.CategoryPlusCityEntity;
import march.android.goodchef.servicebean.UserBean;
import march.android.goodchef.utils.GCSPUtils;
import march.android.widget.relativelayout.CustomTitleView;
import march.android.widget.viewpager.CustomViewPager;

/** The home tab's entries and the web pages the app opens (banner, icons, ad, push, add-on, about). */
@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {

    @BeforeClass
    public static void server() {
        // One server serves the whole class and is started before any test.
        ServerSetup.start();
    }

    @Test
    public void bannerOpensItsPage() throws Exception {
        List<View> banners = bannerPager(home()).views;
        // Clicks index 2, the third banner view, which is expected to open the banner page checked
        // below.
        banners.get(2).performClick();
        Intent intent = next(HomeBannertActivity.class);
        Activity page = Robolectric.buildActivity(HomeBannertActivity.class, intent).setup().get();
        assertEquals("上海本帮菜节", title(page));
        // loaded only reads the URL handed to the WebView's shadow; nothing is fetched. So fetch
        // asks the server for the same URL to check the page itself.
        String url = loaded(page, R.id.webView);
        assertTrue(url, url.endsWith("/page/banner/5.html"));
        assertTrue(fetch(url).contains("<h2>上海本帮菜节</h2>"));
    }

    @Test
    public void iconOpensBrowserWithUserAndCity() throws Exception {
        UserBean user = new UserBean();
        user.setUserId(1);
        // The user is put straight into the application's data map under the userBean key; the
        // expected URL carries its userId=1.
        app().getDataMap().put("userBean", user);
        home().findViewById(R.id.comboLayout).performClick();
        Intent intent = next(HomeBrowserActivity.class);
        Activity page = Robolectric.buildActivity(HomeBrowserActivity.class, intent).setup().get();
        String url = loaded(page, R.id.webView);
        // endsWith is used because the server's base URL comes first in the loaded address.
        assertTrue(url, url.endsWith("/page/icon/1?userId=1&cityId=1"));
        assertTrue(fetch(url).contains("用户 1，城市 1"));
    }

    @Test
    public void guaranteeEntryOpensItsPage() throws Exception {
        MainActivity main = home();
        // The guarantee entry's label is checked before it is clicked, since that label also
        // becomes the page's title.
        assertEquals("服务", ((TextView) main.findViewById(R.id.assurancLayout).findViewById(R.id.textView)).getText().toString());
        main.findViewById(R.id.assurancLayout).performClick();
        Intent intent = next(HomeServiceGuaranteeActivity.class);
        Activity page = Robolectric.buildActivity(HomeServiceGuaranteeActivity.class, intent).setup().get();
        assertEquals("服务", title(page));
        String url = loaded(page, R.id.webView);
        assertTrue(url, url.endsWith("/page/icon/3"));
        assertTrue(fetch(url).contains("<h2>服务说明</h2>"));
    }

    /** Without a user, banner 1 and an icon entry ask for login; banner 3 opens the VIP page. */
    @Test
    public void homeEntriesWithoutUser() throws Exception {
        // No userBean is set here; Robolectric makes a new application for each test, so another
        // test's user does not carry over.
        MainActivity main = home();
        List<View> banners = bannerPager(main).views;
        banners.get(0).performClick();
        next(MineLoginActivity.class);
        banners.get(1).performClick();
        next(MineTakeVipActivity.class);
        main.findViewById(R.id.comboLayout).performClick();
        next(MineLoginActivity.class);
    }

    @Test
    public void callButtonOffersTheServicePhone() throws Exception {
        CustomTitleView title = (CustomTitleView) home().findViewById(R.id.title);
        // The title's right view opens a confirm dialog, read back through
        // ShadowDialog.getLatestDialog.
        title.getRightView().performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("拨打客服电话：400-820-0000"));
        // Confirming the dialog starts an ACTION_CALL intent, which is read from the shadow
        // application without placing a call.
        ServerSetup.find(dialog.getWindow().getDecorView(), "确定").performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-820-0000", call.getDataString());
    }

    @Test
    public void adPictureOpensTheAdPageAndBackGoesHome() throws Exception {
        // The ad screen reads the ad settings that baseData stores, so baseData must run first.
        baseData();
        AdvertiseActivity ad = Robolectric.buildActivity(AdvertiseActivity.class).setup().get();
        ad.findViewById(R.id.imageView).performClick();
        Intent intent = next(AdvertiseWebActivity.class);
        AdvertiseWebActivity page = Robolectric.buildActivity(AdvertiseWebActivity.class, intent).setup().get();
        assertEquals("春季家宴，大厨上门", title(page));
        String url = loaded(page, R.id.webview_advertise);
        assertTrue(url, url.endsWith("/page/ad"));
        assertTrue(fetch(url).contains("<h2>春季家宴，大厨上门</h2>"));
        // Back on the web page starts MainActivity and finishes the page.
        back(page);
        next(MainActivity.class);
        assertTrue(page.isFinishing());
    }

    @Test
    public void notificationOpensItsPageAndBackGoesHome() throws Exception {
        // The notification gets a full server URL, and the page must load exactly that string.
        String url = ServerSetup.start().baseUrl() + "/page/banner/5.html";
        UmengNotificationWebActivity page = notification(url, "本帮菜节开席");
        assertEquals("本帮菜节开席", title(page));
        assertEquals(url, loaded(page, R.id.webview_advertise));
        back(page);
        next(MainActivity.class);
        assertTrue(page.isFinishing());
    }

    /** Only http and https addresses load, the scheme in any case; others or none leave the title alone. */
    @Test
    public void notificationRefusesOtherAddresses() throws Exception {
        UmengNotificationWebActivity page = notification("file:///sdcard/a.html", "通知");
        assertEquals("通知", title(page));
        // A file: address loads nothing, yet the title extra is still shown.
        assertNull(loaded(page, R.id.webview_advertise));
        // A null url extra also leaves the WebView with no loaded URL.
        assertNull(loaded(notification(null, "通知"), R.id.webview_advertise));
        // Upper-casing the scheme checks that the scheme test ignores case and that the URL is
        // loaded unchanged.
        String url = ServerSetup.start().baseUrl().replace("http:", "HTTP:") + "/page/ad";
        assertEquals(url, loaded(notification(url, "通知"), R.id.webview_advertise));
    }

    @Test
    public void addOnOpensItsPage() throws Exception {
        baseData();
        // Stores cityId 1 in the app's preferences; the detail URL below carries cityId=1.
        new GCSPUtils(RuntimeEnvironment.getApplication()).put("cityId", "1");
        // This cast is unchecked; catePlusGoods is the list baseData stored, and its first city's
        // first add-on entity is passed as the extra.
        List<CategoryPlusCityEntity> cities = (List<CategoryPlusCityEntity>) app().getDataMap().get("catePlusGoods");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HomeAdditionalActivity.class);
        open.putExtra(HomeAdditionalActivity.INTENT_KEY_CATEENTITY, cities.get(0).getPlusEntityList().get(0));
        final HomeAdditionalActivity list = Robolectric.buildActivity(HomeAdditionalActivity.class, open).setup().get();
        final ListView listView = (ListView) list.findViewById(R.id.listView);
        ServerSetup.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until the adapter holds at least two items.
                return listView.getAdapter().getCount() > 1;
            }
        });
        // Asks the adapter directly for the view of position 0, so the row is not laid out in the
        // list; its click still starts the detail screen.
        View row = listView.getAdapter().getView(0, null, listView);
        row.findViewById(R.id.rl_plusFoodItem_rightRoot).performClick();
        Intent intent = next(PlusGoodsDetailActivity.class);
        Activity page = Robolectric.buildActivity(PlusGoodsDetailActivity.class, intent).setup().get();
        assertEquals("清蒸鲈鱼", title(page));
        String url = loaded(page, R.id.webView);
        // goodsId=11 belongs to the first row's goods, as the expected URL shows.
        assertTrue(url, url.endsWith("/page/plus/11?cityId=1&goodsId=11"));
        assertTrue(fetch(url).contains("<h2>清蒸鲈鱼</h2>"));
    }

    @Test
    public void aboutUsShowsVersionAndWeiboLink() throws Exception {
        // Opens the about page from the more screen, as the app does, rather than building it
        // directly.
        Activity more = Robolectric.buildActivity(MineMoreActivity.class).setup().get();
        more.findViewById(R.id.about_us).performClick();
        Intent intent = next(MineAboutUsActivity.class);
        Activity about = Robolectric.buildActivity(MineAboutUsActivity.class, intent).setup().get();
        assertEquals("版本 v1.0", ((TextView) about.findViewById(R.id.textview_name_version)).getText().toString());
        about.findViewById(R.id.mine_sina).performClick();
        Intent weibo = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, weibo.getAction());
        // The weibo entry starts an ACTION_VIEW intent for a web address instead of opening a page
        // in the app.
        assertEquals("http://weibo.com/example_account", weibo.getDataString());
    }

    // ---------------------------------------------------------------- helpers

    private static GoodChefApplication app() {
        return (GoodChefApplication) RuntimeEnvironment.getApplication();
    }

    /** The start's base-data screen fills the data map and the ad settings from BaseQuest. */
    private static void baseData() throws Exception {
        // The built activity is not kept; only its effect on the application's data map is used.
        Robolectric.buildActivity(BufferDataActivity.class).setup();
        ServerSetup.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Takes servicePhone being set as the sign that the base data has been stored.
                return app().getDataMap().get("servicePhone") != null;
            }
        });
        // Drops any screen the base-data activity started when it finished, so a test's first next
        // call sees only its own click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** The main screen on its home tab, once the home tab's banner pager is built. */
    private static MainActivity home() throws Exception {
        baseData();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServerSetup.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The home tab adds the banner pager as the first child of R.id.layout;
                // bannerPager reads that child.
                return ((ViewGroup) main.findViewById(R.id.layout)).getChildCount() > 0;
            }
        });
        return main;
    }

    private static CustomViewPager bannerPager(Activity main) {
        return (CustomViewPager) ((ViewGroup) main.findViewById(R.id.layout)).getChildAt(0);
    }

    private static UmengNotificationWebActivity notification(String url, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UmengNotificationWebActivity.class);
        // Both extras go in even when null, which notificationRefusesOtherAddresses relies on.
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        return Robolectric.buildActivity(UmengNotificationWebActivity.class, intent).setup().get();
    }

    private static Intent next(Class<? extends Activity> type) {
        // If nothing was started, getComponent on null throws NullPointerException before the
        // assertion runs.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String title(Activity activity) {
        return ((CustomTitleView) activity.findViewById(R.id.title)).getCenterView().getText().toString();
    }

    private static String loaded(Activity activity, int id) {
        // Returns null when the WebView was never asked to load a URL.
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadedUrl();
    }

    private static void back(Activity activity) {
        // Sends both a down and an up event, as a real key press would.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static String fetch(String url) throws Exception {
        // Reads the page with a plain JVM URL connection, not the app's HTTP code, and decodes it
        // as UTF-8 for the Chinese headings.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    /**
     * Unlike the shown-only walks elsewhere, this includes hidden and empty text views. Each text
     * ends in a newline, so contains can match a dialog line.
     */
    private static String texts(View view) {
        StringBuilder b = new StringBuilder();
        if (view instanceof TextView) {
            b.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                b.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return b.toString();
    }
}

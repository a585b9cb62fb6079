/*
 * Exercises the chef tab, chef detail, all comments, the photo viewer and the chef's menu under
 * Robolectric, against ServerSetup's server. Each test starts with BufferDataActivity loading base
 * data into the data map. The test then either fakes a login by saving a bare UserBean or goes
 * through the real login screen. chefTab builds MainActivity, switches to the chef tab and hands
 * back the chef fragment's view. Later helpers tap rows, pick from popups, turn time wheels or
 * drag the refresh layout, and always settle afterwards so posted work and network answers land
 * before the assertions. mainController is kept so that MainActivity can be paused and resumed,
 * which makes the tab reload.
 */
package march.android.goodchef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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

import march.android.activity.MarchImageViewPagerActivity;
import march.android.goodchef.activity.BufferDataActivity;
import march.android.goodchef.activity.MainActivity;
import march.android.goodchef.activity.chef.ChefAllComemntActivity;
import march.android.goodchef.activity.chef.ChefDetailActivity;
import march.android.goodchef.activity.chef.ChefMenuActivity;
import march.android.goodchef.activity.home.HomeAppointActivity;
import march.android.goodchef.activity.mine.MineLoginActivity;
import march.android.goodchef.bean.AppointParamsBean;
import march.android.goodchef.db.service.UserService;
import march.android.goodchef.fragment.ChefFragment;
import march.android.goodchef.servicebean.ChefBean;
import march.android.goodchef.servicebean.ComboBean;
import march.android.goodchef.servicebean.UserBean;
import march.android.goodchef.utils.DateUtils;
import march.android.widget.viewpager.CustomViewPager;

import kankan.wheel.widget.WheelView;

/** The chef tab, a chef's detail, all comments, the photo viewer and the chef's menu. */
@RunWith(RobolectricTestRunner.class)
public class ChefScreensTest {

    @BeforeClass
    public static void server() {
        ServerSetup.start();
    }

    /**
     * Set in startData for every test.
     */
    private GoodChefApplication app;
    /**
     * Set by chefTab; reopenFavoured and the mine-tab login test need it to pause and resume
     * MainActivity.
     */
    private ActivityController<MainActivity> mainController;

    /** The start: BufferDataActivity loads the base data (cities, cuisines, ...) into the data map. */
    @Before
    public void startData() throws Exception {
        app = (GoodChefApplication) RuntimeEnvironment.getApplication();
        // The business phone is taken as the sign that the base data has finished loading.
        Robolectric.buildActivity(BufferDataActivity.class).setup();
        ServerSetup.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.getDataMap().get("businessPhone") != null;
            }
        });
    }

    /** What the login screen stores for a logged-in user. */
    private void login(int userId, String phone) throws Exception {
        // Only the id and phone are set, which the screens tested here need for a logged-in user.
        UserBean user = new UserBean();
        user.setUserId(userId);
        user.setPhone(phone);
        new UserService(app).saveUser(user);
        app.getDataMap().put("userBean", user);
    }

    /** MainActivity with the chef tab chosen; returns the tab's view once its list has loaded. */
    private View chefTab() throws Exception {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        // tab2 opens the chef tab; the loop keeps the last ChefFragment found, and with none root
        // stays null and the lookup below throws.
        main.findViewById(R.id.tab2).performClick();
        View root = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChefFragment) {
                root = f.getView();
            }
        }
        final ListView list = (ListView) root.findViewById(R.id.listView);
        ServerSetup.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        // The list has rows, but work posted after the load still gets time to finish.
        settle();
        return root;
    }

    /** The texts one view of each row of the list shows. */
    private static List<String> texts(ListView list, int id) {
        ListAdapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built through the adapter with no recycled view, so every adapter row is
            // covered, not just those on screen; rows without the id are skipped.
            View text = adapter.getView(i, null, list).findViewById(id);
            if (text != null) {
                texts.add(((TextView) text).getText().toString());
            }
        }
        return texts;
    }

    private static List<String> names(View screen) {
        return texts((ListView) screen.findViewById(R.id.listView), R.id.chef_name);
    }

    /** Runs the main looper, its clock included, long enough for posted work and answers. */
    private static void settle() throws Exception {
        // Twenty rounds advance the looper clock by 100 ms each, 2 s of simulated time, with short
        // real sleeps for background threads.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** A finger drag over the view: dy > 0 pulls down, dy < 0 pulls up. */
    private static void drag(View view, float dy) throws Exception {
        long t = SystemClock.uptimeMillis();
        // Starting 10 px inside the edge the drag moves away from keeps the whole drag over the
        // view: with a height of 800 and dy -600, it runs from 790 to 190 in ten 60 px moves.
        float y = dy > 0 ? 10 : view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y + dy * i / 10, 0));
        }
        // The finger lifts at the final point, 120 ms after touching down.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, y + dy, 0));
        settle();
    }

    /** Scrolls the list to its end and pulls up there. */
    private static void pullUp(View screen) throws Exception {
        ListView list = (ListView) screen.findViewById(R.id.listView);
        // The list is scrolled to its last row and settled first, so the pull-up reaches the
        // list's end.
        list.setSelection(list.getCount() - 1);
        settle();
        drag(screen.findViewById(R.id.refreshLayout), -600);
    }

    /** Scrolls the list to its top and pulls down there. */
    private static void pullDown(View screen) throws Exception {
        ((ListView) screen.findViewById(R.id.listView)).setSelection(0);
        settle();
        drag(screen.findViewById(R.id.refreshLayout), 600);
    }

    /** Picks the row of the drop-down list that shows the text. */
    private static void pick(PopupWindow popup, String text) throws Exception {
        ListView list = (ListView) popup.getContentView().findViewById(R.id.listView);
        // The row is rebuilt through the adapter and passed as the clicked view, with its index as
        // both position and id.
        int at = texts(list, R.id.show).indexOf(text);
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        settle();
    }

    /** Turns the service-time wheels to tomorrow 18:00 and confirms; returns tomorrow's date. */
    private static String tomorrowAtSix(View tab) throws Exception {
        tab.findViewById(R.id.chef_time).performClick();
        View wheels = latestPopup().getContentView();
        // ISO format, the same text the day list holds.
        String tomorrow = LocalDate.now().plusDays(1).toString();
        ((WheelView) wheels.findViewById(R.id.dayPicker)).setCurrentItem(new DateUtils().getDayList(9, 22, 30).indexOf(tomorrow));
        ((WheelView) wheels.findViewById(R.id.hourPicker)).setCurrentItem(18 - 9); // hours run from 09
        // The wheel's index for tomorrow comes from DateUtils.getDayList(9, 22, 30), so the wheel
        // must list the same days in the same order.
        wheels.findViewById(R.id.app_time_ok).performClick();
        settle();
        return tomorrow;
    }

    private static PopupWindow latestPopup() {
        // Popups are read from the application shadow, which records the latest one shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private Intent nextStarted() {
        // Consumes the started intents in order and returns null once none are left.
        return shadowOf(app).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
        // A wrong target fails here, before any activity is built from the intent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Taps the chef's row in the chef tab and opens the detail screen the tap starts. */
    private ChefDetailActivity openChef(View tab, String name) throws Exception {
        ListView list = (ListView) tab.findViewById(R.id.listView);
        // The chef is found among all adapter rows by name.
        int at = names(tab).indexOf(name);
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        return start(ChefDetailActivity.class, nextStarted());
    }

    /** Back on the chef tab, which reloads: opens the chef again once the reloaded list has it favoured. */
    private ChefDetailActivity reopenFavoured(View tab, String name) throws Exception {
        // Pausing and resuming MainActivity makes the tab reload; the wait is for the reloaded
        // list, because the rows loaded before the favourite still show it unfavoured.
        mainController.pause().resume();
        final ListView list = (ListView) tab.findViewById(R.id.listView);
        ServerSetup.idleUntil(() -> {
            ListAdapter rows = list.getAdapter();
            for (int i = 0; i < rows.getCount(); i++) {
                Object chef = rows.getItem(i);
                // Items that are not ChefBean are skipped.
                if (chef instanceof ChefBean && ((ChefBean) chef).getChefName().equals(name) && ((ChefBean) chef).getIsFavor() == 1) {
                    return true;
                }
            }
            return false;
        });
        return openChef(tab, name);
    }

    /** Scrolls the dish list until the dish's row is on screen and taps it. */
    private static void tapDish(ChefMenuActivity menu, String name) throws Exception {
        // The dish list is looked up inside fragment_container, because the cuisine list uses the
        // same id at the activity level.
        ListView dishes = (ListView) menu.findViewById(R.id.fragment_container).findViewById(R.id.listView);
        for (int at = 0; at < dishes.getCount(); at++) {
            // Selecting each position lays its row out; only laid-out children are searched, and
            // the first match is tapped.
            dishes.setSelection(at);
            settle();
            for (int i = 0; i < dishes.getChildCount(); i++) {
                TextView food = (TextView) dishes.getChildAt(i).findViewById(R.id.food_name);
                if (food != null && food.getText().toString().equals(name)) {
                    dishes.getChildAt(i).performClick();
                    settle();
                    return;
                }
            }
        }
        // Every position was scrolled to and no row showed the dish.
        throw new AssertionError("no dish " + name);
    }

    private static void chooseCuisine(ChefMenuActivity menu, String title) throws Exception {
        // An unscoped lookup gives the cuisine list here, as the menu test's check of its titles
        // confirms.
        ListView cuisines = (ListView) menu.findViewById(R.id.listView);
        int at = texts(cuisines, R.id.textView).indexOf(title);
        cuisines.performItemClick(cuisines.getAdapter().getView(at, null, cuisines), at, at);
        settle();
    }

    private static String cart(ChefMenuActivity menu) {
        TextView red = (TextView) menu.findViewById(R.id.redNum);
        // A hidden badge reads as "", so an empty cart is never compared as "0".
        return red.getVisibility() == View.VISIBLE ? red.getText().toString() : "";
    }

    /** The first view on screen in the list that shows the text. */
    private static TextView textOnScreen(ListView list, String text) {
        // Searches the laid-out rows depth-first; the first match wins, and with none get(0)
        // throws.
        List<TextView> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            find(list.getChildAt(i), text, found);
        }
        return found.get(0);
    }

    private static void find(View view, String text, List<TextView> found) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** The texts of the dialog shown last. */
    private static List<String> dialogTexts() {
        return ServerSetup.allTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static int favourIcon(Activity detail) {
        // The resource id the drawable was created from lets the test compare the icon with the
        // two favourite drawables.
        return shadowOf(((ImageView) detail.findViewById(R.id.favor)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void chefTabListsTheCityPagesAndReloads() throws Exception {
        View tab = chefTab();
        // The first page holds four of the city's chefs.
        assertEquals(4, names(tab).size());
        assertTrue(names(tab).contains("张大勇"));
        assertFalse(names(tab).contains("刘德明")); // a Beijing chef

        pullUp(tab);
        // The pull-up adds the second page's chef.
        assertEquals(5, names(tab).size());
        assertTrue(names(tab).contains("赵春生"));

        pullDown(tab);
        // Pulling down reloads from page one.
        assertEquals(4, names(tab).size());
        assertEquals(View.GONE, tab.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void areaAndCuisineFiltersNarrowTheListUntilItIsEmpty() throws Exception {
        View tab = chefTab();
        tab.findViewById(R.id.chef_area).performClick();
        // The area filter applies on its own first; the cuisine filter then narrows within that
        // area.
        pick(latestPopup(), "徐汇区");
        assertEquals("徐汇区", ((TextView) tab.findViewById(R.id.chef_area)).getText().toString());
        assertEquals("[张大勇, 李秀梅, 赵春生]", names(tab).toString());

        tab.findViewById(R.id.chef_cuisine).performClick();
        pick(latestPopup(), "本帮菜");
        assertEquals("[张大勇, 李秀梅]", names(tab).toString());

        tab.findViewById(R.id.chef_cuisine).performClick();
        pick(latestPopup(), "粤菜"); // the only Cantonese chef does not serve 徐汇区
        // An empty result shows the no-data view.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void anAreaChosenAfterPagingListsItsChefsFromPageOne() throws Exception {
        View tab = chefTab();
        pullUp(tab);
        assertEquals(5, names(tab).size());
        tab.findViewById(R.id.chef_area).performClick();
        pick(latestPopup(), "黄浦区");
        // The area list starts over from page one even though the tab had paged to page two.
        assertEquals("[张大勇, 王建国, 赵春生]", names(tab).toString());
    }

    @Test
    public void serviceTimeWheelLeavesOutTheBusyChef() throws Exception {
        View tab = chefTab();
        String tomorrow = tomorrowAtSix(tab); // when 张大勇 already has a booking (seed order 100004)
        assertEquals(tomorrow + " 18:00", ((TextView) tab.findViewById(R.id.chef_time)).getText().toString());
        // The busy chef drops out, while the others stay.
        assertFalse(names(tab).contains("张大勇"));
        assertTrue(names(tab).contains("李秀梅"));
    }

    @Test
    public void searchByNameFindsChefsAndPages() throws Exception {
        View tab = chefTab();
        tab.findViewById(R.id.right).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        TextView name = (TextView) search.findViewById(R.id.search_chef);
        // The dialog runs its own search and shows the results in its own list, found through its
        // decor view.
        name.setText("王");
        search.findViewById(R.id.textView).performClick();
        settle();
        View results = search.getWindow().getDecorView();
        assertEquals("[王建国]", names(results).toString());

        name.setText(" "); // blank after trimming: every chef of the city, page by page
        search.findViewById(R.id.textView).performClick();
        settle();
        assertEquals(4, names(results).size());
        // Search results page the same way: four, then five after a pull-up.
        pullUp(results);
        assertEquals(5, names(results).size());
    }

    @Test
    public void chefDetailShowsPhotosNameScoreCuisinesAndFirstComments() throws Exception {
        ChefDetailActivity detail = openChef(chefTab(), "张大勇");
        assertEquals("张大勇", ((TextView) detail.findViewById(R.id.chef_name)).getText().toString());
        // The rating must be exactly 5.
        assertEquals(5f, ((RatingBar) detail.findViewById(R.id.ratingBar)).getRating(), 0f);
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.cook)).getChildCount()); // 川菜, 本帮菜
        // The pager's views field holds one page for each photo, three in all.
        assertEquals(3, ((CustomViewPager) detail.findViewById(R.id.viewPager)).views.size());
        // The dish shown may be any of the three.
        assertTrue(Arrays.asList("红烧肉", "宫保鸡丁", "回锅肉")
                .contains(((TextView) detail.findViewById(R.id.food_name)).getText().toString()));
        // The detail shows exactly these three comments, in this order.
        assertEquals("[朋友聚会大家都说好吃。, 准时上门，很专业。, 红烧肉一绝。]",
                texts((ListView) detail.findViewById(R.id.listView), R.id.comment_content).toString());
    }

    @Test
    public void aGuestWhoTapsFavouriteIsSentToLogin() throws Exception {
        ChefDetailActivity detail = openChef(chefTab(), "李秀梅");
        // No login was made in this test, so the favourite tap starts the login screen.
        detail.findViewById(R.id.favor).performClick();
        assertEquals(MineLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aFavouriteIsStoredAndShownOnReopening() throws Exception {
        login(2, "13800000002");
        View tab = chefTab();
        ChefDetailActivity detail = openChef(tab, "陈志华");
        // The icon is the before drawable until the tap and the after drawable once the
        // confirmation dialog shows.
        assertEquals(R.drawable.chef_favor_before, favourIcon(detail));
        detail.findViewById(R.id.favor).performClick();
        settle();
        assertTrue(dialogTexts().contains("收藏成功"));
        assertEquals(R.drawable.chef_favor_after, favourIcon(detail));

        // Finishing the detail returns to the tab, where reopenFavoured waits for the reloaded
        // list.
        detail.finish();
        assertEquals(R.drawable.chef_favor_after, favourIcon(reopenFavoured(tab, "陈志华")));
    }

    @Test
    public void aFavouriteMadeAfterLoggingInFromTheMineTabShowsOnReopening() throws Exception {
        View tab = chefTab();
        MainActivity main = mainController.get();
        main.findViewById(R.id.tab4).performClick();
        main.findViewById(R.id.mine_login).performClick();
        MineLoginActivity login = start(MineLoginActivity.class, nextStarted());
        String phone = "13800000021";
        ((TextView) login.findViewById(R.id.user_account)).setText(phone);
        // The code request must reach the server before it can report the code for this phone.
        login.findViewById(R.id.user_code).performClick();
        ServerSetup.idleUntil(() -> ServerSetup.start().verificationCode(phone) != null);
        ((TextView) login.findViewById(R.id.user_input_code)).setText(ServerSetup.start().verificationCode(phone));
        login.findViewById(R.id.user_public_login).performClick();
        // The login screen finishes once the login answer arrives.
        ServerSetup.idleUntil(login::isFinishing);
        mainController.pause().resume(); // back from the login screen
        main.findViewById(R.id.tab2).performClick();
        // Returning to tab2 after the resume makes the chef tab show the logged-in user's list.
        settle();

        ChefDetailActivity detail = openChef(tab, "陈志华");
        detail.findViewById(R.id.favor).performClick();
        // The confirmation dialog appears only after the favourite request answers.
        ServerSetup.idleUntil(() -> ShadowDialog.getLatestDialog() != null && dialogTexts().contains("收藏成功"));
        detail.finish();
        assertEquals(R.drawable.chef_favor_after, favourIcon(reopenFavoured(tab, "陈志华")));
    }

    @Test
    public void shareShowsTheSheetAndReportsThatSharingIsNotAvailable() throws Exception {
        login(2, "13800000002");
        ChefDetailActivity detail = openChef(chefTab(), "王建国");
        detail.findViewById(R.id.share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // Choosing a target closes the sheet, and a dialog then reports the failure.
        sheet.findViewById(R.id.share_wechat_friends).performClick();
        settle();
        assertFalse(sheet.isShowing());
        assertTrue(dialogTexts().contains("分享失败"));
    }

    @Test
    public void allCommentsPageAndAPhotoOpensTheViewerThere() throws Exception {
        ChefDetailActivity detail = openChef(chefTab(), "张大勇");
        // The comments screen shows five comments first; a pull-up brings the sixth.
        detail.findViewById(R.id.moreLayot).performClick();
        ChefAllComemntActivity all = start(ChefAllComemntActivity.class, nextStarted());
        View screen = all.getWindow().getDecorView();
        ListView list = (ListView) all.findViewById(R.id.listView);
        assertEquals(5, texts(list, R.id.name).size());
        pullUp(screen);
        assertEquals(6, texts(list, R.id.name).size());
        assertEquals("王小明", texts(list, R.id.name).get(5)); // the oldest, with two photos

        // Row 5 is selected so it gets laid out, then found by the commenter's name among the
        // children.
        list.setSelection(5);
        settle();
        GridView photos = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.name);
            if (name != null && ((TextView) name).getText().toString().equals("王小明")) {
                photos = (GridView) list.getChildAt(i).findViewById(R.id.gridView);
            }
        }
        // Tapping the second photo opens the viewer on index 1, shown as "2/2".
        photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 1);
        MarchImageViewPagerActivity viewer = start(MarchImageViewPagerActivity.class, nextStarted());
        assertEquals("2/2", ((TextView) viewer.findViewById(march.android.R.id.showNumber)).getText().toString());
        assertEquals(1, ((ViewPager) viewer.findViewById(march.android.R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void menuListsDishesCountsTheCartAndContinuesToBooking() throws Exception {
        login(2, "13800000002");
        ChefDetailActivity detail = openChef(chefTab(), "张大勇");
        detail.findViewById(R.id.menu).performClick();
        ChefMenuActivity menu = start(ChefMenuActivity.class, nextStarted());
        // The chef's cuisines are listed, and the dish list starts with the first cuisine.
        assertEquals("[川菜, 本帮菜]", texts((ListView) menu.findViewById(R.id.listView), R.id.textView).toString());
        ListView dishes = (ListView) menu.findViewById(R.id.fragment_container).findViewById(R.id.listView);
        assertTrue(texts(dishes, R.id.food_name).contains("宫保鸡丁"));
        assertFalse(texts(dishes, R.id.food_name).contains("红烧肉"));

        tapDish(menu, "宫保鸡丁");
        tapDish(menu, "水煮鱼");
        assertEquals("2", cart(menu));
        // A second tap on a chosen dish removes it: 2 becomes 1.
        tapDish(menu, "水煮鱼");
        assertEquals("1", cart(menu));
        chooseCuisine(menu, "本帮菜");
        dishes = (ListView) menu.findViewById(R.id.fragment_container).findViewById(R.id.listView);
        assertTrue(texts(dishes, R.id.food_name).contains("红烧肉"));
        tapDish(menu, "红烧肉");
        // The cart counts across cuisines: one dish from each gives 2.
        assertEquals("2", cart(menu));

        menu.findViewById(R.id.cm_ok).performClick();
        Intent booking = nextStarted();
        assertEquals(HomeAppointActivity.class.getName(), booking.getComponent().getClassName());
        // The continue button stores the choice type and the chosen dish ids joined by ";", here
        // two ids.
        assertEquals(2, app.getDataMap().get("chooseFoodType"));
        List<String> chosen = Arrays.asList(((String) app.getDataMap().get("greensIdStr")).split(";"));
        assertEquals(2, chosen.size());
        assertTrue(chosen.contains("101") && chosen.contains("108"));
    }

    @Test
    public void theComboLimitsTheDishesAcrossCuisines() throws Exception {
        login(2, "13800000002");
        ChefDetailActivity detail = openChef(chefTab(), "张大勇");
        // what the booking form keeps when it opens a matched chef: its chosen combo
        AppointParamsBean params = new AppointParamsBean();
        ComboBean combo = new ComboBean();
        combo.setComboNum("4");
        params.setComboBean(combo);
        app.getDataMap().put("appointParamsBean", params);
        detail.findViewById(R.id.menu).performClick();
        ChefMenuActivity menu = start(ChefMenuActivity.class, nextStarted());
        tapDish(menu, "宫保鸡丁");
        tapDish(menu, "水煮鱼");
        tapDish(menu, "回锅肉");
        chooseCuisine(menu, "本帮菜");
        tapDish(menu, "红烧肉");
        assertEquals("4", cart(menu));
        tapDish(menu, "油爆虾");
        assertEquals("4", cart(menu));
        assertEquals("最多只能选择4个菜", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCommentPhotoOnTheDetailOpensTheViewerOnTheServersPicture() throws Exception {
        ChefDetailActivity detail = openChef(chefTab(), "张大勇");
        // An unscoped lookup in the list returns the first photo grid; it becomes visible only
        // after the photos load.
        final View photos = detail.findViewById(R.id.listView).findViewById(R.id.gridView); // the newest comment's
        ServerSetup.idleUntil(() -> photos.getVisibility() == View.VISIBLE);
        GridView grid = (GridView) photos;
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        List<?> urls = (List<?>) nextStarted().getSerializableExtra("imagelist");
        // The viewer gets a URL built from the server's base URL, not a local path.
        assertEquals(ServerSetup.start().baseUrl() + "/img/comment/4.png", urls.get(0));
    }

    // ------------------------------------------------------------------ the rules under the jobs

    @Test
    public void pagingStopsAtTheLastPage() throws Exception {
        View tab = chefTab();
        // A second pull-up adds nothing, because page two is the last.
        pullUp(tab);
        pullUp(tab);
        assertEquals(5, names(tab).size());

        ChefDetailActivity detail = openChef(tab, "张大勇");
        detail.findViewById(R.id.moreLayot).performClick();
        ChefAllComemntActivity all = start(ChefAllComemntActivity.class, nextStarted());
        View screen = all.getWindow().getDecorView();
        ListView list = (ListView) all.findViewById(R.id.listView);
        // The comments behave the same way: six after two pull-ups, then back to five after a
        // pull-down.
        pullUp(screen);
        pullUp(screen);
        assertEquals(6, texts(list, R.id.name).size());
        pullDown(screen);
        assertEquals(5, texts(list, R.id.name).size());
    }

    @Test
    public void filtersAddUpAndStayThroughAReloadAndIntoTheDetail() throws Exception {
        View tab = chefTab();
        tab.findViewById(R.id.chef_area).performClick();
        pick(latestPopup(), "徐汇区");
        // The area filter and the time filter apply together.
        String tomorrow = tomorrowAtSix(tab);
        assertEquals("[李秀梅, 赵春生]", names(tab).toString());

        // A reload keeps both filters.
        pullDown(tab);
        assertEquals("[李秀梅, 赵春生]", names(tab).toString());

        ListView list = (ListView) tab.findViewById(R.id.listView);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The chosen time travels into the detail's intent as showTime.
        assertEquals(tomorrow + " 18:00", nextStarted().getStringExtra("showTime"));
    }

    @Test
    public void withoutAComboNineDishesMayBeChosenAndAFreedOneCountsAgain() throws Exception {
        login(2, "13800000002");
        ChefDetailActivity detail = openChef(chefTab(), "张大勇");
        detail.findViewById(R.id.menu).performClick();
        ChefMenuActivity menu = start(ChefMenuActivity.class, nextStarted());
        ListView dishes = (ListView) menu.findViewById(R.id.fragment_container).findViewById(R.id.listView);
        // The list is scrolled near its end, so the load-more row is laid out and its parent can
        // be tapped.
        dishes.setSelection(dishes.getCount() - 2);
        settle();
        ((View) textOnScreen(dishes, "查看更多").getParent()).performClick(); // the seventh Sichuan dish is on page 2
        settle();
        // Seven dishes here plus two from the second cuisine reach the limit of 9 when no combo is
        // set; the tenth is refused.
        for (String dish : new String[] {"宫保鸡丁", "水煮鱼", "麻婆豆腐", "回锅肉", "酸菜鱼", "夫妻肺片", "鱼香肉丝"}) {
            tapDish(menu, dish);
        }
        chooseCuisine(menu, "本帮菜");
        tapDish(menu, "红烧肉");
        tapDish(menu, "油爆虾");
        assertEquals("9", cart(menu));
        tapDish(menu, "腌笃鲜");
        assertEquals("9", cart(menu));
        assertEquals("最多只能选择9个菜", ShadowToast.getTextOfLatestToast());

        // shopCar opens the panel of chosen dishes; deleting one brings the cart to 8, and the
        // second click closes the panel.
        menu.findViewById(R.id.shopCar).performClick(); // the panel of chosen dishes
        ListView chosen = (ListView) menu.findViewById(R.id.dishesListView);
        settle();
        assertEquals(9, chosen.getAdapter().getCount());
        textOnScreen(chosen, "删除").performClick();
        settle();
        assertEquals("8", cart(menu));
        menu.findViewById(R.id.shopCar).performClick();
        settle();
        // The freed place lets the refused dish in, back to 9.
        tapDish(menu, "腌笃鲜");
        assertEquals("9", cart(menu));
    }
}

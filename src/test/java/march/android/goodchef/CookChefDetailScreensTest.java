/*
 * Robolectric tests that drive the cook-side chef screens against the local server and check what
 * they show against JSON fetched straight from the same server. Each test signs in as a cook, then
 * `openDetail` clicks the wanted chef in the "my chefs" list and builds the detail activity from
 * the intent that click started. `app300` posts a form to an `/api/App300/` endpoint and parses
 * the reply, so screen values can be compared with live server data. The favour test changes the
 * server's favourite list and then restores it, and it clears the session token for its last
 * steps.
 */
package march.android.goodchef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.obdavex.cook.R;
import com.obdavex.cook.activity.AppointmentChefActivity;
import com.obdavex.cook.activity.ChefAllCommentActivity;
import com.obdavex.cook.activity.ChefDetailActivity;
import com.obdavex.cook.activity.ChefMenuActivity;
import com.obdavex.cook.activity.LoginActivity;
import com.obdavex.cook.activity.MyChefActivity;
import com.obdavex.cook.http.result.data.ChefData;
import com.obdavex.cook.session.UserSession;

/** The cook chef detail and menu, opened from the cook "my chefs" list after a cook login. */
@RunWith(RobolectricTestRunner.class)
public class CookChefDetailScreensTest {

    @BeforeClass
    public static void server() {
        // Runs once for the class; `app300` calls `start()` again only to read the base URL.
        ServerSetup.start();
    }

    @Before
    public void signIn() throws Exception {
        // Every test logs in again, because the favour test blanks the session token and a later
        // test needs a signed-in cook.
        CookAccountScreensTest.cookLogin("13800000001", "123456");
    }

    /** MyChefActivity's detail of 张大勇, with the server's first comments shown. */
    private static Activity openDetail() throws Exception {
        // `setup()` runs create, start and resume, so the list fragment begins its request.
        Activity mine = Robolectric.buildActivity(MyChefActivity.class).setup().get();
        View root = mine.findViewById(R.id.order_fragment_container);
        // The chef list loads asynchronously, so this waits until the chef's name is in the
        // rendered texts before clicking.
        ServerSetup.idleUntil(() -> OnsiteChefScreensTest.texts(root).contains("张大勇"));
        ListView list = OnsiteChefScreensTest.findList(root);
        // Checks every position and clicks each row whose item is a `ChefData` with that name;
        // rows of any other item type are skipped by the `instanceof` test.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof ChefData && "张大勇".equals(((ChefData) list.getItemAtPosition(i)).name)) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        // The list starts the detail for a result, so the intent is read from the for-result
        // record; Robolectric does not launch it, so it is used below to build the detail by hand.
        Intent next = shadowOf(mine).getNextStartedActivityForResult().intent;
        assertEquals(ChefDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(ChefDetailActivity.class, next).setup().get();
        ListView comments = detail.findViewById(R.id.listView);
        // The comment adapter is set only when the comments reply arrives, so a non-null adapter
        // marks the detail as loaded.
        ServerSetup.idleUntil(() -> comments.getAdapter() != null);
        return detail;
    }

    private static JSONObject app300(String name, String form) throws Exception {
        // `setDoOutput(true)` makes the request a POST whose body is the form string sent as it
        // stands in UTF-8, so callers must pass values that need no URL encoding.
        HttpURLConnection c = (HttpURLConnection) new URL(ServerSetup.start().baseUrl() + "/api/App300/" + name).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The whole reply is read and parsed as one JSON object; `getInputStream` throws on an
        // HTTP error status, which fails the test.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static boolean favoured() throws Exception {
        // True when the chef's name appears anywhere in the text of page 1 of this user's
        // favourite chefs; later pages are not checked.
        return app300("GetChefList", "isMyChef=1&page=1&userId=" + UserSession.getUserId()).toString().contains("张大勇");
    }

    @Test
    public void detailShowsTheServersChefCommentsAllCommentsAndBooks() throws Exception {
        Activity detail = openDetail();
        // The chef with id 1 is the one opened above, as the booking intent's `chefId` of "1"
        // confirms at the end.
        JSONObject chef = app300("ChefDetail", "chefId=1").getJSONObject("ChefEntity");
        // The order count shown is the `orderN` of the first menu entry, compared as text.
        assertEquals(String.valueOf(chef.getJSONArray("ChefMenuEntity").getJSONObject(0).getInt("orderN")),
                ((TextView) detail.findViewById(R.id.order_num)).getText().toString());
        assertEquals(chef.getString("securityIDCode"), ((TextView) detail.findViewById(R.id.id_code)).getText().toString());
        assertEquals("用户评价（" + chef.getInt("commentItemCount") + "）", ((TextView) detail.findViewById(R.id.comment_num)).getText().toString());
        // The detail lists only 3 comments, although the server has at least 5, since index 4 is
        // read further down.
        assertEquals(3, ((ListView) detail.findViewById(R.id.listView)).getAdapter().getCount());
        // the newest comment's photo opens the viewer on the server's picture
        GridView photos = detail.findViewById(R.id.listView).findViewById(R.id.gridView);
        // `getView(0, null, ...)` builds a fresh cell to pass as the clicked view, because the
        // grid may not have laid out children.
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        assertEquals(ServerSetup.start().baseUrl() + "/img/comment/4.png",
                shadowOf(detail).getNextStartedActivity().getStringArrayListExtra("imageUrlList").get(0));

        detail.findViewById(R.id.moreLayot).performClick();
        Intent all = shadowOf(detail).getNextStartedActivity();
        Activity comments = Robolectric.buildActivity(ChefAllCommentActivity.class, all).setup().get();
        // The fifth comment (index 4) lies past the three the detail shows, so seeing it proves
        // the all-comments screen loaded its own page.
        JSONObject last = app300("ChefComment", "chefId=1&page=1").getJSONArray("CommentEntity").getJSONObject(4);
        ServerSetup.idleUntil(() -> OnsiteChefScreensTest.texts(comments.getWindow().getDecorView()).contains(last.getString("content")));

        detail.findViewById(R.id.priority).performClick();
        Intent book = shadowOf(detail).getNextStartedActivity();
        assertEquals(AppointmentChefActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("1", ((ChefData) book.getSerializableExtra("selectedChef")).chefId);
    }

    @Test
    public void favourChangesTheServersStateAndAGuestIsSentToLogin() throws Exception {
        Activity detail = openDetail();
        ImageView favor = detail.findViewById(R.id.favor);
        // The server data starts with this chef in the cook's favourites, so the first click
        // un-favours.
        assertTrue(favoured());
        favor.performClick();
        // The icon changes only after the server answers, so the drawable's resource is polled
        // before the server is asked again.
        ServerSetup.idleUntil(() -> shadowOf(favor.getDrawable()).getCreatedFromResId() == R.drawable.chef_favor_before);
        assertFalse(favoured());
        // The second click restores the favourite, leaving the server state as other tests expect
        // it.
        favor.performClick();
        ServerSetup.idleUntil(() -> shadowOf(favor.getDrawable()).getCreatedFromResId() == R.drawable.chef_favor_after);
        assertTrue(favoured());

        // An empty token makes the session a guest; both favour and book then open the login
        // screen, and the detail stays open.
        UserSession.setToken("");
        favor.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        detail.findViewById(R.id.priority).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void theMenuPicksDishesAndItsConfirmBooksThem() throws Exception {
        Activity detail = openDetail();
        detail.findViewById(R.id.menu).performClick();
        ActivityController<ChefMenuActivity> opened = Robolectric.buildActivity(ChefMenuActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        // Lets delayed main-looper posts, such as the first cuisine's dish load, run before the
        // activity is recreated.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // turned after the first cuisine's dishes are shown: they are built again, not restored
        Activity menu = opened.recreate().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View dishes = menu.findViewById(R.id.fragment_container);
        ServerSetup.idleUntil(() -> OnsiteChefScreensTest.texts(dishes).contains("宫保鸡丁"));
        ListView list = OnsiteChefScreensTest.findList(dishes);
        // Picking the first dish raises the red badge count from none to "1".
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("1", ((TextView) menu.findViewById(R.id.redNum)).getText().toString());

        menu.findViewById(R.id.cm_ok).performClick();
        Intent book = shadowOf(menu).getNextStartedActivity();
        assertEquals(AppointmentChefActivity.class.getName(), book.getComponent().getClassName());
        // With one dish picked, the booking intent carries type "2" and the single dish id "101".
        assertEquals("2", book.getStringExtra("chooseFoodType"));
        assertEquals("101", book.getStringExtra("dishesIdString"));
        assertEquals("张大勇", ((ChefData) book.getSerializableExtra("selectedChef")).name);
    }
}

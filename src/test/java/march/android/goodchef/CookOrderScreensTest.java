/*
 * Robolectric tests of the cook order detail, its balance repay and its comment flow, using the
 * server and helpers of `OrderScreensTest`. `open` builds the detail with an `order_id` extra and
 * waits until the order number is shown; `orderId` reads that number back from the screen so the
 * tests can query `GetOrderDetail2` for the same order. The repay test sets a member's session
 * fields by hand, has the member set a service password on the screen the detail asks for, and
 * passes that screen's result back before paying. The comment test pauses the comment screen while
 * album, photo grid and viewer activities are built in turn, then resumes it so it takes up the
 * picked photos.
 */
package march.android.goodchef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.obdavex.cook.R;
import com.obdavex.cook.activity.MarchImageViewPagerOperationActivity;
import com.obdavex.cook.activity.MarchPhotoAlbumActivity;
import com.obdavex.cook.activity.MarchPhotoAlbumGridViewActivity;
import com.obdavex.cook.activity.MineSetPwdActivity;
import com.obdavex.cook.activity.OrderAddCommentActivity;
import com.obdavex.cook.activity.OrderDetailActivity;
import com.obdavex.cook.session.UserSession;

import march.android.goodchef.servicebean.UserBean;
import march.android.goodchef.utils.MD5ForPwd;

/** The cook order detail (extra order_id), its balance repay with the service password, and its comment screen. */
@RunWith(RobolectricTestRunner.class)
public class CookOrderScreensTest {

    @BeforeClass
    public static void server() {
        // This class uses the order tests' server start rather than `ServerSetup.start`.
        OrderScreensTest.startServer();
    }

    @Test
    public void theDetailShowsTheOrderFromTheServer() throws Exception {
        OrderDetailActivity detail = open(finishedOrderOfUserOne());
        Map<?, ?> order = (Map<?, ?>) OrderScreensTest.call("GetOrderDetail2", "orderId", orderId(detail)).get("OrderEntity");
        assertEquals("¥" + order.get("orderPrice"), text(detail, R.id.order_detail_price));
        assertEquals("四菜一汤", text(detail, R.id.order_detail_content));
        assertEquals(((Map<?, ?>) order.get("ChefEntity")).get("chefName"), text(detail, R.id.order_detail_chef_name));
        // Only the first 16 characters of the server time are shown, so a "YYYY-MM-DD hh:mm:ss"
        // value keeps its date and minutes.
        assertEquals("服务时间：" + ((String) order.get("orderTime")).substring(0, 16), text(detail, R.id.order_detail_service_time));
        // Dish names are joined by single spaces and a trailing space is added, so ["a","b"] gives
        // "菜品：a b ".
        assertEquals("菜品：" + String.join(" ", (List<String>) order.get("greensName")) + " ", text(detail, R.id.order_detail_dishes));
        // A finished order shows the comment button.
        assertEquals(View.VISIBLE, commentButton(detail).getVisibility());
    }

    @Test
    public void withNoPasswordTheBalanceRepaySetsOneAWrongOneIsRefusedAndTheRightOnePays() throws Exception {
        // The member is made without a password, so paying by balance must first ask for one.
        UserBean vip = OrderScreensTest.newVip(null);
        // what the cook login keeps of a member (vip 0)
        UserSession.setUserId(vip.getUserId());
        UserSession.setPhone(vip.getPhone());
        UserSession.setVip("0");
        // The order made here is the unpaid one the detail opens and repays by balance.
        String unpaid = OrderScreensTest.order(vip, "0", "1", "0");
        OrderDetailActivity detail = open(unpaid);

        payByBalance(detail);
        Intent asked = shadowOf(detail).getNextStartedActivityForResult().intent;
        // The detail asks for the password screen with type 1111 and waits for its result.
        assertEquals(1111, asked.getIntExtra("type", 0));
        MineSetPwdActivity set = Robolectric.buildActivity(MineSetPwdActivity.class, asked).setup().get();
        // `split("")` gives one-character strings, so each digit key of the on-screen keyboard is
        // pressed in order.
        for (String digit : "246813".split("")) {
            ServerSetup.find(set.findViewById(R.id.keyboradLayout), digit).performClick();
        }
        set.findViewById(R.id.vip_button_ok).performClick();
        ServerSetup.idleUntil(() -> OrderScreensTest.dialogTexts().contains("密码设置成功"));
        OrderScreensTest.clickInDialog("确定");
        // The server keeps the MD5 of the salt text followed by the six digits.
        assertEquals(MD5ForPwd.MD5("PWD_SALT_PLACEHOLDER246813"), user(vip).get("password"));
        // Handing the password screen's result back to the detail is what lets the next pay step
        // ask for the password instead of setting one.
        shadowOf(detail).receiveResult(asked, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());

        payByBalance(detail);
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.editText)).setText("111111");
        password.findViewById(R.id.ok_btn).performClick();
        // A wrong password leaves the password dialog open.
        assertTrue(password.isShowing());
        ((EditText) password.findViewById(R.id.editText)).setText("246813");
        password.findViewById(R.id.ok_btn).performClick();
        // Paying moves the order to status "100"; the detail does this asynchronously, so the
        // server is polled.
        ServerSetup.idleUntil(() -> "100".equals(OrderScreensTest.orderStatus(unpaid)));
        // The member's balance after the charge must be 801.0.
        assertEquals(801.0, ((Number) user(vip).get("money")).doubleValue(), 0.001);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFinishedOrderRefusedWithoutStarsIsCommentedWithTwoPhotosPickedInTheAlbum() throws Exception {
        OrderDetailActivity detail = open(finishedOrderOfUserOne());
        commentButton(detail).performClick();
        ActivityController<OrderAddCommentActivity> screen = Robolectric.buildActivity(OrderAddCommentActivity.class,
                OrderScreensTest.delivered(OrderAddCommentActivity.class)).setup();
        Activity comment = screen.get();
        ((EditText) comment.findViewById(R.id.content)).setText("刀工好，准时到");

        // Registers the test album provider under the MediaStore authority, so the album screen
        // reads its buckets from it.
        Robolectric.setupContentProvider(OrderScreensTest.DeviceAlbums.class, MediaStore.AUTHORITY);
        comment.findViewById(R.id.add_photo).performClick();
        // The comment screen is paused while the album activities are in front, and resumed once
        // photos are confirmed, as a real device would do.
        screen.pause();
        Activity albums = Robolectric.buildActivity(MarchPhotoAlbumActivity.class,
                OrderScreensTest.delivered(MarchPhotoAlbumActivity.class)).setup().get();
        GridView buckets = albums.findViewById(R.id.gridview);
        // Forces a layout so the grid has child views to read and click.
        OrderScreensTest.layout(albums.getWindow().getDecorView());
        // Scans the album buckets for the one named "相机" and opens it.
        int camera = 0;
        while (!"相机".equals(((TextView) buckets.getChildAt(camera).findViewById(R.id.name)).getText().toString())) {
            camera++;
        }
        buckets.performItemClick(buckets.getChildAt(camera), camera, camera);
        Activity grid = Robolectric.buildActivity(MarchPhotoAlbumGridViewActivity.class,
                OrderScreensTest.delivered(MarchPhotoAlbumGridViewActivity.class)).setup().get();
        OrderScreensTest.layout(grid.getWindow().getDecorView());
        ((GridView) grid.findViewById(R.id.gridview)).getChildAt(0).findViewById(R.id.image).performClick();
        ((GridView) grid.findViewById(R.id.gridview)).getChildAt(1).findViewById(R.id.image).performClick();
        grid.findViewById(R.id.bt).performClick();
        screen.resume();
        OrderScreensTest.awaitPhotos(comment);

        // the picked photos in the viewer, kept with its confirm button
        GridView photos = comment.findViewById(R.id.gridView);
        // Opening a picked photo and confirming in the viewer must leave both photos in place.
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        screen.pause();
        Activity viewer = Robolectric.buildActivity(MarchImageViewPagerOperationActivity.class,
                OrderScreensTest.delivered(MarchImageViewPagerOperationActivity.class)).setup().get();
        viewer.findViewById(R.id.photo_bt_enter).performClick();
        screen.resume();
        OrderScreensTest.awaitPhotos(comment);
        assertEquals(2, photos.getAdapter().getCount());

        ((RatingBar) comment.findViewById(R.id.ratingBar)).setRating(0);
        comment.findViewById(R.id.add_comment).performClick();
        ServerSetup.idleUntil(() -> "请为大厨打分".equals(ShadowToast.getTextOfLatestToast()));
        ((RatingBar) comment.findViewById(R.id.ratingBar)).setRating(4);
        comment.findViewById(R.id.add_comment).performClick();
        ServerSetup.idleUntil(() -> OrderScreensTest.dialogTexts().contains("评论成功"));
        Map<?, ?> order = (Map<?, ?>) OrderScreensTest.call("GetOrderDetail2", "orderId", orderId(detail)).get("OrderEntity");
        // JSON numbers come back as doubles in these maps, so the flag is compared as 1.0.
        assertEquals(1.0, order.get("isComment"));
        // The chef id is turned into an int string, so 1.0 becomes "1" for the comment query.
        String chefId = "" + ((Number) ((Map<?, ?>) order.get("ChefEntity")).get("chefId")).intValue();
        // The newest comment is first on page 1, and it must carry the text, the score 4.0 and two
        // photo sources.
        Map<?, ?> newest = (Map<?, ?>) ((List<?>) OrderScreensTest.call("ChefComment", "chefId", chefId, "page", "1")
                .get("CommentEntity")).get(0);
        assertEquals("刀工好，准时到", newest.get("content"));
        assertEquals(4.0, newest.get("score"));
        assertEquals(2, ((List<?>) newest.get("source")).size());
    }

    /** A finished order of the cook user 13800000001, logged in through the cook login. */
    private static String finishedOrderOfUserOne() throws Exception {
        // Logging in sets the session user id, which the new order below is created for with
        // status "300".
        CookAccountScreensTest.cookLogin("13800000001", "123456");
        UserBean one = new UserBean();
        one.setUserId(UserSession.getUserId());
        return OrderScreensTest.order(one, "300", "1", "0");
    }

    /** The detail as the pay screen starts it, once the server's order shows. */
    private static OrderDetailActivity open(String orderId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("order_id", orderId);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // Waits until the shown number matches the requested order, which means the server's order
        // has been bound to the screen.
        ServerSetup.idleUntil(() -> text(detail, R.id.order_detail_number).equals("订单号：" + orderId));
        return detail;
    }

    private static View commentButton(Activity detail) {
        // The comment button is looked up inside the finished-status layout, since that is the
        // layout a finished order shows.
        return detail.findViewById(R.id.order_detail_order_status_finish).findViewById(R.id.textview_order_comment);
    }

    private static String orderId(Activity detail) {
        // Removes the "订单号：" prefix, leaving only the id.
        return text(detail, R.id.order_detail_number).substring("订单号：".length());
    }

    /** The title bar's pay action (the item right of the title), then the member's balance in the pay sheet. */
    private static void payByBalance(Activity detail) {
        // The pay action is found by its place in the title bar: the title's parent's child at
        // index 2, so a change to that bar's child order changes what is clicked.
        View title = ServerSetup.find(detail.getWindow().getDecorView(), detail.getString(R.string.title_activity_order_detail));
        ((ViewGroup) title.getParent()).getChildAt(2).performClick();
        // Picks the first option of the pay sheet, which is the balance.
        OrderScreensTest.pick(0);
    }

    private static Map<?, ?> user(UserBean user) throws Exception {
        // Reads the member's stored record, used for the saved password hash and the balance.
        return (Map<?, ?>) OrderScreensTest.call("GetUserEntityByUserId", "userId", "" + user.getUserId()).get("UserEntity");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

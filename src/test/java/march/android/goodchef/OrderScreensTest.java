/*
 * Drives the goodchef app's order screens in Robolectric against the server that ServerSetup
 * starts: the order tab of MainActivity, MineOrderActivity, OrderDetailActivity with its repayment
 * sheet, and OrderAddCommentActivity with photos picked through the album screens. Test data is
 * made over HTTP with call and request, against the server's App300 API and its debug status URL.
 * Users are signed in by writing the bean where the app keeps it and loading start-up data through
 * ChefInterfaces with a Capture callback. Each activity the app starts is taken from the shadow
 * application with delivered and then built by Robolectric. DeviceAlbums answers MediaStore image
 * queries with generated JPEG files.
 */
package march.android.goodchef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.cook.R;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Before;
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
import org.robolectric.shadows.ShadowWifiInfo;

import march.android.activity.MarchImageViewPagerOperationActivity;
import march.android.constants.MarchConstants;
import march.android.activity.MarchPhotoAlbumActivity;
import march.android.activity.MarchPhotoAlbumGridViewActivity;
import march.android.goodchef.activity.MainActivity;
import march.android.goodchef.activity.mine.MineOrderActivity;
import march.android.goodchef.activity.mine.MineSetPwdActivity;
import march.android.goodchef.activity.order.OrderAddCommentActivity;
import march.android.goodchef.activity.order.OrderDetailActivity;
import march.android.goodchef.api.ChefInterfaces;
import march.android.goodchef.db.service.UserService;
import march.android.goodchef.fragment.OrderFragment;
import march.android.goodchef.resultbean.BaseQuestResult;
import march.android.goodchef.resultbean.UpdateUserResult;
import march.android.goodchef.servicebean.OrderBean;
import march.android.goodchef.servicebean.UserBean;
import march.android.http.RequestCallback;
import march.android.http.RequestError;
import march.android.utils.http.result.BaseResult;
import march.android.widget.pullableview.PullableListView;
import stubs.server.StubServer;

/** Orders: the order tab, "my orders", the order detail and its repayment, comments with photos. */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {
    /**
     * Set once by startServer. newUser and newVip read verification codes and confirm payments
     * through it, and request builds every URL from its base URL.
     */
    private static StubServer server;
    /**
     * One generator for the random phone numbers and order days of all tests in the class.
     */
    private static final Random RANDOM = new Random();

    @BeforeClass
    public static void startServer() {
        server = ServerSetup.start();
    }

    /** Each test stands for a fresh start of the app (its picture cache empty) on a phone on WiFi. */
    @Before
    public void freshStartOnWifi() throws Exception {
        // Empties the image loader's memory cache so that a picture decoded in an earlier test
        // cannot satisfy showsPhoto.
        ImageLoader.getInstance().clearMemoryCache();
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf(wifi).setConnectionInfo(info);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void theOrderTabListsTheOrdersAndARowExpandsItsProgress() throws Exception {
        // An unpaid order (status 0) and a finished one (status 300), both combo 1 with isFood 0.
        UserBean user = signIn(newUser());
        String unpaid = order(user, "0", "1", "0");
        String finished = order(user, "300", "1", "0");
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tab3 shows the OrderFragment that orderTab reads back.
        main.findViewById(R.id.tab3).performClick();
        final ListView list = orderTab(main).findViewById(R.id.listView);
        // Both orders must be listed before their rows are checked.
        ServerSetup.idleUntil(() -> list.getAdapter().getCount() == 2);
        // The finished order's button reads 去评价 and the unpaid order's reads 订单详情.
        assertEquals("去评价", text(row(list, finished), R.id.order_detail));
        assertEquals("订单详情", text(row(list, unpaid), R.id.order_detail));
        // The progress list stays GONE until the row's status is clicked.
        assertEquals(View.GONE, row(list, unpaid).findViewById(R.id.listView).getVisibility());

        row(list, unpaid).findViewById(R.id.order_status).performClick();
        // The row is looked up again after the click, so the view checked is the one laid out
        // after the change.
        ListView progress = row(list, unpaid).findViewById(R.id.listView);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The unpaid order's expanded progress list holds six steps.
        assertEquals(6, progress.getAdapter().getCount());
    }

    @Test
    public void aGuestSeesTheLoginPromptOnTheOrderTab() throws Exception {
        // Loads start-up data without signing anyone in, so the tab finds no user.
        startData();
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab3).performClick();
        View tab = orderTab(main);
        assertEquals("您还没有登录", text(tab, R.id.no_data_text_view));
        // For a guest the refresh layout is GONE, leaving only the no_data prompt.
        assertEquals(View.GONE, tab.findViewById(R.id.refreshLayout).getVisibility());
    }

    @Test
    public void myOrdersListsTheOrdersAndPullingUpLoadsTheNextPage() throws Exception {
        UserBean user = signIn(newUser());
        // Six orders are one more than a page of five, so the second page must hold one.
        for (int i = 0; i < 6; i++) {
            order(user, "0", "1", "0");
        }
        Activity mine = Robolectric.buildActivity(MineOrderActivity.class).setup().get();
        // center is the title view of the screen's bar.
        assertEquals("我的订单", ((TextView) mine.findViewById(R.id.center)).getText().toString());
        final ListView list = mine.findViewById(R.id.listView);
        ServerSetup.idleUntil(() -> list.getAdapter().getCount() == 5);
        // pullUp selects the last row, then drags the refresh layout upward.
        pullUp(mine.findViewById(R.id.refreshLayout), list);
        ServerSetup.idleUntil(() -> list.getAdapter().getCount() == 6);
    }

    @Test
    public void theDetailShowsTheDishesPriceAndState() throws Exception {
        UserBean user = signIn(newUser());
        String unpaid = order(user, "0", "1", "0");
        OrderDetailActivity detail = openDetail(unpaid);
        // Combo 1 is expected to cost 199 and to be 四菜一汤. The dish text puts one space after each
        // of the two dishes from greensIdStr 101,102.
        assertEquals("¥ 199元", text(detail, R.id.price));
        assertEquals("四菜一汤", text(detail, R.id.combo));
        assertEquals("宫保鸡丁 水煮鱼 ", text(detail, R.id.dishes));
        // The address joins the city and area the server has for ids 1 and 101 with the street
        // that order() gives AddAddr.
        assertEquals("上海市黄浦区测试路1号", text(detail, R.id.service_address));
        // The bar's right button reads 支付 for an unpaid order.
        assertEquals("支付", text(detail, R.id.right));
    }

    @Test
    public void weChatAndAlipayRepaymentsLeaveTheOrderUnpaid() throws Exception {
        UserBean user = signIn(newUser());
        String unpaid = order(user, "0", "1", "0");
        OrderDetailActivity detail = openDetail(unpaid);

        // Opens the payment sheet. A non-member gets two provider items, and the second one keeps
        // its leading space.
        detail.findViewById(R.id.right).performClick();
        assertEquals(Arrays.asList("微信支付", " 支付宝支付"), sheetItems());
        // The second item ends in a 支付失败 dialog.
        pick(1);
        ServerSetup.idleUntil(() -> dialogTexts().contains("支付失败"));

        detail.findViewById(R.id.right).performClick();
        // The first item ends with a toast instead of a payment.
        pick(0);
        ServerSetup.idleUntil(() -> "请先安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        // Neither attempt moves the order on the server, which still reports 0.
        assertEquals("0", orderStatus(unpaid));
    }

    @Test
    public void aVipRepaysFromTheBalanceAfterThePasswordAndIsOfferedTheShare() throws Exception {
        // A silver member with balance 1000 and password 123456 sees only the balance item.
        UserBean user = signIn(newVip("123456"));
        String unpaid = order(user, "0", "1", "0");
        OrderDetailActivity detail = openDetail(unpaid);

        detail.findViewById(R.id.right).performClick();
        assertEquals(Arrays.asList("余额支付"), sheetItems());
        pick(0);
        // Picking it opens a password dialog; the right password pays, and a 支付成功 dialog shows.
        Dialog password = ShadowDialog.getLatestDialog();
        ((TextView) password.findViewById(R.id.editText)).setText("123456");
        password.findViewById(R.id.ok_btn).performClick();
        ServerSetup.idleUntil(() -> dialogTexts().contains("支付成功"));
        // Confirming starts OrderDetailActivity again, and building that intent shows the share
        // offer.
        clickInDialog("确认");

        Intent again = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), again.getComponent().getClassName());
        Robolectric.buildActivity(OrderDetailActivity.class, again).setup();
        ServerSetup.idleUntil(() -> dialogTexts().contains("支付成功，分享订单"));
        // Status 100 is paid, and the balance drops by the order price: 1000 - 199 = 801.
        assertEquals("100", orderStatus(unpaid));
        // money is read as a Number because Gson parses every JSON number in an untyped Map as a
        // Double.
        assertEquals(801.0, ((Number) ((Map<?, ?>) call("GetUserEntityByUserId", "userId", "" + user.getUserId())
                .get("UserEntity")).get("money")).doubleValue(), 0.001);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCommentWithPhotosShowsUnderTheChefAndTheOrderShowsCommented() throws Exception {
        UserBean user = signIn(newUser());
        String finished = order(user, "300", "1", "0");
        // The controller is kept so the tab can be paused and resumed at the end, which reloads
        // its list.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<OrderAddCommentActivity> screen = openComment(main.get(), finished);
        Activity comment = screen.get();
        ((RatingBar) comment.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) comment.findViewById(R.id.content)).setText("菜很好吃，下次再约");
        // Picks photos 0 and 1 of the 相机 album.
        pickPhotos(screen, "相机", 0, 1);
        // Waits until both photos are decoded in the grid before sending.
        awaitPhotos(comment);

        comment.findViewById(R.id.add_comment).performClick();
        ServerSetup.idleUntil(() -> dialogTexts().contains("评论成功"));
        clickInDialog("确定");
        // Confirming the success dialog finishes the comment screen.
        assertTrue(comment.isFinishing());

        // The chef id comes from the order detail, because order() lets the server choose the
        // chef.
        Map<?, ?> chef = (Map<?, ?>) ((Map<?, ?>) call("GetOrderDetail2", "orderId", finished).get("OrderEntity")).get("ChefEntity");
        List<?> comments = (List<?>) call("ChefComment", "chefId", "" + ((Number) chef.get("chefId")).intValue(), "page", "1")
                .get("CommentEntity");
        Map<?, ?> newest = (Map<?, ?>) comments.get(0);
        assertEquals("菜很好吃，下次再约", newest.get("content"));
        // score comes back as 4.0 because Gson reads every number as a Double.
        assertEquals(4.0, newest.get("score"));
        assertEquals(2, ((List<?>) newest.get("source")).size());

        // Pausing and resuming reloads the tab, where the commented order's button is back to
        // 订单详情.
        main.pause().resume();
        final ListView list = orderTab(main.get()).findViewById(R.id.listView);
        ServerSetup.idleUntil(() -> "订单详情".equals(text(row(list, finished), R.id.order_detail)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedPhotoCanBeViewedRotatedAndRemoved() throws Exception {
        UserBean user = signIn(newUser());
        String finished = order(user, "300", "1", "0");
        ActivityController<OrderAddCommentActivity> screen = openComment(
                Robolectric.buildActivity(MainActivity.class).setup().get(), finished);
        Activity comment = screen.get();
        pickPhotos(screen, "相机", 0, 1);
        awaitPhotos(comment);
        GridView photos = comment.findViewById(R.id.gridView);
        // The grid's items are file paths; the first is kept to compare with the rotated copy.
        String kept = (String) photos.getAdapter().getItem(0);
        // Clicking a photo starts the viewer with the picked paths.
        photos.performItemClick(photos.getChildAt(0), 0, 0);

        // The comment screen is paused while the viewer is in front, as when an activity is
        // started over it.
        screen.pause();
        final Activity viewer = Robolectric.buildActivity(MarchImageViewPagerOperationActivity.class,
                delivered(MarchImageViewPagerOperationActivity.class)).setup().get();
        // The viewer opens on the first of two photos.
        assertEquals("1/2", text(viewer, R.id.showNumber));
        final ViewPager pager = viewer.findViewById(R.id.view_pager);
        ServerSetup.idleUntil(() -> decoded(pager));
        // photo_bt_xuan turns the shown photo. The pager then moves to the second photo, which the
        // delete removes, leaving 1/1.
        viewer.findViewById(R.id.photo_bt_xuan).performClick();
        pager.setCurrentItem(1);
        assertEquals("2/2", text(viewer, R.id.showNumber));
        viewer.findViewById(R.id.photo_bt_del).performClick();
        assertEquals("1/1", text(viewer, R.id.showNumber));
        // Confirming hands back the remaining list, and resuming makes the comment grid show it.
        viewer.findViewById(R.id.photo_bt_enter).performClick();
        screen.resume();

        assertEquals(1, photos.getAdapter().getCount());
        String rotated = (String) photos.getAdapter().getItem(0);
        // The turned photo is saved under a march directory with the original file's name.
        assertTrue(rotated, rotated.endsWith("/march/" + new File(kept).getName()));
        BufferedImage saved = ImageIO.read(new File(rotated));
        // The 120 by 90 test photo is portrait after the turn, so its height exceeds its width.
        assertTrue(saved.getWidth() < saved.getHeight());

        // removing the last photo closes the viewer and takes it from the comment
        photos.performItemClick(null, 0, 0);
        screen.pause();
        Activity last = Robolectric.buildActivity(MarchImageViewPagerOperationActivity.class,
                delivered(MarchImageViewPagerOperationActivity.class)).setup().get();
        last.findViewById(R.id.photo_bt_del).performClick();
        // Deleting the only photo finishes the viewer.
        assertTrue(last.isFinishing());
        screen.resume();
        // The comment grid is left without photos.
        assertEquals(0, photos.getAdapter().getCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sendingWithoutTextOrStarsIsRefusedAndTheNextTrySendsThePhotosStillPicked() throws Exception {
        UserBean user = signIn(newUser());
        String finished = order(user, "300", "1", "0");
        ActivityController<OrderAddCommentActivity> screen = openComment(
                Robolectric.buildActivity(MainActivity.class).setup().get(), finished);
        Activity comment = screen.get();
        pickPhotos(screen, "相机", 0, 1);
        awaitPhotos(comment);

        // With empty text the click is refused with 请输入评论内容, and nothing is sent.
        comment.findViewById(R.id.add_comment).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        ((EditText) comment.findViewById(R.id.content)).setText("还行");
        ((RatingBar) comment.findViewById(R.id.ratingBar)).setRating(0);
        // With text but zero stars, the click is refused with 请为大厨打分, and the server still reports
        // isComment 0.
        comment.findViewById(R.id.add_comment).performClick();
        ServerSetup.idleUntil(() -> "请为大厨打分".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0.0, ((Map<?, ?>) call("GetOrderDetail2", "orderId", finished).get("OrderEntity")).get("isComment"));

        ((RatingBar) comment.findViewById(R.id.ratingBar)).setRating(4);
        // With four stars the same screen sends, and the comment carries the two photos still
        // picked.
        comment.findViewById(R.id.add_comment).performClick();
        ServerSetup.idleUntil(() -> dialogTexts().contains("评论成功"));
        Map<?, ?> sent = (Map<?, ?>) ((List<?>) call("MyComment", "userId", "" + user.getUserId(), "page", "1").get("CommentEntity")).get(0);
        assertEquals(2, ((List<?>) sent.get("source")).size());

        // Reset so the waits below see only the new toasts.
        ShadowToast.reset();
        String second = order(user, "300", "1", "0");
        screen = openComment(Robolectric.buildActivity(MainActivity.class).setup().get(), second);
        comment = screen.get();
        // The second comment gets a single photo.
        pickPhotos(screen, "相机", 0);
        awaitPhotos(comment);
        ((EditText) comment.findViewById(R.id.content)).setText("一般");
        ((RatingBar) comment.findViewById(R.id.ratingBar)).setRating(0);
        comment.findViewById(R.id.add_comment).performClick();
        ServerSetup.idleUntil(() -> "请为大厨打分".equals(ShadowToast.getTextOfLatestToast()));
        // Emptying the shared path list and then pausing and resuming the screen drops its photo,
        // so the next send carries none.
        MarchConstants.ViewPager.imagePathList = new ArrayList<>();
        screen.pause().resume();
        ((RatingBar) comment.findViewById(R.id.ratingBar)).setRating(3);
        comment.findViewById(R.id.add_comment).performClick();
        // Waits until the server marks the second order commented, isComment 1.0 as Gson reads it.
        ServerSetup.idleUntil(() -> Double.valueOf(1).equals(((Map<?, ?>) call("GetOrderDetail2", "orderId", second).get("OrderEntity")).get("isComment")));
        sent = (Map<?, ?>) ((List<?>) call("MyComment", "userId", "" + user.getUserId(), "page", "1").get("CommentEntity")).get(0);
        assertEquals("一般", sent.get("content"));
        assertEquals(0, ((List<?>) sent.get("source")).size());
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void theOrderTabPagesByFiveAndARefreshStartsAgainAtTheFirstPage() throws Exception {
        UserBean user = signIn(newUser());
        for (int i = 0; i < 6; i++) {
            order(user, "0", "1", "0");
        }
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab3).performClick();
        View tab = orderTab(main);
        final PullableListView list = tab.findViewById(R.id.listView);
        // The first page holds five of the six orders.
        ServerSetup.idleUntil(() -> list.getAdapter().getCount() == 5);
        pullUp(tab.findViewById(R.id.refreshLayout), list);
        ServerSetup.idleUntil(() -> list.getAdapter().getCount() == 6);
        // Two seconds of looper time let the work delayed after the load run before the list is
        // laid out and checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        layout(list.getRootView());
        // With all six orders shown, the list refuses a further pull-up.
        assertFalse(list.canPullUp());

        // A pull-down refresh reloads only the first page, back to five rows.
        pullDown(tab.findViewById(R.id.refreshLayout), list);
        ServerSetup.idleUntil(() -> list.getAdapter().getCount() == 5);
        layout(list.getRootView());
        // Selecting row 4, the last of the five, brings the list's foot into view, so pull-up is
        // allowed again.
        list.setSelection(4);
        layout(list.getRootView());
        assertTrue(list.canPullUp());
    }

    @Test
    public void eachOrderStateShowsItsProgressAndButton() throws Exception {
        UserBean user = signIn(newUser());
        String unpaid = order(user, "0", "1", "0");
        String paid = order(user, "100", "1", "0");
        String commented = order(user, "300", "1", "0");
        // AddComment marks this status-300 order commented, so its button reads 订单详情 rather than
        // 去评价.
        call("AddComment", "userId", "" + user.getUserId(), "chefId", "0", "orderId", commented, "level", "5",
                "content", "好");
        String cancelled = order(user, "500", "1", "0");
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab3).performClick();
        final ListView list = orderTab(main).findViewById(R.id.listView);
        ServerSetup.idleUntil(() -> list.getAdapter().getCount() == 4);

        // Highlighted steps: status 0 shows only the first; 100 shows up to payment; 300 shows all
        // six, ending with 服务完成; 500 shows five, ending with 已取消.
        assertEquals(Arrays.asList("提交订单"), progress(list, unpaid));
        assertEquals(Arrays.asList("提交订单", "等待支付", "支付成功"), progress(list, paid));
        assertEquals(Arrays.asList("提交订单", "等待支付", "支付成功", "厨师接单", "厨师上门", "服务完成"),
                progress(list, commented));
        assertEquals("订单详情", text(row(list, commented), R.id.order_detail));
        assertEquals(Arrays.asList("提交订单", "等待支付", "支付成功", "厨师接单", "厨师上门", "已取消"),
                progress(list, cancelled));
    }

    @Test
    public void repaymentRefusalsAndAMissingPasswordAreShown() throws Exception {
        // A member with no service password is sent to MineSetPwdActivity when picking the balance
        // item.
        UserBean user = signIn(newVip(null));
        String unpaid = order(user, "0", "1", "0");
        OrderDetailActivity detail = openDetail(unpaid);
        detail.findViewById(R.id.right).performClick();
        pick(0);
        assertEquals(MineSetPwdActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // A second member, with password 123456 and a balance of 1000.
        user = signIn(newVip("123456"));
        String first = order(user, "0", "3", "1");
        // Paying the first combo-3 order with food from the balance leaves the 361 the later
        // refusal names, so such an order costs 639: 1000 - 639 = 361.
        call("OrderRePay2", "orderId", first, "customerIp", "127.0.0.1", "payType", "S");
        String tooDear = order(user, "0", "3", "1");
        detail = openDetail(tooDear);
        detail.findViewById(R.id.right).performClick();
        pick(0);
        Dialog password = ShadowDialog.getLatestDialog();
        ((TextView) password.findViewById(R.id.editText)).setText("654321");
        password.findViewById(R.id.ok_btn).performClick();
        // A wrong password is refused in a toast, and the dialog stays open for another try.
        assertEquals("服务密码输入错误", ShadowToast.getTextOfLatestToast());
        ((TextView) password.findViewById(R.id.editText)).setText("123456");
        password.findViewById(R.id.ok_btn).performClick();
        // The right password reaches the server, which refuses a balance of 361 against 639.
        ServerSetup.idleUntil(() -> dialogTexts().contains("余额不足，当前余额361.00元，需支付639.00元"));
        clickInDialog("确认");

        // Moving the order to status 500 on the server makes the same screen's next attempt end in
        // 支付失败.
        request("/debug/orderStatus?orderId=" + tooDear + "&status=500", null);
        detail.findViewById(R.id.right).performClick();
        pick(0);
        password = ShadowDialog.getLatestDialog();
        ((TextView) password.findViewById(R.id.editText)).setText("123456");
        password.findViewById(R.id.ok_btn).performClick();
        ServerSetup.idleUntil(() -> dialogTexts().contains("支付失败"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAlbumGridKeepsToTheSlotsLeftAndSixPhotosFillTheComment() throws Exception {
        UserBean user = signIn(newUser());
        String finished = order(user, "300", "1", "0");
        ActivityController<OrderAddCommentActivity> screen = openComment(
                Robolectric.buildActivity(MainActivity.class).setup().get(), finished);
        // Four photos picked leave two of the six slots.
        pickPhotos(screen, "相机", 0, 1, 2, 3);

        screen.get().findViewById(R.id.add_photo).performClick();
        // The add_photo click above started the album list; the grid opened from it allows only
        // the slots left.
        Activity grid = Robolectric.buildActivity(MarchPhotoAlbumGridViewActivity.class,
                gridIntent(delivered(MarchPhotoAlbumActivity.class), "相机")).setup().get();
        GridView cells = grid.findViewById(R.id.gridview);
        layout(grid.getWindow().getDecorView());
        // Cells 4 and 5 are picked and the button reads 完成(2); a third pick is refused with a
        // toast naming the two allowed.
        cells.getChildAt(4).findViewById(R.id.image).performClick();
        cells.getChildAt(5).findViewById(R.id.image).performClick();
        assertEquals("完成(2)", text(grid, R.id.bt));
        cells.getChildAt(6).findViewById(R.id.image).performClick();
        assertEquals("目前您只能选择2张", ShadowToast.getTextOfLatestToast());
        // Unpicking cell 5 frees a slot for cell 6, still 2 in all.
        cells.getChildAt(5).findViewById(R.id.image).performClick();
        cells.getChildAt(6).findViewById(R.id.image).performClick();
        assertEquals("完成(2)", text(grid, R.id.bt));
        grid.findViewById(R.id.bt).performClick();
        screen.pause().resume();

        GridView photos = screen.get().findViewById(R.id.gridView);
        // 4 + 2 = 6 photos fill the comment.
        assertEquals(6, photos.getAdapter().getCount());
        screen.get().findViewById(R.id.add_photo).performClick();
        // A further add_photo click only shows the limit toast and starts no activity.
        assertEquals("目前最多只能上传6张", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theUploadCarriesTheTextFieldsAndEachPhotoAsAJpegPart() throws Exception {
        UserBean user = signIn(newUser());
        String withPhotos = order(user, "300", "1", "0");
        String textOnly = order(user, "300", "1", "0");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<OrderAddCommentActivity> screen = openComment(main.get(), withPhotos);
        Activity comment = screen.get();
        ((RatingBar) comment.findViewById(R.id.ratingBar)).setRating(3);
        ((EditText) comment.findViewById(R.id.content)).setText("鱼 & 汤=好\n下次再来");
        // Photos 2 to 4, with text holding &, = and a newline that must survive form encoding.
        pickPhotos(screen, "相机", 2, 3, 4);
        awaitPhotos(comment);
        comment.findViewById(R.id.add_comment).performClick();
        ServerSetup.idleUntil(() -> dialogTexts().contains("评论成功"));
        clickInDialog("确定");

        // The second order is commented with text only; no stars are set.
        comment = openComment(main.get(), textOnly).get();
        ((EditText) comment.findViewById(R.id.content)).setText("只有文字");
        comment.findViewById(R.id.add_comment).performClick();
        ServerSetup.idleUntil(() -> dialogTexts().contains("评论成功"));

        List<?> mine = (List<?>) call("MyComment", "userId", "" + user.getUserId(), "page", "1").get("CommentEntity");
        // Indexes the user's comments by order id, so the test does not depend on the order of the
        // reply.
        Map<String, Map<?, ?>> byOrder = new HashMap<>();
        for (Object c : mine) {
            byOrder.put((String) ((Map<?, ?>) c).get("orderId"), (Map<?, ?>) c);
        }
        assertEquals("鱼 & 汤=好\n下次再来", byOrder.get(withPhotos).get("content"));
        assertEquals(3.0, byOrder.get(withPhotos).get("score"));
        List<?> sources = (List<?>) byOrder.get(withPhotos).get("source");
        assertEquals(3, sources.size());
        for (Object source : sources) {
            byte[] jpeg = fetch((String) source);
            // Each photo URL serves a JPEG: its first two bytes are the FF D8 start-of-image
            // marker.
            assertTrue(jpeg.length > 2 && (jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8);
            BufferedImage photo = ImageIO.read(new ByteArrayInputStream(jpeg));
            // The photo is landscape like its 120 by 90 source, so the upload was not turned.
            assertTrue(photo.getWidth() > photo.getHeight());
        }
        assertEquals("只有文字", byOrder.get(textOnly).get("content"));
        // The text-only comment is stored with score 5.0, though no stars were set, and with no
        // photo.
        assertEquals(5.0, byOrder.get(textOnly).get("score"));
        assertTrue(((List<?>) byOrder.get(textOnly).get("source")).isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    /** The texts of the progress rows the order's row shows highlighted once expanded. */
    private static List<String> progress(ListView list, String orderId) {
        // Expands the row, looks it up again and lays out the window so the progress rows exist.
        // Only labels drawn in Color.RED are returned, in row order.
        row(list, orderId).findViewById(R.id.order_status).performClick();
        ListView rows = row(list, orderId).findViewById(R.id.listView);
        layout(list.getRootView());
        List<String> red = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView label = rows.getChildAt(i).findViewById(R.id.textView);
            if (label.getCurrentTextColor() == Color.RED) {
                red.add(label.getText().toString());
            }
        }
        return red;
    }

    /** The grid the album list opens for one album, as the album list starts it. */
    private static Intent gridIntent(Intent albumList, String album) {
        // Starts the album list from its intent, lays it out and scans the bucket cells for the
        // album's name. Clicking that cell starts the grid, whose intent is returned through
        // delivered.
        Activity albums = Robolectric.buildActivity(MarchPhotoAlbumActivity.class, albumList).setup().get();
        GridView buckets = albums.findViewById(R.id.gridview);
        layout(albums.getWindow().getDecorView());
        int index = 0;
        // The scan walks the cells from index 0 until one's name matches.
        while (!album.equals(text(buckets.getChildAt(index), R.id.name))) {
            index++;
        }
        buckets.performItemClick(buckets.getChildAt(index), index, index);
        return delivered(MarchPhotoAlbumGridViewActivity.class);
    }

    /** Opens the comment screen from the order tab's comment button, as a user does. */
    private static ActivityController<OrderAddCommentActivity> openComment(FragmentActivity main, String orderId)
            throws Exception {
        // For a finished order, the row's order_detail button starts the comment screen; the list
        // must hold rows before the row is found.
        main.findViewById(R.id.tab3).performClick();
        final ListView list = orderTab(main).findViewById(R.id.listView);
        ServerSetup.idleUntil(() -> list.getAdapter().getCount() > 0);
        row(list, orderId).findViewById(R.id.order_detail).performClick();
        return Robolectric.buildActivity(OrderAddCommentActivity.class, delivered(OrderAddCommentActivity.class)).setup();
    }

    /** Picks photos of one album through the album list and the album's grid, then goes back. */
    private static void pickPhotos(ActivityController<?> screen, String album, int... photos) throws Exception {
        // Registers DeviceAlbums under the media authority, so the album screens' image queries
        // get its eight photos.
        Robolectric.setupContentProvider(DeviceAlbums.class, MediaStore.AUTHORITY);
        screen.get().findViewById(R.id.add_photo).performClick();
        // The comment screen is paused while the album screens are in front and resumed after the
        // done button.
        screen.pause();
        Activity grid = Robolectric.buildActivity(MarchPhotoAlbumGridViewActivity.class,
                gridIntent(delivered(MarchPhotoAlbumActivity.class), album)).setup().get();
        GridView cells = grid.findViewById(R.id.gridview);
        layout(grid.getWindow().getDecorView());
        for (int photo : photos) {
            // photos are cell positions in the album grid, counted from 0.
            cells.getChildAt(photo).findViewById(R.id.image).performClick();
        }
        grid.findViewById(R.id.bt).performClick();
        screen.resume();
    }

    /** Waits until the comment screen's photo cells, laid out once, show the decoded photos. */
    static void awaitPhotos(final Activity comment) throws Exception {
        final GridView photos = comment.findViewById(R.id.gridView);
        // The grid is laid out once before the wait; its cells are then expected to update in
        // place as decoding ends.
        layout(comment.getWindow().getDecorView());
        // With no photos in the adapter, the condition holds at once.
        ServerSetup.idleUntil(() -> {
            for (int i = 0; i < photos.getAdapter().getCount(); i++) {
                if (!showsPhoto(photos.getChildAt(i))) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Whether every page the viewer holds shows its decoded photo. */
    private static boolean decoded(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (!showsPhoto(pager.getChildAt(i))) {
                return false;
            }
        }
        // An empty pager counts as not decoded, so the wait goes on until pages exist.
        return pager.getChildCount() > 0;
    }

    /** Whether the cell's picture is a decoded test photo (landscape), not the square placeholder. */
    private static boolean showsPhoto(View cell) {
        Drawable d = ((ImageView) cell.findViewById(R.id.image)).getDrawable();
        // Test photos are 120 by 90, so a width greater than the height tells a decoded photo from
        // a square placeholder. A null drawable, or one of another type, gives false.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() > ((BitmapDrawable) d).getBitmap().getHeight();
    }

    /** The next activity the app started, as Android hands its intent over (extras parcelled). */
    static Intent delivered(Class<?> type) {
        // Fails when nothing was started or when the next started activity is of another class.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Writing the intent to a parcel and reading it back gives a copy whose extras were
        // flattened and rebuilt, as when Android delivers it.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Sets the class loader used when the copy's extras are unparcelled, so the app's and the
        // tests' classes in them resolve.
        copy.setExtrasClassLoader(OrderScreensTest.class.getClassLoader());
        return copy;
    }

    /** The device's photo albums: MediaStore's image table over JPEG files made for the tests. */
    public static class DeviceAlbums extends ContentProvider {
        /**
         * Eight rows of _ID, bucket id, bucket name and file path; photos 0 to 6 are in 相机 and
         * photo 7 is in 截图.
         */
        static final String[][] PHOTOS = new String[8][];

        static {
            // Files live in the temp directory and are made only when missing, so later runs reuse
            // them.
            File root = new File(System.getProperty("java.io.tmpdir"), "goodchef-albums");
            for (int i = 0; i < PHOTOS.length; i++) {
                String bucket = i < 7 ? "相机" : "截图";
                File file = new File(new File(root, bucket), "p" + i + ".jpg");
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
                    Graphics2D g = image.createGraphics();
                    // Each photo gets its own colour; at i = 7 it is 210, 120, 60, still within 0
                    // to 255.
                    g.setColor(new java.awt.Color(30 * i, 120, 200 - 20 * i));
                    g.fillRect(0, 0, 120, 90);
                    g.dispose();
                    try {
                        ImageIO.write(image, "jpg", file);
                    } catch (IOException e) {
                        // A failed write aborts the class's static setup.
                        throw new IllegalStateException(e);
                    }
                }
                // The bucket name serves as both the bucket id and the display name; _ID counts
                // from 1.
                PHOTOS[i] = new String[] {"" + (i + 1), bucket, bucket, file.getAbsolutePath()};
            }
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            List<String> columns = Arrays.asList(MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA);
            for (String[] photo : PHOTOS) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // A projection column other than the four known ones gets null.
                    int column = columns.indexOf(projection[i]);
                    row[i] = column < 0 ? null : photo[column];
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Opens the order's detail from the order tab's detail button, as a user does. */
    private static OrderDetailActivity openDetail(String orderId) throws Exception {
        // Builds a new MainActivity, waits for the order tab to list rows, and clicks the order's
        // detail button; the started intent is taken from main's shadow.
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab3).performClick();
        final ListView list = orderTab(main).findViewById(R.id.listView);
        ServerSetup.idleUntil(() -> list.getAdapter().getCount() > 0);
        row(list, orderId).findViewById(R.id.order_detail).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // Returns once the detail shows the order number.
        ServerSetup.idleUntil(() -> text(detail, R.id.order_no).equals(orderId));
        return detail;
    }

    private static List<String> sheetItems() {
        // The items of the latest dialog's list, as its adapter holds them.
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            out.add((String) items.getAdapter().getItem(i));
        }
        return out;
    }

    static void pick(int position) {
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // Builds the item view through the adapter and passes the position as both position and
        // id.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
    }

    /** The texts of the dialog shown last, while it shows. */
    static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives an empty list while no dialog exists or the latest one is dismissed, so waits on
        // it keep going.
        return dialog != null && dialog.isShowing() ? ServerSetup.allTexts(dialog.getWindow().getDecorView()) : new ArrayList<>();
    }

    /** Clicks the view of the shown dialog that reads this text. */
    static void clickInDialog(String label) {
        // The assertion names the label when no view in the dialog shows it.
        View found = ServerSetup.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        assertNotNull(label, found);
        found.performClick();
    }

    /** Drags the list's head down past the refresh distance, as a finger does at the list's top. */
    private static void pullDown(View layout, ListView list) {
        // Scrolls to the top and lays out, so the list's head is in view when the 800-pixel
        // downward drag starts.
        list.setSelection(0);
        layout(list.getRootView());
        drag(layout, 200, 1000);
    }

    /** Drags the list's foot up past the load distance, as a finger does at the list's end. */
    private static void pullUp(View layout, ListView list) {
        // Laying out before selecting gives the list its size; laying out afterwards puts the last
        // row on screen before the 800-pixel upward drag.
        layout(list.getRootView());
        list.setSelection(list.getAdapter().getCount() - 1);
        layout(list.getRootView());
        drag(layout, 1000, 200);
    }

    private static void drag(View layout, float fromY, float toY) {
        // All events share one down time, followed by twenty moves of (toY - fromY) / 20 each, 10
        // ms apart, then the release at 300 ms. From 1000 to 200, each move is 40 pixels up.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, fromY, 0));
        for (int i = 1; i <= 20; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 300,
                    fromY + (toY - fromY) * i / 20, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 300, toY, 0));
    }

    /**
     * The server's orderStatus as a string; in these tests 0 is unpaid and 100 is paid.
     */
    static String orderStatus(String orderId) throws Exception {
        return (String) ((Map<?, ?>) call("GetOrderDetail2", "orderId", orderId).get("OrderEntity")).get("orderStatus");
    }

    private static Fragment fragment(FragmentActivity activity, Class<?> type) {
        // Returns the first fragment of the given class in the support manager, and throws an
        // AssertionError when there is none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static View orderTab(FragmentActivity main) {
        return fragment(main, OrderFragment.class).getView();
    }

    /** The row the list shows for this order, scrolled to and laid out as on a phone. */
    private static View row(ListView list, String orderId) {
        // Scans the adapter's OrderBean items for the id. Selecting and laying out brings the item
        // on screen, and the child index is offset by the first visible position: for example,
        // item 4 with first visible position 2 is child 2.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (orderId.equals(((OrderBean) list.getAdapter().getItem(i)).getOrderId())) {
                list.setSelection(i);
                layout(list.getRootView());
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        // Fails when the order is not in the adapter.
        throw new AssertionError("no row for " + orderId);
    }

    static void layout(View root) {
        // Exactly 720 by 1280, smaller than the 1080 by 6000 that OnsiteChefScreensTest.texts
        // uses.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A new user, logged in through UserLogin with the code the server issued. */
    private static UserBean newUser() throws Exception {
        // 137 plus eight zero-padded digits from 0 to 99999999 makes an eleven-digit phone number.
        String phone = "137" + String.format("%08d", RANDOM.nextInt(100000000));
        call("GetVerificationCode", "phone", phone);
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        // The code is read from the server, then sent to userLogin with an empty device token and
        // empty update times.
        params.put("codeNum", server.verificationCode(phone));
        params.put("deviceToken", "");
        params.put("activityUpdateTime", "");
        params.put("orderUpdateTime", "");
        Capture<UpdateUserResult> login = new Capture<>();
        ChefInterfaces.userLogin(params, login);
        return login.await().getUserBean();
    }

    /** A new silver member (balance 1000, paid through the provider test hook) with this service password (or none). */
    static UserBean newVip(String password) throws Exception {
        UserBean user = newUser();
        String userId = "" + user.getUserId();
        // Recharges 1000 as user type 1 with payType W. The reply's package is a JSON string whose
        // prepayid confirms the payment on the server.
        String pkg = (String) call("MemberRecharge", "userId", userId, "userType", "1", "money", "1000", "payType", "W",
                "isInvoice", "0", "customerIp", "127.0.0.1").get("package");
        assertTrue(server.confirmPayment((String) new Gson().fromJson(pkg, Map.class).get("prepayid"), null));
        if (password != null) {
            call("MemberSetPassword", "userId", userId, "password", password);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("activityUpdateTime", "");
        params.put("orderUpdateTime", "");
        Capture<UpdateUserResult> refresh = new Capture<>();
        // updateUserInfo runs after the recharge and the password, so the returned bean carries
        // the member state.
        ChefInterfaces.updateUserInfo(params, refresh);
        return refresh.await().getUserBean();
    }

    /** Stores the user where the login screen does, with the start-up data. */
    private static UserBean signIn(UserBean user) throws Exception {
        GoodChefApplication app = (GoodChefApplication) RuntimeEnvironment.getApplication();
        // Saved through UserService and under userBean in the app's data map; the start-up data is
        // then loaded.
        new UserService(app).saveUser(user);
        app.getDataMap().put("userBean", user);
        startData();
        return user;
    }

    /** The start-up data, stored where BufferDataActivity stores it. */
    private static void startData() throws Exception {
        GoodChefApplication app = (GoodChefApplication) RuntimeEnvironment.getApplication();
        Map<String, Object> params = new HashMap<>();
        params.put("cityId", "1");
        params.put("userId", "");
        Capture<BaseQuestResult> base = new Capture<>();
        // Capture.await returns once the reply for city 1 with no user arrives; a failed request
        // throws an AssertionError from onFailure.
        ChefInterfaces.getBaseQuestInfo(params, base);
        BaseQuestResult result = base.await();
        app.getDataMap().put("cityBeans", result.getCityBeans());
        app.getDataMap().put("cuisineBeans", result.getCuisineBeans());
        app.getDataMap().put("iconBeans", result.getIconBeans());
        app.getDataMap().put("servicePhone", result.getServicePhone());
        app.getDataMap().put("catePlusGoods", result.getPlusEntityList());
        app.getDataMap().put("businessPhone", result.getCommercialTel());
    }

    /** A booked order of the user with two dishes and the chef the server matches, moved on to the status. */
    static String order(UserBean user, String status, String combo, String isFood) throws Exception {
        int userId = user.getUserId();
        // Each order gets a fresh address in city 1, area 101.
        Map<?, ?> addr = (Map<?, ?>) call("AddAddr", "userId", "" + userId, "name", "测试", "phone", "13900000000",
                "cityId", "1", "areaId", "101", "address", "测试路1号").get("AddressEntity");
        String uaid = String.valueOf(((Number) addr.get("uaid")).intValue());
        // A day 30 to 3029 days ahead at hour 12. withHour keeps the current minutes and seconds,
        // so the format gives yyyyMMdd12 followed by those.
        String time = LocalDateTime.now().plusDays(30 + RANDOM.nextInt(3000)).withHour(12)
                .format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        // An empty chefId lets the server choose the chef; greensIdStr names dishes 101 and 102.
        Map<String, Object> made = call("SubmitOrder2", "userId", "" + userId, "chefId", "", "orderTime", time,
                "uaid", uaid, "cityId", "1", "cuisineId", "1", "packageId", combo, "isFood", isFood, "orderNote", "",
                "greensIdStr", "101,102", "chooseFoodType", "2");
        String orderId = String.valueOf(made.get("orderId"));
        // The debug call is skipped for status 0, the state the unpaid tests expect SubmitOrder2
        // to leave.
        if (!status.equals("0")) {
            request("/debug/orderStatus?orderId=" + orderId + "&status=" + status, null);
        }
        return orderId;
    }

    static Map<String, Object> call(String name, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        // kv holds name and value pairs. Only the values are URL-encoded, and the first pair gets
        // no leading &.
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        Map<String, Object> reply = request("/api/App300/" + name, body.toString());
        // code comes back as 200.0 because Gson reads numbers as Doubles; the failure message
        // shows the whole reply.
        assertEquals(name + " " + reply, 200.0, reply.get("code"));
        return reply;
    }

    private static byte[] fetch(String url) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            in.transferTo(bytes);
        }
        return bytes.toByteArray();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> request(String path, String form) throws Exception {
        // A form makes this a POST with a UTF-8 urlencoded body; without one it is a GET.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(bytes);
        }
        // The reply is parsed into a plain Map, so nested objects are Maps, arrays are Lists and
        // numbers are Doubles.
        return new Gson().fromJson(bytes.toString("UTF-8"), Map.class);
    }

    /**
     * Holds a ChefInterfaces reply for the test; a failure throws an AssertionError carrying the
     * request error's message.
     */
    static class Capture<T extends BaseResult> extends RequestCallback<T> {
        private T result;

        @Override
        protected void onSuccess(T result) {
            this.result = result;
        }

        @Override
        protected void onFailure(RequestError error) {
            throw new AssertionError(error.getErrorMsg());
        }

        T await() throws Exception {
            // Returns the stored reply once onSuccess has set it.
            ServerSetup.idleUntil(() -> result != null);
            return result;
        }
    }
}

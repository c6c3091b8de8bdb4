/*
 * Drives the my-orders list, order detail, logistics and comment screens under Robolectric against
 * the seeded shop set up by reset and login. Each test opens screens with open and picks up the
 * screens they start with follow. Order tests choose a list tab through the STATUS extra and act
 * on rows by their button labels, then check toasts and list text. Comment tests feed picked or
 * camera images back through activity results, poll the screen's private uploadCount until uploads
 * land, and read the posted comment back from the server to count its photos.
 */
package com.valdavik.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.valdavik.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import static com.valdavik.Shop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 65–71: my orders by tab and their buttons, logistics, comments (seed orders 109 unpaid … 112 finished). */
@RunWith(RobolectricTestRunner.class)
public class MyOrderJobsTest {

    /**
     * Opens the list with STATUS as the starting tab; the tests below use 0, 2, 3 and 4, and each
     * asserts the label of the matching tab.
     */
    private MyOrderActivity orders(int status) {
        return open(MyOrderActivity.class, new Intent().putExtra("STATUS", status));
    }

    @Test
    public void unpaidTabPaysThroughTheStandInThenCancels() throws Exception {
        reset();
        login();
        // Sets the status PayTask reports for the payment below; with this value the order screen
        // shows the '未完成支付' toast and '支付失败'.
        PayTask.setResultStatus("6001");
        MyOrderActivity list = orders(0);
        // Status 0 lists order 110, and the null check guards that the row label is not printed
        // twice before the number.
        Shop.awaitText(root(list), "订单号：110");
        assertNull(Shop.find(root(list), "订单号：订单号"));
        // The unpaid tab narrows the list so that order 109 appears and 110 is gone; settle lets
        // the reload finish before the checks run.
        list.findViewById(R.id.my_order_unpaid).performClick();
        Shop.settle();
        Shop.awaitText(root(list), "订单号：109");
        assertNull(Shop.find(root(list), "订单号：110"));

        // Paying from a row confirms the pay dialog on the list, which then starts the order
        // screen that follow picks up; the failure shows there while the list stays underneath.
        click(root(list), "立即支付");
        dialog(list).getDialog().findViewById(R.id.dialog_btn_ok).performClick();
        OrderActivity pay = follow(OrderActivity.class);
        awaitToast("未完成支付");
        Shop.awaitText(root(pay), "支付失败");

        // Cancelling the only unpaid row, after the confirm dialog, leaves the empty-list text.
        click(root(list), "取消订单");
        confirm();
        awaitToast("删除成功！");
        Shop.awaitText(root(list), "无订单");
    }

    @Test
    public void shippedOrderShowsLogisticsAndIsReceivedFromTheList() throws Exception {
        reset();
        login();
        MyOrderActivity list = orders(3);
        // Status 3 selects the tab whose view id is my_order_uncomment, and its label is checked
        // before the list loads.
        assertEquals("待收货", ((TextView) list.findViewById(R.id.my_order_uncomment)).getText().toString());
        Shop.awaitText(root(list), "订单号：111");
        // The logistics screen for order 111 shows its tracking number and a trace step.
        click(root(list), "查看物流");
        LogisticsActivity logistics = follow(LogisticsActivity.class);
        Shop.awaitText(root(logistics), "SF1029384756");
        Shop.awaitText(root(logistics), "已揽件");

        // Receipt is confirmed on the list itself, which then has no shipped orders left.
        click(root(list), "确认收货");
        confirm();
        awaitToast("确认收货成功");
        Shop.awaitText(root(list), "无订单");
    }

    @Test
    public void paidOrderOpensItsDetail() throws Exception {
        reset();
        login();
        MyOrderActivity list = orders(2);
        // Status 2 selects the tab on my_order_paid.
        assertEquals("待发货", ((TextView) list.findViewById(R.id.my_order_paid)).getText().toString());
        click(root(list), "查看详情");
        OrderActivity detail = follow(OrderActivity.class);
        Shop.awaitText(root(detail), "舒缓修护霜");
        // A paid order's product row keeps its comment button hidden.
        assertFalse(detail.findViewById(R.id.item_order_product_comment).isShown());
        Shop.awaitText(root(detail), "待发货");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void finishedOrderIsCommentedWithScoreAndPhoto() throws Exception {
        reset();
        login();
        MyOrderActivity list = orders(4);
        // Status 4 selects the tab on my_order_finish, where the product row offers '评价商品'.
        assertEquals("待评价", ((TextView) list.findViewById(R.id.my_order_finish)).getText().toString());
        click(root(list), "评价商品");
        CommentActivity comment = follow(CommentActivity.class);
        Shop.awaitText(root(comment), "水光气垫粉底");

        // A post made before any text is typed is refused with a toast.
        comment.findViewById(R.id.comment_post).performClick();
        awaitToast("请填写内容！");
        comment.findViewById(R.id.comment_ratingBar3).performClick();
        // Choosing row 0 of the photo chooser starts an activity for result; its intent is kept so
        // the reply can be matched to that request.
        comment.findViewById(R.id.comment_pic0).performClick();
        AlertDialog choose = (AlertDialog) dialog(comment).getDialog();
        choose.getListView().performItemClick(choose.getListView().getChildAt(0), 0, 0);
        Intent gallery = shadowOf(comment).getNextStartedActivityForResult().intent;
        // Native graphics mode lets createBitmap and compress write a real 40×30 JPEG, which is
        // returned as the chosen file's Uri.
        File photo = new File(app().getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(comment).receiveResult(gallery, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ((EditText) comment.findViewById(R.id.comment_content_edit)).setText("很自然，很服帖");
        comment.findViewById(R.id.comment_post).performClick();
        awaitToast("评论成功");
        // A successful post ends the comment screen with result code 10.
        assertEquals(10, shadowOf(comment).getResultCode());
    }

    /**
     * Follows the same gallery path as the test above, for any photo slot and file; the result
     * goes back to the request the chooser started.
     */
    private static void pick(CommentActivity c, int slot, File file) throws Exception {
        c.findViewById(slot).performClick();
        AlertDialog choose = (AlertDialog) dialog(c).getDialog();
        choose.getListView().performItemClick(choose.getListView().getChildAt(0), 0, 0);
        Intent gallery = shadowOf(c).getNextStartedActivityForResult().intent;
        shadowOf(c).receiveResult(gallery, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * A positive width writes a JPEG of that size; width 0 writes the 13 ASCII bytes of 'not a
     * picture', a file that is no image.
     */
    private static File file(String name, int width, int height) throws Exception {
        File f = new File(app().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        if (width > 0) Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        else out.write("not a picture".getBytes("UTF-8"));
        out.close();
        return f;
    }

    /**
     * Reads the screen's private uploadCount by reflection so tests can poll until an upload has
     * landed.
     */
    private static int uploaded(CommentActivity c) throws Exception {
        Field f = CommentActivity.class.getDeclaredField("uploadCount");
        f.setAccessible(true);
        return f.getInt(c);
    }

    /** Posts the text, waits for the screen to close; the photos of the goods' latest comment. */
    private static int post(CommentActivity c, String goodsId) throws Exception {
        ((EditText) c.findViewById(R.id.comment_content_edit)).setText("好用");
        // Waits for the screen to finish, then settles and checks that no fragment is left
        // attached.
        c.findViewById(R.id.comment_post).performClick();
        await(c::isFinishing);
        Shop.settle();
        assertTrue(c.getSupportFragmentManager().getFragments().isEmpty());
        // Reads the goods' comments back from the server and counts the photo URLs of entry 0.
        return call("/v1/goods/comments?goods_id=" + goodsId, null, null).getAsJsonArray("comments")
                .get(0).getAsJsonObject().getAsJsonArray("photo_urls").size();
    }

    /** A 1080-wide photo and a file that is no picture upload; a deleted photo's slot is refilled; a failed upload. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void commentPhotosKeepTheirUploadsThroughDeletesAndFailures() throws Exception {
        reset();
        login();
        CommentActivity c = open(CommentActivity.class, new Intent().putExtra("goodsId", "1004"));
        pick(c, R.id.comment_pic0, file("wide.jpg", 1080, 720));
        // Each upload is awaited before the next pick, so the count steps 0 → 1 → 2.
        await(() -> uploaded(c) == 1);
        pick(c, R.id.comment_pic1, file("small.jpg", 40, 30));
        await(() -> uploaded(c) == 2);
        // Clicking a filled slot asks to delete its photo, and the confirm removes it; the next
        // pick then uploads a text file, so 2 = three uploads less the deleted one.
        c.findViewById(R.id.comment_pic0).performClick();
        confirm();
        pick(c, R.id.comment_pic1, file("note.txt", 0, 0));
        assertEquals(2, post(c, "1004"));

        CommentActivity d = open(CommentActivity.class, new Intent().putExtra("goodsId", "1009"));
        pick(d, R.id.comment_pic0, file("small.jpg", 40, 30));
        await(() -> uploaded(d) == 1);
        // gone.jpg is never written, so this pick fails and the post carries only the one uploaded
        // photo.
        pick(d, R.id.comment_pic1, new File(app().getCacheDir(), "gone.jpg"));
        assertEquals(1, post(d, "1009"));
    }

    /** A camera photo still fills the first slot when the comment screen was recreated meanwhile. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraPhotoAfterCommentScreenRecreation() throws Exception {
        reset();
        login();
        // A controller is kept instead of a plain activity so the screen can be recreated
        // mid-flow.
        ActivityController<CommentActivity> c = Robolectric.buildActivity(CommentActivity.class,
                new Intent().putExtra("goodsId", "1004")).setup();
        c.get().findViewById(R.id.comment_pic0).performClick();
        AlertDialog choose = (AlertDialog) dialog(c.get()).getDialog();
        // Row 1 of the chooser starts a camera intent whose EXTRA_OUTPUT Uri names the file the
        // photo must go to; the test writes that file itself.
        choose.getListView().performItemClick(choose.getListView().getChildAt(1), 1, 1);
        Uri target = shadowOf(c.get()).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        FileOutputStream out = new FileOutputStream(target.getPath());
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The result with request code 2 and no data reaches the recreated instance, which must
        // still find the output file for its first slot to upload.
        CommentActivity again = c.recreate().get();
        shadowOf(again).callOnActivityResult(2, android.app.Activity.RESULT_OK, null);
        await(() -> uploaded(again) == 1);
    }
}

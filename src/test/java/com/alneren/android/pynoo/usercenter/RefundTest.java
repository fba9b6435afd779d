/*
 * Exercises the refund application, the refund list and shipping goods back, run with native
 * graphics so Bitmap compress and decode work on real pixels and the crop size can be measured.
 * Tests set replies on the backend harness, build activities with Robolectric, and wait on
 * recorded requests or finishing. Picture input follows a fixed chain: the add button's chooser,
 * then the album or camera Intent, then CropImageActivity, then the preview in the refund form.
 * openApply and openResend return only after their asynchronously loaded lists have appeared.
 */
package com.alneren.android.pynoo.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alneren.android.pynoo.BackendTest;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.usercenter.RefundApplyActivity;
import com.alneren.android.pynoo.controllers.usercenter.ResendActivity;
import com.alneren.android.pynoo.controllers.usercenter.ResendInfoActivity;
import com.alneren.android.pynoo.controllers.usercenter.SourceCenterRefundListActivity;
import com.alneren.android.pynoo.crop.CropImageActivity;
import com.google.zxing.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Refunds of purchases: apply with a cropped picture, the refund list, shipping the goods back and its tracking. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RefundTest extends BackendTest {

    /**
     * Two products. openApply waits for both rows, and the first test ticks the second, whose
     * item_id "12" must then appear in the refund request.
     */
    private static final String PRODUCTS = "[{\"item_id\":\"11\",\"name\":\"毛巾\",\"price\":\"15.00\"},"
            + "{\"item_id\":\"12\",\"name\":\"牙刷\",\"price\":\"8.00\"}]";

    /**
     * Returns the latest recorded request containing path, or null when none did. Null is what
     * proves that a refund was never sent.
     */
    private String lastRequest(String path) {
        String found = null;
        for (String r : server.requests()) if (r.contains(path)) found = r;
        return found;
    }

    /**
     * The product list is fetched during setup, so the reply is set before the build. The wait for
     * two rows matches the two entries in PRODUCTS.
     */
    private RefundApplyActivity openApply() throws Exception {
        reply("ApiRefund/getProductNameByOrderID", PRODUCTS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RefundApplyActivity.class);
        intent.putExtra("id", "P200");
        final RefundApplyActivity activity = Robolectric.buildActivity(RefundApplyActivity.class, intent).setup().get();
        waitUntil(() -> ((LinearLayout) activity.findViewById(R.id.llProductList1ForPurchaseOrderRefund)).getChildCount() == 2);
        return activity;
    }

    @Test
    public void refundWithACroppedPictureIsUploadedAndApplied() throws Exception {
        final RefundApplyActivity activity = openApply();
        LinearLayout products = activity.findViewById(R.id.llProductList1ForPurchaseOrderRefund);
        ((CheckBox) products.getChildAt(1).findViewById(R.id.cbxChosedForPurchaseOrderRefundProductListItem)).setChecked(true);
        ((Spinner) activity.findViewById(R.id.sprReasonForPurchaseOrderRefund)).setSelection(2);
        // Spinner delivers its selection callback through the main looper, so idling it makes the
        // chosen reason register before commit.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.etDescForPurchaseOrderRefund)).setText("包装破损");

        // a picture picked from the album goes to the crop screen, 600 x 600
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        // The 1200 x 800 source is not square, so a 600 x 600 result shows the crop produces a
        // fixed square, not the source size.
        Bitmap source = Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(picked);
        source.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The add button opens an AlertDialog of sources. Item 1 leads to an ACTION_PICK Intent
        // and item 0 to the camera, as the next test shows.
        activity.findViewById(R.id.ivAppendCredentialPicForPurchaseOrderRefund).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.intent.action.PICK", album.getAction());
        // The album answers with a file URI, and the screen passes that file's path to the crop
        // screen under the extra "path".
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(picked.getPath(), crop.getStringExtra("path"));

        // The crop screen is built from the very Intent the refund form started. Its sure button
        // sets RESULT_OK with the cropped file's path.
        CropImageActivity cropActivity = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        cropActivity.findViewById(R.id.tvSureForCropImage).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropActivity).getResultCode());
        Intent cropped = shadowOf(cropActivity).getResultIntent();
        Bitmap result = BitmapFactory.decodeFile(cropped.getStringExtra("path"));
        assertEquals(600, result.getWidth());
        assertEquals(600, result.getHeight());

        // Feeding the crop result back adds one preview, so the picture list then holds two
        // children: the preview and the add button.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, cropped);
        // the preview stands before the add button
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.llCredentialPicListForPurchaseOrderRefund)).getChildCount());

        // The upload reply maps the key refundProductPic0 to a URL. The refund request must
        // contain that URL, so the upload has to finish before doRefund is sent.
        reply("ApiPublic/uploadPicture", "[{\"refundProductPic0\":\"http://127.0.0.1/p0.jpg\"}]");
        reply("ApiRefund/doRefund", "[]");
        activity.findViewById(R.id.tvCommitForPurchaseOrderRefund).performClick();
        waitUntil(activity::isFinishing);
        assertNotNull(lastRequest("ApiPublic/uploadPicture"));
        String apply = lastRequest("ApiRefund/doRefund");
        assertTrue(apply, apply.contains("\"order_id\":\"P200\"") && apply.contains("\"item_id\":\"12\"")
                && apply.contains("包装破损") && apply.contains("p0.jpg"));
        // The expected text is read from the string resource rather than written out, so the check
        // follows whatever that resource holds.
        assertTrue(apply.contains(activity.getString(R.string.text_back_goods_negotiation_of_refund)));
        // After a successful apply, the screen finishes with result code 1053 for its caller.
        assertEquals(1053, shadowOf(activity).getResultCode());
    }

    @Test
    public void photoTakenWithTheCameraGoesToTheCrop() throws Exception {
        // as on a device, the public Pictures folder lies in external storage (Robolectric keeps them apart)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        final RefundApplyActivity activity = openApply();
        activity.findViewById(R.id.ivAppendCredentialPicForPurchaseOrderRefund).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is given a content URI from the app's fileprovider authority as EXTRA_OUTPUT,
        // not a file URI.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://com.alneren.android.pynoo.fileprovider", output.getScheme() + "://" + output.getAuthority());

        // the camera writes its picture through the content URI; the crop screen gets it
        OutputStream out = activity.getContentResolver().openOutputStream(output);
        // The test writes the photo itself through the content resolver, doing the camera's part.
        Bitmap photo = Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888);
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The camera result carries no data Intent, so the screen must rely on the URI it created.
        // The crop path decoding at the full 1200 width shows the picture arrived uncropped.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(1200, BitmapFactory.decodeFile(crop.getStringExtra("path")).getWidth());
    }

    @Test
    public void refundWithoutAReasonIsNotSent() throws Exception {
        final RefundApplyActivity activity = openApply();
        // Commit with no reason chosen must stop at the toast: no doRefund request, and the screen
        // stays open.
        activity.findViewById(R.id.tvCommitForPurchaseOrderRefund).performClick();
        settle();
        assertEquals(activity.getString(R.string.text_please_choice_refund_reason), ShadowToast.getTextOfLatestToast());
        assertNull(lastRequest("ApiRefund/doRefund"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void refundListLeadsToShippingTheGoodsBack() throws Exception {
        // A refund of type "2" with status "sent" shows the write-logistics row and hides the
        // refund-price row.
        reply("ApiRefund/getRefundListByType", "[{\"refund_id\":\"R1\",\"refund_type\":\"2\",\"status\":\"sent\",\"status_desc\":\"请寄回商品\","
                + "\"name\":\"牙刷\",\"refund_money\":\"8.00\",\"money\":\"8.00\",\"nums\":\"1\"}]");
        final SourceCenterRefundListActivity list = Robolectric.buildActivity(SourceCenterRefundListActivity.class).setup().get();
        waitUntil(() -> list.findViewById(R.id.btWriteLogisticsForPurchaseOrderRefundListOrderListItem) != null);
        assertEquals(View.VISIBLE, list.findViewById(R.id.linearWriteLogisticsForPurchaseOrderRefundListOrderListItem).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.linearRefundPrice).getVisibility());
        // Writing logistics opens ResendActivity with the refund_id under the extra "id".
        list.findViewById(R.id.btWriteLogisticsForPurchaseOrderRefundListOrderListItem).performClick();
        Intent resend = shadowOf(list).getNextStartedActivity();
        assertEquals(ResendActivity.class.getName(), resend.getComponent().getClassName());
        assertEquals("R1", resend.getStringExtra("id"));

        // ship with a scanned tracking number and the second courier
        reply("ApiPublic/getExpressName", "[{\"express_name\":\"顺丰\"},{\"express_name\":\"圆通\"}]");
        // The shipping screen fetches the courier names during setup, so that reply is set before
        // the build.
        final ResendActivity activity = Robolectric.buildActivity(ResendActivity.class, resend).setup().get();
        final LinearLayout couriers = activity.findViewById(R.id.llCourierCompanyListForPurchaseOrderResend);
        waitUntil(() -> couriers.getChildCount() == 2);
        // Scanning starts CaptureActivity. Its "RESULT" extra is copied into the tracking-number
        // field.
        activity.findViewById(R.id.tvScanForPurchaseOrderResend).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("RESULT", "YT123"));
        assertEquals("YT123", ((EditText) activity.findViewById(R.id.etCodeForPurchaseOrderResend)).getText().toString());
        // Tapping the second courier row makes its name the shipping value sent below.
        couriers.getChildAt(1).performClick();

        reply("ApiRefund/doRefundShipping", "[]");
        // The send action is the menu item source_center_refund, invoked directly on the activity.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.source_center_refund));
        waitUntil(activity::isFinishing);
        String ship = lastRequest("ApiRefund/doRefundShipping");
        assertTrue(ship, ship.contains("\"express_id\":\"YT123\"") && ship.contains("\"shipping\":\"圆通\"")
                && ship.contains("\"refund_id\":\"R1\""));
        // A successful send finishes with result code 1061.
        assertEquals(1061, shadowOf(activity).getResultCode());

        // the list reloads when the shipping screen returns 1061
        int before = server.requests().size();
        // The list screen reloads when given 1061 back, which the growing request count proves.
        shadowOf(list).receiveResult(resend, 1061, null);
        waitUntil(() -> server.requests().size() > before);
    }

    /** Opens the shipping screen and waits for the two couriers that the stand-in lists. */
    private ResendActivity openResend(Intent intent) throws Exception {
        // The couriers come from the getExpressName reply, which callers set before calling.
        ResendActivity activity = Robolectric.buildActivity(ResendActivity.class, intent).setup().get();
        LinearLayout couriers = activity.findViewById(R.id.llCourierCompanyListForPurchaseOrderResend);
        waitUntil(() -> couriers.getChildCount() == 2);
        return activity;
    }

    @Test
    public void shippingWithoutTappingACourierSendsTheTickedOne() throws Exception {
        reply("ApiPublic/getExpressName", "[{\"express_name\":\"顺丰\"},{\"express_name\":\"圆通\"}]");
        reply("ApiRefund/doRefundShipping", "[]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResendActivity.class).putExtra("id", "R1");
        final ResendActivity activity = openResend(intent);
        LinearLayout couriers = activity.findViewById(R.id.llCourierCompanyListForPurchaseOrderResend);
        // The first courier is ticked as soon as the list loads.
        assertEquals(View.VISIBLE, couriers.getChildAt(0).findViewById(R.id.ivSelectedForPurchaseOrderResendCourerCompanyListItem).getVisibility());
        ((EditText) activity.findViewById(R.id.etCodeForPurchaseOrderResend)).setText("SF1");

        // With no courier tapped, the ticked first one is sent.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.source_center_refund));
        waitUntil(activity::isFinishing);
        String ship = lastRequest("ApiRefund/doRefundShipping");
        assertTrue(ship, ship.contains("\"shipping\":\"顺丰\""));
    }

    @Test
    public void shippingAfterANoExpressTryOrWithATypedCourierSendsThatCourier() throws Exception {
        reply("ApiPublic/getExpressName", "[{\"express_name\":\"顺丰\"},{\"express_name\":\"圆通\"}]");
        // The first send fails with a message, so the screen must stay usable for a second try.
        replyFailure("ApiRefund/doRefundShipping", "稍后再试");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResendActivity.class).putExtra("id", "R1");
        final ResendActivity activity = openResend(intent);
        // The first resend-type tab is tried before sending.
        activity.findViewById(R.id.tvResendType1ForPurchaseOrderResend).performClick();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.source_center_refund));
        waitUntil(() -> lastRequest("ApiRefund/doRefundShipping") != null);
        // settle lets the failure response be handled before the second attempt.
        settle();

        reply("ApiRefund/doRefundShipping", "[]");
        // Switching to the second type and sending again still sends the first courier, so the
        // earlier try did not clear the tick.
        activity.findViewById(R.id.tvResendType2ForPurchaseOrderResend).performClick();
        ((EditText) activity.findViewById(R.id.etCodeForPurchaseOrderResend)).setText("SF1");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.source_center_refund));
        waitUntil(activity::isFinishing);
        assertTrue(lastRequest("ApiRefund/doRefundShipping").contains("\"shipping\":\"顺丰\""));

        // A fresh screen opened from the same Intent. Here the courier name is typed into the
        // free-text field after it takes focus.
        final ResendActivity typed = openResend(intent);
        EditText other = typed.findViewById(R.id.etCourierCompanyForPurchaseOrderResend);
        other.requestFocus();
        other.setText("中通");
        ((EditText) typed.findViewById(R.id.etCodeForPurchaseOrderResend)).setText("ZT1");
        typed.onOptionsItemSelected(new RoboMenuItem(R.id.source_center_refund));
        waitUntil(typed::isFinishing);
        // The typed name is sent instead of the ticked list entry.
        assertTrue(lastRequest("ApiRefund/doRefundShipping").contains("\"shipping\":\"中通\""));
    }

    @Test
    public void trackingOfTheReturnedGoodsIsShownNewestFirst() throws Exception {
        // The message field is a JSON array held inside a string, listed oldest first.
        reply("ApiRefund/viewRefundShipping", "[{\"shipping\":\"圆通\",\"express_id\":\"YT123\",\"message\":"
                + "\"[{\\\"time\\\":\\\"2017-01-01 10:00\\\",\\\"context\\\":\\\"已揽件\\\"},{\\\"time\\\":\\\"2017-01-02 10:00\\\",\\\"context\\\":\\\"已签收\\\"}]\"}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResendInfoActivity.class);
        intent.putExtra("refund_id", "R1");
        final ResendInfoActivity activity = Robolectric.buildActivity(ResendInfoActivity.class, intent).setup().get();
        final ListView list = activity.findViewById(R.id.lvExpressForSelectLogisticsDetail);
        // The adapter reaching two rows shows the inner array was parsed.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("YT123", ((TextView) activity.findViewById(R.id.tvExpressNumberForSelectLogisticsDetail)).getText().toString());
        // Row 0 holds the later event, so the screen lists tracking in reverse of the order
        // received.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("已签收", ((TextView) first.findViewById(R.id.tvcontextForLogisticsDetail)).getText().toString());

        // a refund with no shipping yet opens with nothing listed
        reply("ApiRefund/viewRefundShipping", "[]");
        final ResendInfoActivity empty = Robolectric.buildActivity(ResendInfoActivity.class, intent).setup().get();
        // Counting two viewRefundShipping requests, the earlier screen's and this one's, confirms
        // the empty reply was fetched.
        waitUntil(() -> server.requests().stream().filter(r -> r.contains("viewRefundShipping")).count() == 2);
        settle();
        // With an empty reply, the express number stays blank.
        assertEquals("", ((TextView) empty.findViewById(R.id.tvExpressNumberForSelectLogisticsDetail)).getText().toString());
    }
}

/*
 * Covers the workbench shop tools against stub replies: the shop and product QR codes, and the
 * shop-management form with its header, logo and certificate uploads. It also covers the product
 * list with batch actions, search and tabs, adding and editing a product, collecting money, and
 * moving products between categories. Each test sets its replies first, builds the activity and
 * drives its views. It waits with asked or a Callable for the asynchronous request or view change.
 * Assertions look for fragments of JSON bodies in the recorded requests through requested, which
 * is why expected strings contain escaped slashes and runs of adjacent keys. Picture picks are
 * answered with receiveResult and a small file from pictureUri.
 */
package com.alneren.android.pynoo.shop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alneren.android.pynoo.BackendTest;
import com.alneren.android.pynoo.Constants;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.MainTabActivity;
import com.alneren.android.pynoo.controllers.sourcecenter.ImportSuccessActivity;
import com.alneren.android.pynoo.controllers.workbench.main.tools.collection.AmountSuccessActivity;
import com.alneren.android.pynoo.controllers.workbench.main.tools.collection.InputAmountActivity;
import com.alneren.android.pynoo.controllers.workbench.products.EditProductActivity;
import com.alneren.android.pynoo.controllers.workbench.products.QRCodeProductActivity;
import com.alneren.android.pynoo.controllers.workbench.products.ShopGoodsListActivity;
import com.alneren.android.pynoo.controllers.workbench.shopManager.AllGoodsActivity;
import com.alneren.android.pynoo.controllers.workbench.shopManager.QRCodeActivity;
import com.alneren.android.pynoo.controllers.workbench.shopManager.ShopManageActivity;
import com.alneren.android.pynoo.models.Shop;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shop QR code, shop management, products, collection. */
public class ShopTest extends BackendTest {

    /**
     * True when any recorded request contains the fragment. It is used for single values and for
     * runs of adjacent keys, which also fixes their order in the body.
     */
    private boolean requested(String part) {
        for (String r : server.requests()) if (r.contains(part)) return true;
        return false;
    }

    /**
     * Wraps requested as a Callable so waitUntil can poll until the request has been sent.
     */
    private Callable<Boolean> asked(final String part) {
        return new Callable<Boolean>() {
            public Boolean call() { return requested(part); }
        };
    }

    /**
     * Writes a three-byte file in the test's temporary folder and returns its file URI. nanoTime
     * keeps the names distinct across calls.
     */
    private Uri pictureUri() throws Exception {
        File f = tmp.newFile("pic" + System.nanoTime() + ".png");
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        return Uri.fromFile(f);
    }

    /**
     * Shop reply used by the management tests: overpay is 1, noexpress is 0 and shopheader is
     * empty.
     */
    private static final String SHOP = "[{\"shop_name\":\"小店\",\"url_name\":\"xd\",\"wechat\":\"wx1\",\"shopinfo\":\"欢迎\",\"freight\":\"5\","
            + "\"range\":\"全市\",\"noexpress\":\"0\",\"overpay\":\"1\",\"shoppic\":\"http://127.0.0.1:8089/img/h.png\",\"shopheader\":\"\"}]";

    @Test
    public void qrCodeShowsTheShop() throws Exception {
        // The QR code reply carries the shop name and the shop link to show.
        reply("ApiShopBase/doCreateQRCode", "[{\"shop_name\":\"小店\",\"shopurl\":\"http://x/xd\",\"qrcode\":\"http://127.0.0.1:8089/img/q.png\"}]");
        reply("ApiShopBase/doViewShopBase", SHOP);
        final QRCodeActivity a = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() { return "小店".equals(((TextView) a.findViewById(R.id.tvShopNameForShopQRCode)).getText().toString()); }
        });
        assertEquals("http://x/xd", ((TextView) a.findViewById(R.id.tvShopUrlForShopQRCode)).getText().toString());
    }

    @Test
    public void productQrCodeShowsTheProductsLink() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRCodeProductActivity.class)
                .putExtra("id", "42").putExtra("productName", "茶杯");
        Activity a = Robolectric.buildActivity(QRCodeProductActivity.class, intent).setup().get();
        // The product link is the base URL, /goods/, the id from the extra and a trailing slash.
        assertEquals(Constants.URL.BaseUrl + "/goods/42/",
                ((TextView) a.findViewById(R.id.tvProductUrlForProductQRCode)).getText().toString());
    }

    @Test
    public void shopManageLoadsAndSavesBaseAndShipping() throws Exception {
        reply("ApiShopBase/doViewShopBase", SHOP);
        reply("ApiShopBase/editShopBaseInfo", "{}");
        reply("ApiShopBase/editShopShippingInfo", "{}");
        final ShopManageActivity a = Robolectric.buildActivity(ShopManageActivity.class).setup().get();
        final EditText name = (EditText) a.findViewById(R.id.etNameForShopManage);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() { return "小店".equals(name.getText().toString()); }
        });
        // overpay 1 in the reply loads as a checked box.
        assertTrue(((CheckBox) a.findViewById(R.id.cbOverpayForShopManage)).isChecked());
        name.setText("新名字");
        a.findViewById(R.id.tvSaveBaseForShopManage).performClick();
        waitUntil(new Callable<Boolean>() {
            // Saving updates the Shop singleton once the reply arrives, so waiting on it also
            // ensures the request went out.
            public Boolean call() { return "新名字".equals(Shop.getInstance(RuntimeEnvironment.application).shopName); }
        });
        assertTrue(requested("\"shop_name\":\"新名字\""));
        // The save sets RESULT_OK for the screen that opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        ((CheckBox) a.findViewById(R.id.cbNoExpressForShopManage)).setChecked(true);
        a.findViewById(R.id.tvSaveShippingForShopManage).performClick();
        waitUntil(asked("editShopShippingInfo"));
        // Checking the no-express box sends noexpress as 1.
        assertTrue(requested("\"noexpress\":\"1\""));
    }

    @Test
    public void shopManageRefusesAnEmptyName() throws Exception {
        // An empty array leaves the form blank, so the name is empty when saving.
        reply("ApiShopBase/doViewShopBase", "[]");
        ShopManageActivity a = Robolectric.buildActivity(ShopManageActivity.class).setup().get();
        a.findViewById(R.id.tvSaveBaseForShopManage).performClick();
        settle();
        assertEquals(a.getString(R.string.toast_shop_name_empty), ShadowToast.getTextOfLatestToast());
        // The empty name is refused before any edit request.
        assertFalse(requested("editShopBaseInfo"));
    }

    @Test
    public void shopHeaderIsUploadedThenSavedWithTheNewUrl() throws Exception {
        reply("ApiShopBase/doViewShopBase", SHOP);
        reply("ApiPublic/uploadShopHeader", "[{\"shopheader\":\"http://127.0.0.1:8089/img/new.png\"}]");
        reply("ApiShopBase/doEditShopBase", "{}");
        ShopManageActivity a = Robolectric.buildActivity(ShopManageActivity.class).setup().get();
        settle();
        a.findViewById(R.id.ivHeaderForShopManage).performClick();
        // Tapping the header opens a content picker for a result.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pictureUri()));
        // The save only follows the upload, so waiting for doEditShopBase covers both steps.
        waitUntil(asked("doEditShopBase"));
        // The URL returned by the upload is the one saved; slashes appear as \/ in the request
        // JSON.
        assertTrue(requested("\"shopheader\":\"http:\\/\\/127.0.0.1:8089\\/img\\/new.png\""));
        // The loaded shop name is sent along with the new header.
        assertTrue(requested("\"shop_name\":\"小店\""));
    }

    @Test
    public void shopLogoIsUploadedSavedAndShownInTheWorkbenchHeader() throws Exception {
        reply("ApiShopBase/doViewShopBase", SHOP);
        reply("ApiPublic/uploadPicByShop", "[{\"shoppic\":\"http://127.0.0.1:8089/img/logo2.png\"}]");
        reply("ApiShopBase/doEditShopBase", "{}");
        final MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The main tab requests the shop on start; settle lets it finish before the tap.
        waitUntil(asked("doViewShopBase"));
        settle();
        main.findViewById(R.id.tvShopManage).performClick();
        // The intent the main tab started is reused to build the management screen, so its result
        // can be handed back to the same request.
        Intent toManage = shadowOf(main).getNextStartedActivityForResult().intent;
        ShopManageActivity a = Robolectric.buildActivity(ShopManageActivity.class, toManage).setup().get();
        settle();
        a.findViewById(R.id.ivLogoForShopManage).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pictureUri()));
        waitUntil(asked("doEditShopBase"));
        settle();
        // The first request carries the picture itself, and the next one carries the URL the
        // upload returned.
        assertTrue(requested("\"shoppic\":\"AQID\""));
        assertTrue(requested("\"shoppic\":\"http:\\/\\/127.0.0.1:8089\\/img\\/logo2.png\""));
        // The next view reply names the new logo, so the reload after the result can show it.
        reply("ApiShopBase/doViewShopBase", SHOP.replace("h.png", "logo2.png"));
        // Handing the result back makes the main tab reload the shop and point the header image at
        // logo2.
        shadowOf(main).receiveResult(toManage, shadowOf(a).getResultCode(), null);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() { return ((SimpleDraweeView) main.findViewById(R.id.ivHead)).getController().toString().contains("logo2.png"); }
        });
    }

    @Test
    public void certificatesAreAddedAndTheHintShownOnce() throws Exception {
        reply("ApiShopBase/doViewShopBase", SHOP);
        // One stored certificate, so the list starts with one child.
        reply("ApiShopBase/certificates", "[{\"pic\":\"http://127.0.0.1:8089/img/c1.png\"}]");
        // is_hint true makes the screen show the hint and then mark it as seen, checked through
        // updateCertificateHint.
        reply("ApiShopBase/certificateHint", "{\"is_hint\":true}");
        reply("ApiShopBase/updateCertificateHint", "{}");
        reply("ApiPublic/uploadPictureV2", "[{\"pic0\":\"http://127.0.0.1:8089/img/c2.png\"}]");
        reply("ApiShopBase/updateCertificates", "{}");
        final ShopManageActivity a = Robolectric.buildActivity(ShopManageActivity.class).setup().get();
        final LinearLayout list = (LinearLayout) a.findViewById(R.id.lyCertificatesForShopManage);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() { return list.getChildCount() == 1; }
        });
        waitUntil(asked("updateCertificateHint"));
        a.findViewById(R.id.tvAddCertificateForShopManage).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pictureUri()));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() { return list.getChildCount() == 2; }
        });
        // The saved list keeps the existing picture first and the uploaded pic0 URL second.
        assertTrue(requested("c1.png\"},{\"pic\":\"http:\\/\\/127.0.0.1:8089\\/img\\/c2.png"));
    }

    @Test
    public void productListOpensByLinkAndTakesAProductOffTheShelf() throws Exception {
        reply("ApiProducts/getProductsList", "[{\"product_id\":\"7\",\"name\":\"茶杯\",\"price\":\"12\",\"store\":\"3\",\"is_best\":\"0\",\"pfrom\":\"1\",\"product_count\":\"1\"}]");
        reply("ApiProducts/doDownProducts", "{}");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("pynoo://products")).addCategory(Intent.CATEGORY_DEFAULT);
        // The products link resolves to ShopGoodsListActivity in the manifest.
        assertEquals(ShopGoodsListActivity.class.getName(),
                RuntimeEnvironment.application.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        final ShopGoodsListActivity a = Robolectric.buildActivity(ShopGoodsListActivity.class, link).setup().get();
        waitUntil(asked("getProductsList"));
        settle();
        android.support.v7.widget.RecyclerView rv = ((com.marshalchen.ultimaterecyclerview.UltimateRecyclerView) a.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
        // The list is measured and laid out by hand at 1000 by 2000 so that the layout manager has
        // a view for row 0.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        View row = rv.getLayoutManager().findViewByPosition(0);
        assertNotNull(row);
        assertEquals("茶杯", ((TextView) row.findViewById(R.id.tvProductNameForWorkBenchTipOnSaleListProductListItemVW)).getText().toString());
        // long press enters batch mode, tap selects, "下架" takes it off the shelf
        row.performLongClick();
        settle();
        // Batch mode rebinds the rows, so the list is laid out again before the row is tapped.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        rv.getLayoutManager().findViewByPosition(0).performClick();
        a.findViewById(R.id.tvBatchDownGoods).performClick();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The confirm dialog's positive button sends the request.
        d.getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(asked("doDownProducts"));
        assertTrue(requested("\"product_id\":\"7\""));
    }

    /**
     * Opens the product list through its link.
     */
    private ShopGoodsListActivity productList() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("pynoo://products")).addCategory(Intent.CATEGORY_DEFAULT);
        return Robolectric.buildActivity(ShopGoodsListActivity.class, link).setup().get();
    }

    /**
     * Lays the list out at a fixed size and returns the row view at that position, or null if the
     * row is not laid out.
     */
    private static View layoutRow(android.support.v7.widget.RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void batchRecommendSendsTheProductsThatDifferAndShowsTheIcon() throws Exception {
        // Product 7 is not recommended (is_best 0) and product 8 already is (is_best 1).
        reply("ApiProducts/getProductsList", "[{\"product_id\":\"7\",\"name\":\"茶杯\",\"is_best\":\"0\",\"pfrom\":\"1\",\"product_count\":\"2\"},"
                + "{\"product_id\":\"8\",\"name\":\"茶壶\",\"is_best\":\"1\",\"pfrom\":\"1\",\"product_count\":\"2\"}]");
        reply("ApiProducts/setBestProduct", "{}");
        ShopGoodsListActivity a = productList();
        waitUntil(asked("getProductsList"));
        settle();
        android.support.v7.widget.RecyclerView rv = ((com.marshalchen.ultimaterecyclerview.UltimateRecyclerView) a.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
        // The long press enters batch mode, then both rows are selected.
        layoutRow(rv, 0).performLongClick();
        settle();
        layoutRow(rv, 0).performClick();
        layoutRow(rv, 1).performClick();
        a.findViewById(R.id.tvRecommendOrCancel).performClick();
        android.widget.ListView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        // The dialog offers two choices.
        assertEquals(2, items.getAdapter().getCount());
        // The first choice sets the selection as recommended.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        waitUntil(asked("setBestProduct"));
        settle();
        // Only product 7 is sent, because 8 already has is_best 1: selecting both with the first
        // choice gives product_ids 7 and is_recommend 1.
        assertTrue(requested("\"product_ids\":\"7\",\"is_recommend\":\"1\""));
        // After the reply both rows show the recommend icon.
        assertEquals(View.VISIBLE, layoutRow(rv, 0).findViewById(R.id.ivProductRecommendForWorkBenchTipOnSaleListProductListItemVW).getVisibility());
        assertEquals(View.VISIBLE, layoutRow(rv, 1).findViewById(R.id.ivProductRecommendForWorkBenchTipOnSaleListProductListItemVW).getVisibility());
    }

    /**
     * Sets the toolbar SearchView's query with submit true, so the submit listener runs as if the
     * user pressed search.
     */
    private static void search(Activity a, int item, String text) {
        android.support.v7.widget.Toolbar bar = (android.support.v7.widget.Toolbar) a.findViewById(R.id.tool_bar);
        ((android.support.v7.widget.SearchView) bar.getMenu().findItem(item).getActionView()).setQuery(text, true);
    }

    @Test
    public void productSearchSendsKeywordSortColumnAndDirection() throws Exception {
        reply("ApiProducts/getProductsList", "[]");
        ShopGoodsListActivity a = productList();
        settle();
        // The sales sort is clicked twice; the request then carries type 2 and ordertype 2 just
        // before the keyword.
        a.findViewById(R.id.rlSortBySalesForWorkBenchTipOnSaleListAC).performClick();
        a.findViewById(R.id.rlSortBySalesForWorkBenchTipOnSaleListAC).performClick();
        search(a, R.id.action_search, "白茶");
        waitUntil(asked("\"keyword\":\"白茶\""));
        assertTrue(requested("\"type\":\"2\",\"ordertype\":\"2\",\"keyword\":\"白茶\""));
        settle();

        // the showcase's goods picker searches the same way (newest first)
        AllGoodsActivity all = Robolectric.buildActivity(AllGoodsActivity.class,
                new Intent(RuntimeEnvironment.application, AllGoodsActivity.class).putExtra("position", 0)).setup().get();
        settle();
        search(all, R.id.action_search_for_goods_all, "红茶");
        waitUntil(asked("\"keyword\":\"红茶\""));
        // The goods picker sends type 1 and ordertype 1 with its keyword.
        assertTrue(requested("\"type\":\"1\",\"ordertype\":\"1\",\"keyword\":\"红茶\""));
    }

    @Test
    public void productListTabLabelsAreReadableAndTheSelectedOneStandsOut() throws Exception {
        reply("ApiProducts/getProductsList", "[]");
        ShopGoodsListActivity a = productList();
        TextView goods = (TextView) a.findViewById(R.id.tvGoods);
        TextView source = (TextView) a.findViewById(R.id.tvSource);
        // The bar colour is read from the background of the tabs' parent.
        int bar = ((android.graphics.drawable.ColorDrawable) ((View) goods.getParent()).getBackground()).getColor();
        // The first pass checks goods as the default selection; the click at the end selects
        // source for the second pass.
        for (TextView selected : new TextView[]{goods, source}) {
            TextView other = selected == goods ? source : goods;
            // the chosen tab sits on a box of its own; the other shows the bar
            int box = ((android.graphics.drawable.GradientDrawable) selected.getBackground().getCurrent()).getColor().getDefaultColor();
            int plain = ((android.graphics.drawable.GradientDrawable) other.getBackground().getCurrent()).getColor().getDefaultColor();
            // The unselected tab's box is fully transparent, so it shows the bar, while the
            // selected box differs from the bar colour.
            assertTrue(android.graphics.Color.alpha(plain) == 0 && box != bar);
            double on = android.support.v4.graphics.ColorUtils.calculateContrast(selected.getCurrentTextColor(), box);
            double off = android.support.v4.graphics.ColorUtils.calculateContrast(other.getCurrentTextColor(), bar);
            // 4.5 is the WCAG minimum contrast for normal text. The unselected label must reach
            // it, and the selected one must be higher.
            assertTrue(on + " / " + off, off >= 4.5 && on > off);
            // In the second pass source is clicked again, and nothing is checked afterwards.
            source.performClick();
            settle();
        }
    }

    @Test
    public void addProductUploadsPicturesThenShowsGoodsAdded() throws Exception {
        // The upload returns the stored picture as pic0, and addProducts returns the new id 55.
        reply("ApiPublic/uploadPicture", "[{\"pic0\":\"http://127.0.0.1:8089/img/p0.png\"}]");
        reply("ApiProducts/addProducts", "[{\"product_id\":\"55\"}]");
        EditProductActivity a = Robolectric.buildActivity(EditProductActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.etNameForEditProduct)).setText("新茶");
        ((EditText) a.findViewById(R.id.etPriceForEditProduct)).setText("9.9");
        a.findViewById(R.id.tvAddPictureForEditProduct).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pictureUri()));
        a.findViewById(R.id.tvSaveForEditProduct).performClick();
        waitUntil(asked("addProducts"));
        settle();
        assertTrue(requested("\"product_pic\":[{\"pic\":\"\\/img\\/p0.png\"}]") || requested("p0.png"));
        // After adding, ImportSuccessActivity is started for a result with the new product id.
        Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ImportSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("55", next.getStringExtra("product_id"));
        // ImportSuccess answering 1048 makes the editor finish with result 1034.
        shadowOf(a).receiveResult(next, 1048, null);
        assertEquals(1034, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void addProductNeedsNamePriceAndPicture() throws Exception {
        EditProductActivity a = Robolectric.buildActivity(EditProductActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.etNameForEditProduct)).setText("新茶");
        ((EditText) a.findViewById(R.id.etPriceForEditProduct)).setText("9.9");
        a.findViewById(R.id.tvSaveForEditProduct).performClick();
        // With name and price filled but no picture, the save is refused with a toast.
        assertEquals(a.getString(R.string.toast_product_picture_empty), ShadowToast.getTextOfLatestToast());
        settle();
        // No request at all is sent, not even a picture upload.
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void editProductLoadsItAndSavesWithResult1015() throws Exception {
        // The product has one spec, goods_id 70, and is_best 1.
        reply("ApiProducts/getProductsByID", "[{\"product_id\":\"7\",\"name\":\"茶杯\",\"price\":\"12\",\"store\":\"3\",\"is_best\":\"1\","
                + "\"product_pic\":[{\"pic\":\"http://127.0.0.1:8089/img/a.png\"}],\"goods\":[{\"goods_id\":\"70\",\"spec\":\"大\",\"price\":\"12\",\"store\":\"3\"}]}]");
        reply("ApiProducts/doSaveProudcts", "{}");
        // isproductsource 1 loads the product through getProductsByID.
        Intent i = new Intent(RuntimeEnvironment.application, EditProductActivity.class).putExtra("id", "7").putExtra("isproductsource", "1");
        final EditProductActivity a = Robolectric.buildActivity(EditProductActivity.class, i).setup().get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() { return "茶杯".equals(((EditText) a.findViewById(R.id.etNameForEditProduct)).getText().toString()); }
        });
        assertTrue(((CheckBox) a.findViewById(R.id.cbBestForEditProduct)).isChecked());
        ((EditText) a.findViewById(R.id.etPriceForEditProduct)).setText("15");
        a.findViewById(R.id.tvSaveForEditProduct).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() { return a.isFinishing(); }
        });
        // A saved edit finishes the screen with result code 1015.
        assertEquals(1015, shadowOf(a).getResultCode());
        // The save keeps the existing spec id and sends the new price.
        assertTrue(requested("\"goods_id\":\"70\""));
        assertTrue(requested("\"price\":\"15\""));
    }

    @Test
    public void editImportedProductReadsTheOverview() throws Exception {
        reply("ApiProducts/getProductsInfo", "[{\"product_id\":\"8\",\"name\":\"货源茶\",\"price\":\"20\"}]");
        // isproductsource 2 loads through getProductsInfo instead.
        Intent i = new Intent(RuntimeEnvironment.application, EditProductActivity.class).putExtra("id", "8").putExtra("isproductsource", "2");
        final EditProductActivity a = Robolectric.buildActivity(EditProductActivity.class, i).setup().get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() { return "货源茶".equals(((EditText) a.findViewById(R.id.etNameForEditProduct)).getText().toString()); }
        });
        // getProductsByID is never asked in that case.
        assertFalse(requested("getProductsByID"));
    }

    @Test
    public void collectionMakesAnOrderAndOpensItsShareScreen() throws Exception {
        reply("ApiOrder/createMyOrder", "[{\"order_id\":\"900\"}]");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("pynoo://collection")).addCategory(Intent.CATEGORY_DEFAULT);
        assertEquals(InputAmountActivity.class.getName(),
                RuntimeEnvironment.application.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        InputAmountActivity a = Robolectric.buildActivity(InputAmountActivity.class, link).setup().get();
        ((EditText) a.findViewById(R.id.etAmountForWorkBenchToolCollectionInputAmount)).setText("0");
        // An amount of 0 is refused with a toast.
        a.findViewById(R.id.tvCommitForWorkBenchToolCollectionInputAmount).performClick();
        assertEquals(a.getString(R.string.toast_input_money_wrong), ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.etAmountForWorkBenchToolCollectionInputAmount)).setText(".");
        // A lone decimal point is refused as well.
        a.findViewById(R.id.tvCommitForWorkBenchToolCollectionInputAmount).performClick();
        assertEquals(a.getString(R.string.toast_input_money_wrong), ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.etAmountForWorkBenchToolCollectionInputAmount)).setText("25");
        // 25 is accepted and creates the order.
        a.findViewById(R.id.tvCommitForWorkBenchToolCollectionInputAmount).performClick();
        waitUntil(asked("createMyOrder"));
        settle();
        Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AmountSuccessActivity.class.getName(), next.getComponent().getClassName());
        // The success screen gets the order id from the reply and the price exactly as typed.
        assertEquals("900", next.getStringExtra("id"));
        assertEquals("25", next.getStringExtra("price"));
        // The success screen builds with that intent.
        assertNotNull(Robolectric.buildActivity(AmountSuccessActivity.class, next).setup().get());
    }

    @Test
    public void checkedProductsMoveToAnotherCategory() throws Exception {
        // Two products in the category being viewed.
        reply("ApiProductCategory/categoryPorductList", "{\"total_count\":\"2\",\"products\":[{\"product_id\":\"1\",\"name\":\"甲\"},{\"product_id\":\"2\",\"name\":\"乙\"}]}");
        // The category list includes the current category 5 as well as category 6.
        reply("ApiProductCategory/categoryListGet", "{\"categories\":[{\"category_id\":\"5\",\"category_name\":\"本类\"},{\"category_id\":\"6\",\"category_name\":\"茶具\"}]}");
        reply("ApiProductCategory/productCategoryChange", "{}");
        Intent i = new Intent(RuntimeEnvironment.application, com.alneren.android.pynoo.controllers.workbench.classify.ClassifyListViewInfoActivity.class)
                .putExtra("title", "本类").putExtra("category_id", "5");
        Activity a = Robolectric.buildActivity(com.alneren.android.pynoo.controllers.workbench.classify.ClassifyListViewInfoActivity.class, i).setup().get();
        waitUntil(asked("categoryPorductList"));
        settle();
        a.findViewById(R.id.tvMoveForClassifyInfoModify).performClick();
        // Moving with nothing checked shows a toast instead of asking for categories.
        assertEquals(a.getString(R.string.toast_lease_choose_one_goods), ShadowToast.getTextOfLatestToast());
        // Select-all checks both products.
        a.findViewById(R.id.tvAllForClassifyInfoModify).performClick();
        a.findViewById(R.id.tvMoveForClassifyInfoModify).performClick();
        waitUntil(asked("categoryListGet"));
        settle();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The current category 5 is left out, so only category 6 is offered.
        assertEquals(1, d.getListView().getAdapter().getCount());
        assertEquals("茶具", d.getListView().getAdapter().getItem(0).toString());
        shadowOf(d.getListView()).performItemClick(0);
        waitUntil(asked("productCategoryChange"));
        assertTrue(requested("\"category_id\":\"6\""));
        // The checked ids are sent joined by a comma, 1,2.
        assertTrue(requested("\"product_id\":\"1,2\""));
    }
}

/*
 * Drives the shop-decoration screens under Robolectric against canned backend replies, then checks
 * result codes, result extras and the request text the screens sent. Each test builds activities
 * with Robolectric.buildActivity, clicks their views, takes the intent a screen started for a
 * result and hands a result back through shadowOf(...).receiveResult, so one screen's output
 * becomes the next screen's input by hand. The helpers turn request matching and activity
 * finishing into Callables that waitUntil can poll, and settle lets background loads and saves be
 * applied before the assertions. Module JSON such as MODULES is served as the shop's current
 * layout, so each save can be checked for which module was replaced, kept or appended.
 */
package com.alneren.android.pynoo.decoration;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alneren.android.pynoo.BackendTest;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.workbench.shopManager.AdvertisementActivity;
import com.alneren.android.pynoo.controllers.workbench.shopManager.AllGoodsActivity;
import com.alneren.android.pynoo.controllers.workbench.shopManager.ChooseGoodsTemplateActivity;
import com.alneren.android.pynoo.controllers.workbench.shopManager.ChooseShopTemplateActivity;
import com.alneren.android.pynoo.controllers.workbench.shopManager.ChooseTemplateActivity;
import com.alneren.android.pynoo.controllers.workbench.shopManager.EditEventActivity;
import com.alneren.android.pynoo.controllers.workbench.shopManager.GoodsShowActivity;
import com.alneren.android.pynoo.controllers.workbench.shopManager.ModuleChooseActivity;
import com.alneren.android.pynoo.controllers.workbench.shopManager.ShopManageActivity;
import com.alneren.android.pynoo.controllers.workbench.shopManager.ShowAllGoodsActivity;
import com.alneren.android.pynoo.controllers.workbench.shopManager.ShowcaseActivity;
import com.alneren.android.pynoo.models.SProduct;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shop decoration (templates, showcase, advertisement, event and goods modules). */
public class DecorationTest extends BackendTest {

    /**
     * Scans every recorded request and returns true at the first one containing the substring, so
     * the JSON-fragment assertions depend on the exact key order and escaping the screens produce.
     */
    private boolean requested(String part) {
        for (String r : server.requests()) if (r.contains(part)) return true;
        return false;
    }

    /**
     * Wraps requested so waitUntil can poll it; each poll rereads the request list, which grows as
     * background calls go out.
     */
    private Callable<Boolean> asked(final String part) {
        return new Callable<Boolean>() {
            public Boolean call() { return requested(part); }
        };
    }

    /**
     * Polled after save clicks, where the tests do not assume the activity finishes at once, so
     * the result code is read only once finishing has begun.
     */
    private Callable<Boolean> finished(final Activity a) {
        return new Callable<Boolean>() {
            public Boolean call() { return a.isFinishing(); }
        };
    }

    /**
     * Writes a fresh three-byte file on each call, with nanoTime keeping the names apart within
     * tmp, and returns an intent whose data is that file's Uri, shaped like a picker result.
     */
    private Intent picked(Activity a) throws Exception {
        File f = tmp.newFile("pic" + System.nanoTime() + ".png");
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        return new Intent().setData(Uri.fromFile(f));
    }

    /**
     * Current layout served by the modules endpoint: index 0 is a type 2 module with template "0"
     * and no items, index 1 a type 5 module whose title the save assertions search for to prove it
     * was kept. One test also rebuilds this string by dropping its closing bracket and appending a
     * third module.
     */
    private static final String MODULES = "[{\"type\":2,\"template\":\"0\",\"items\":[]},{\"type\":5,\"title\":\"旧活动\",\"pic\":\"p\",\"url\":\"\"}]";

    @Test
    public void templatesReturnTheChoice() throws Exception {
        // The shop template chooser is opened with type "1", yet tapping the first image must
        // return "0", so the result comes from the tapped choice rather than an echo of the
        // incoming extra.
        Intent in = new Intent(RuntimeEnvironment.application, ChooseShopTemplateActivity.class).putExtra("type", "1");
        ChooseShopTemplateActivity shop = Robolectric.buildActivity(ChooseShopTemplateActivity.class, in).setup().get();
        shop.findViewById(R.id.ivChooseOneForChooseShopTemplate).performClick();
        // 1078 is the same code the showcase test later feeds back as if it came from this
        // chooser.
        assertEquals(1078, shadowOf(shop).getResultCode());
        assertEquals("0", shadowOf(shop).getResultIntent().getStringExtra("type"));

        // Built with no extras; tapping the second image still returns "0" with code 1077, the
        // code the goods-module test feeds back from its template chooser.
        ChooseGoodsTemplateActivity goods = Robolectric.buildActivity(ChooseGoodsTemplateActivity.class).setup().get();
        goods.findViewById(R.id.ivChooseTwoForChooseGoodsTemplate).performClick();
        assertEquals(1077, shadowOf(goods).getResultCode());
        assertEquals("0", shadowOf(goods).getResultIntent().getStringExtra("type"));
    }

    @Test
    public void showcaseFromTheTemplateRoutePicksGoodsAndIsPassedOn() throws Exception {
        reply("ApiShopBase/shopSettingModules", MODULES);
        reply("ApiShopBase/updateShopSettingModules", "{}");
        reply("ApiProducts/getProductsList", "[{\"product_id\":\"7\",\"name\":\"茶杯\",\"price\":\"12\",\"is_best\":\"0\",\"product_count\":\"1\"}]");
        // A VIEW intent with the custom scheme and the default category must resolve to
        // ChooseTemplateActivity through the manifest; that same intent is then used to start it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("pynoo://choosetemplate")).addCategory(Intent.CATEGORY_DEFAULT);
        assertEquals(ChooseTemplateActivity.class.getName(),
                RuntimeEnvironment.application.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ChooseTemplateActivity choose = Robolectric.buildActivity(ChooseTemplateActivity.class, link).setup().get();
        choose.findViewById(R.id.linearShowcase).performClick();
        // The showcase is started for a result, so its 1082 code can later be delivered back to
        // the chooser.
        Intent toShowcase = shadowOf(choose).getNextStartedActivityForResult().intent;

        ShowcaseActivity showcase = Robolectric.buildActivity(ShowcaseActivity.class, toShowcase).setup().get();
        // The showcase fetches the existing modules in the background: waitUntil sees the request
        // go out, and settle lets the reply be applied before the slots are read.
        waitUntil(asked("shopSettingModules"));
        settle();
        LinearLayout slots = (LinearLayout) showcase.findViewById(R.id.lySlotsForShowcase);
        // The slot at child index 1 is tapped, and the intent it starts must carry that index as
        // position, so the picked product can be placed back in the same slot.
        slots.getChildAt(1).performClick();
        Intent toAll = shadowOf(showcase).getNextStartedActivityForResult().intent;
        assertEquals(1, toAll.getIntExtra("position", -1));

        // all goods lists the shop's goods; a tap sends the product back for that position
        AllGoodsActivity all = Robolectric.buildActivity(AllGoodsActivity.class, toAll).setup().get();
        waitUntil(asked("getProductsList"));
        settle();
        // Rows of the inner RecyclerView exist only once it has been measured and laid out, so
        // findViewByPosition(0) is called after an exact 1000x2000 layout.
        android.support.v7.widget.RecyclerView rv = ((com.marshalchen.ultimaterecyclerview.UltimateRecyclerView) all.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
        rv.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(2000, android.view.View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        rv.getLayoutManager().findViewByPosition(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(all).getResultCode());
        // The separately built activities are not linked, so AllGoodsActivity's result is
        // delivered to the showcase by hand; the slot at index 1 must then show the product name
        // from the reply.
        shadowOf(showcase).receiveResult(toAll, Activity.RESULT_OK, shadowOf(all).getResultIntent());
        assertEquals("茶杯", ((TextView) slots.getChildAt(1).findViewById(R.id.tvNameForShowcaseSlot)).getText().toString());

        showcase.findViewById(R.id.tvTemplateForShowcase).performClick();
        Intent toTemplate = shadowOf(showcase).getNextStartedActivityForResult().intent;
        // Simulates the shop template chooser returning 1078 with type "1", as produced in the
        // first test; the saved showcase module must then carry template "1".
        shadowOf(showcase).receiveResult(toTemplate, 1078, new Intent().putExtra("type", "1"));

        // The expected fragment shows the slot saved as an item with type 1, position 1 and
        // product_id "7", under a module whose template came from the chooser.
        showcase.findViewById(R.id.tvSaveForShowcase).performClick();
        waitUntil(finished(showcase));
        assertEquals(1082, shadowOf(showcase).getResultCode());
        // the showcase module (index 0) is replaced, the event module kept
        assertTrue(requested("\"modules\":[{\"type\":2,\"template\":\"1\",\"items\":[{\"type\":1,\"position\":1,\"product_id\":\"7\""));
        assertTrue(requested("旧活动"));

        // Passing the showcase's 1082 result back to the chooser makes it finish with the same
        // code, which closes the template route.
        shadowOf(choose).receiveResult(toShowcase, 1082, shadowOf(showcase).getResultIntent());
        assertEquals(1082, shadowOf(choose).getResultCode());
        assertTrue(choose.isFinishing());
    }

    @Test
    public void chooseTemplateStaysOpenWhenAnEditorIsLeft() throws Exception {
        // Built without the deep-link intent; a cancelled advertisement editor must leave the
        // chooser open, unlike the 1082 path in the showcase test.
        ChooseTemplateActivity choose = Robolectric.buildActivity(ChooseTemplateActivity.class).setup().get();
        choose.findViewById(R.id.ivPicAdv).performClick();
        Intent toAdv = shadowOf(choose).getNextStartedActivityForResult().intent;
        assertEquals(AdvertisementActivity.class.getName(), toAdv.getComponent().getClassName());
        shadowOf(choose).receiveResult(toAdv, Activity.RESULT_CANCELED, null);
        assertFalse(choose.isFinishing());
    }

    @Test
    public void advertisementFromTheTemplateRouteEditsTheHomeCarouselWith1083() throws Exception {
        // The shop has one carousel module holding a.png; the upload reply names b.png under pic0,
        // which becomes the second item.
        reply("ApiShopBase/shopSettingModules", "[{\"type\":3,\"items\":[{\"pic\":\"a.png\",\"url\":\"\"}]}]");
        reply("ApiPublic/uploadPictureV2", "[{\"pic0\":\"b.png\"}]");
        reply("ApiShopBase/updateShopSettingModules", "{}");
        Robolectric.buildActivity(ChooseTemplateActivity.class).setup();
        org.robolectric.android.controller.ActivityController<AdvertisementActivity> c = Robolectric.buildActivity(AdvertisementActivity.class);
        // The calling activity is set on the shadow before setup, so it is in place when the
        // activity is created; in this route the save must end with code 1083.
        shadowOf(c.get()).setCallingActivity(new ComponentName(RuntimeEnvironment.application, ChooseTemplateActivity.class));
        final AdvertisementActivity adv = c.setup().get();
        final LinearLayout items = (LinearLayout) adv.findViewById(R.id.lyItemsForAdvertisement);
        // The carousel item from the reply must show as one row before a picture is added.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() { return items.getChildCount() == 1; }
        });
        adv.findViewById(R.id.tvAddPictureForAdvertisement).performClick();
        Intent pick = shadowOf(adv).getNextStartedActivityForResult().intent;
        // The picked file goes through the upload, and the row count reaching 2 shows that the
        // uploaded picture was appended after the existing one.
        shadowOf(adv).receiveResult(pick, Activity.RESULT_OK, picked(adv));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() { return items.getChildCount() == 2; }
        });
        ((EditText) items.getChildAt(1).findViewById(R.id.etUrlForAdvertisementItem)).setText("pynoo://products");
        adv.findViewById(R.id.tvSaveForAdvertisement).performClick();
        waitUntil(finished(adv));
        assertEquals(1083, shadowOf(adv).getResultCode());
        // Slashes in the URL appear as \/ in the request JSON, so the expected string carries
        // escaped slashes; both items stay in order under the single type 3 module.
        assertTrue(requested("{\"modules\":[{\"type\":3,\"items\":[{\"pic\":\"a.png\",\"url\":\"\"},{\"pic\":\"b.png\",\"url\":\"pynoo:\\/\\/products\"}]}]"));
    }

    /** Shop management's add-module button: the chooser screen it opens for a result. */
    private Intent addModule(ShopManageActivity manage, int button) {
        // Returns the intent started for a result, so the caller can build the chooser from it
        // with the extras that button set.
        manage.findViewById(button).performClick();
        return shadowOf(manage).getNextStartedActivityForResult().intent;
    }

    /**
     * Goes through shop management rather than starting the chooser directly, so the chooser
     * receives the same intent a real tap would give it.
     */
    private ModuleChooseActivity moduleChooser(int button) {
        ShopManageActivity manage = Robolectric.buildActivity(ShopManageActivity.class).setup().get();
        return Robolectric.buildActivity(ModuleChooseActivity.class, addModule(manage, button)).setup().get();
    }

    @Test
    public void addedAdvertisementComesBackToTheChooserAndNeedsAPicture() throws Exception {
        // The shop already has a carousel with a.png, but an advertisement module added through
        // the chooser must start with no rows.
        reply("ApiShopBase/shopSettingModules", "[{\"type\":3,\"items\":[{\"pic\":\"a.png\"}]}]");
        reply("ApiShopBase/updateShopSettingModules", "{}");
        ModuleChooseActivity host = moduleChooser(R.id.tvAddAdvForShopManage);
        host.findViewById(R.id.lyAdv).performClick();
        Intent toAdv = shadowOf(host).getNextStartedActivityForResult().intent;
        AdvertisementActivity adv = Robolectric.buildActivity(AdvertisementActivity.class, toAdv).setup().get();
        waitUntil(asked("shopSettingModules"));
        settle();
        // a new module starts empty, not with the carousel's pictures
        assertEquals(0, ((LinearLayout) adv.findViewById(R.id.lyItemsForAdvertisement)).getChildCount());
        adv.findViewById(R.id.tvSaveForAdvertisement).performClick();
        // Saving with no pictures must show the empty-picture toast and send no update request.
        assertEquals(adv.getString(R.string.toast_adv_picture_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(requested("updateShopSettingModules"));
    }

    @Test
    public void eventModuleAddedFromShopManagementIsListedAtTheEnd() throws Exception {
        // MODULES gives two modules, so the management list must reach two rows before the add
        // button is pressed.
        reply("ApiShopBase/shopSettingModules", MODULES);
        reply("ApiPublic/uploadPictureV2", "[{\"pic0\":\"e.png\"}]");
        reply("ApiShopBase/updateShopSettingModules", "{}");
        ShopManageActivity manage = Robolectric.buildActivity(ShopManageActivity.class).setup().get();
        final LinearLayout list = (LinearLayout) manage.findViewById(R.id.lyModulesForShopManage);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() { return list.getChildCount() == 2; }
        });
        Intent toChooser = addModule(manage, R.id.tvAddEventForShopManage);
        ModuleChooseActivity host = Robolectric.buildActivity(ModuleChooseActivity.class, toChooser).setup().get();
        // The event entry must be visible in the chooser when it is reached through the add-event
        // button.
        assertEquals(android.view.View.VISIBLE, host.findViewById(R.id.lyEvent).getVisibility());
        host.findViewById(R.id.lyEvent).performClick();
        Intent toEvent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(EditEventActivity.class.getName(), toEvent.getComponent().getClassName());
        final EditEventActivity ev = Robolectric.buildActivity(EditEventActivity.class, toEvent).setup().get();
        waitUntil(asked("shopSettingModules"));
        settle();
        ((EditText) ev.findViewById(R.id.etTitleForEditEvent)).setText("夏季促销");
        ev.findViewById(R.id.tvSaveForEditEvent).performClick();
        // The first save, made with a title but no picture, is refused with the toast; save goes
        // through only after a picture is picked and uploaded.
        assertEquals(ev.getString(R.string.toast_event_picture_empty), ShadowToast.getTextOfLatestToast());
        ev.findViewById(R.id.ivPicForEditEvent).performClick();
        Intent pick = shadowOf(ev).getNextStartedActivityForResult().intent;
        shadowOf(ev).receiveResult(pick, Activity.RESULT_OK, picked(ev));
        waitUntil(asked("uploadPictureV2"));
        settle();
        ev.findViewById(R.id.tvSaveForEditEvent).performClick();
        waitUntil(finished(ev));
        assertEquals(Activity.RESULT_OK, shadowOf(ev).getResultCode());
        // appended after the two modules there already
        assertTrue(requested("旧活动\",\"pic\":\"p\",\"url\":\"\"},{\"type\":5,\"title\":\"夏季促销\",\"pic\":\"e.png\""));
        settle();
        shadowOf(host).receiveResult(toEvent, Activity.RESULT_OK, shadowOf(ev).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        assertTrue(host.isFinishing());
        // back in shop management the module list is loaded again and ends with the new module
        reply("ApiShopBase/shopSettingModules", MODULES.substring(0, MODULES.length() - 1) + ",{\"type\":5,\"title\":\"夏季促销\",\"pic\":\"e.png\"}]");
        shadowOf(manage).receiveResult(toChooser, Activity.RESULT_OK, shadowOf(host).getResultIntent());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() { return list.getChildCount() == 3; }
        });
        // The new row shows the prefix text followed by the event title that was entered.
        assertEquals("活动：夏季促销", ((TextView) list.getChildAt(2)).getText().toString());
    }

    @Test
    public void goodsModulePicksGoodsChangesTemplateAndPreviewsThem() throws Exception {
        // An empty module list means the goods editor starts with nothing chosen, so the first
        // save is refused with the not-chosen toast.
        reply("ApiShopBase/shopSettingModules", "[]");
        reply("ApiShopBase/updateShopSettingModules", "{}");
        ModuleChooseActivity host = moduleChooser(R.id.tvAddGoodsForShopManage);
        host.findViewById(R.id.ivSecond).performClick();
        Intent toGoods = shadowOf(host).getNextStartedActivityForResult().intent;
        final GoodsShowActivity gs = Robolectric.buildActivity(GoodsShowActivity.class, toGoods).setup().get();
        settle();
        gs.findViewById(R.id.tvSaveForGoodsShow).performClick();
        assertEquals(gs.getString(R.string.toast_not_choose_goods), ShadowToast.getTextOfLatestToast());
        // Five picks are fed back, and the fifth reuses product_id 1, so the module holds four
        // distinct goods, the count the saved items array must have.
        for (int i = 1; i <= 5; i++) {
            gs.findViewById(R.id.tvAddGoodsForGoodsShow).performClick();
            Intent toAll = shadowOf(gs).getNextStartedActivityForResult().intent;
            assertEquals(AllGoodsActivity.class.getName(), toAll.getComponent().getClassName());
            SProduct p = new SProduct();
            p.setProduct_id(String.valueOf(i == 5 ? 1 : i));
            p.setName("商品" + i);
            shadowOf(gs).receiveResult(toAll, Activity.RESULT_OK, new Intent().putExtra("goods", p).putExtra("type", 1));
        }
        gs.findViewById(R.id.tvTemplateForGoodsShow).performClick();
        Intent toTemplate = shadowOf(gs).getNextStartedActivityForResult().intent;
        // The template chooser is opened with the current template "0"; feeding back 1077 with "1"
        // must set template 1 in the saved module.
        assertEquals("0", toTemplate.getStringExtra("type"));
        shadowOf(gs).receiveResult(toTemplate, 1077, new Intent().putExtra("type", "1"));
        settle();
        // four goods (the repeated one is kept once): the preview shows all four, no "show all"
        TextView showAll = (TextView) gs.findViewById(R.id.tvShowAllForGoodsListStyle);
        assertEquals(android.view.View.GONE, showAll.getVisibility());
        ((EditText) gs.findViewById(R.id.etTitleForGoodsShow)).setText("新品");
        gs.findViewById(R.id.tvSaveForGoodsShow).performClick();
        waitUntil(finished(gs));
        assertEquals(Activity.RESULT_OK, shadowOf(gs).getResultCode());
        // The module comes back as JSON text in modelObj and is parsed here to check template as
        // an int, four items and the title.
        JSONObject module = new JSONObject(shadowOf(gs).getResultIntent().getStringExtra("modelObj"));
        assertEquals(1, module.getInt("template"));
        assertEquals(4, module.getJSONArray("items").length());
        assertEquals("新品", module.getString("title"));
    }

    @Test
    public void longGoodsModuleOpensShowAll() throws Exception {
        // An existing type 4 module with five items under template 2, opened for editing at index
        // 0 and template 2; unlike the four-goods module, it must offer show all.
        String model = "{\"type\":4,\"template\":2,\"title\":\"热卖\",\"items\":[{\"name\":\"a\"},{\"name\":\"b\"},{\"name\":\"c\"},{\"name\":\"d\"},{\"name\":\"e\"}]}";
        reply("ApiShopBase/shopSettingModules", "[" + model + "]");
        Intent edit = new Intent(RuntimeEnvironment.application, GoodsShowActivity.class).putExtra("index", 0).putExtra("template", 2);
        final GoodsShowActivity gs = Robolectric.buildActivity(GoodsShowActivity.class, edit).setup().get();
        // The title appearing in the editor shows that the module at index 0 was loaded from the
        // reply.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() { return "热卖".equals(((EditText) gs.findViewById(R.id.etTitleForGoodsShow)).getText().toString()); }
        });
        settle();
        gs.findViewById(R.id.tvShowAllForGoodsListStyle).performClick();
        // Show all is started without a result, so the intent is taken with
        // getNextStartedActivity.
        Intent toAll = shadowOf(gs).getNextStartedActivity();
        assertEquals(ShowAllGoodsActivity.class.getName(), toAll.getComponent().getClassName());
        ShowAllGoodsActivity all = Robolectric.buildActivity(ShowAllGoodsActivity.class, toAll).setup().get();
        android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) all.findViewById(R.id.rvGoodsForGoodsListStyle);
        // The full list shows all five items, and its own show-all link is hidden.
        assertEquals(5, rv.getAdapter().getItemCount());
        assertEquals(android.view.View.GONE, all.findViewById(R.id.tvShowAllForGoodsListStyle).getVisibility());
    }
}

package com.alneren.android.pynoo.workbench;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.BackendTest;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.workbench.classify.ClassifyListViewInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Product categories (pynoo://category): list, add, rename, delete, reorder, open one. */
public class ClassifyTest extends BackendTest {

    /**
     * Two categories in a fixed order, a1 then b2. The reorder tests expect `sort_order` strings
     * built from these ids.
     */
    private static final String CATEGORIES = "{\"categories\":[{\"category_id\":\"a1\",\"category_name\":\"茶叶\"},"
            + "{\"category_id\":\"b2\",\"category_name\":\"茶具\"}]}";

    private String lastRequest(String path) {
        String found = null;
        for (String r : server.requests()) if (r.contains(path)) found = r;
        return found;
    }

    /**
     * Counts substring matches over all recorded requests. Because `openList` fetches once, a
     * count of 2 means one refetch after a change and 3 means two.
     */
    private int count(String path) {
        int n = 0;
        for (String r : server.requests()) if (r.contains(path)) n++;
        return n;
    }

    private static View row(Activity a, int position) {
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recycler_view);
        // `RecyclerView` creates view holders only during layout, so without this measure and
        // layout `findViewHolderForAdapterPosition` returns null and `.itemView` throws. The
        // 1080×1920 box is large enough for both rows.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(Activity a, int position) {
        return ((TextView) row(a, position).findViewById(R.id.tvNameForClassifyListItem)).getText().toString();
    }

    private Activity openList() throws Exception {
        reply("ApiProductCategory/categoryListGet", CATEGORIES);
        final Activity a = Routes.open("pynoo://category");
        // Waiting for two adapter items means the list reply has been parsed and bound before any
        // row is touched.
        waitUntil(() -> ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 2);
        return a;
    }

    /** Opens a row's action list and picks one action (0 rename, 1 up, 2 down, 3 delete). */
    private static void action(Activity a, int position, int which) {
        row(a, position).findViewById(R.id.tvActionForClassifyListItem).performClick();
        ListView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        // A view for the chosen item is built through the list's adapter so that the click reaches
        // the dialog's item listener with a real view.
        items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
    }

    private static void positive() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void categoriesAreListedAndOneOpensItsProducts() throws Exception {
        Activity a = openList();
        assertEquals("茶叶", name(a, 0));
        assertEquals("茶具", name(a, 1));
        // Tapping row 1 starts the product list for b2. The started intent is then run by hand to
        // check that its request and title carry that category.
        row(a, 1).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ClassifyListViewInfoActivity.class.getName(), next.getComponent().getClassName());

        reply("ApiProductCategory/categoryPorductList", "{\"total_count\":\"0\",\"products\":[]}");
        AppCompatActivity info = Robolectric.buildActivity(ClassifyListViewInfoActivity.class, next).setup().get();
        waitUntil(() -> lastRequest("categoryPorductList") != null);
        assertTrue(lastRequest("categoryPorductList").contains("\"category_id\":\"b2\""));
        assertEquals("茶具", String.valueOf(info.getSupportActionBar().getTitle()));
    }

    @Test
    public void categoryIsAddedAndRenamed() throws Exception {
        Activity a = openList();
        reply("ApiProductCategory/categoryAdd", "{}");
        a.findViewById(R.id.tvAddForClassifyList).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtContent)).setText(" 茶点 ");
        positive();
        // The add is complete once the list has been fetched a second time.
        waitUntil(() -> count("categoryListGet") == 2);
        settle();
        assertTrue(lastRequest("categoryAdd").contains("\"category_name\":\"茶点\""));

        reply("ApiProductCategory/categoryUpdate", "{}");
        action(a, 1, 0);
        EditText edit = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtContent);
        // The rename dialog opens pre-filled with the row's current name, here the second
        // category.
        assertEquals("茶具", edit.getText().toString());
        edit.setText("茶器");
        positive();
        waitUntil(() -> count("categoryListGet") == 3);
        String req = lastRequest("categoryUpdate");
        assertTrue(req, req.contains("\"category_id\":\"b2\"") && req.contains("\"category_name\":\"茶器\""));
    }

    @Test
    public void categoryIsDeletedAfterConfirmingAndMovedDown() throws Exception {
        Activity a = openList();
        reply("ApiProductCategory/categoryDelete", "{}");
        action(a, 0, 3);
        settle();
        // Choosing delete only opens a confirmation, so nothing is sent until `positive()` is
        // pressed.
        assertEquals(null, lastRequest("categoryDelete"));
        positive();
        waitUntil(() -> count("categoryListGet") == 2);
        settle();
        assertTrue(lastRequest("categoryDelete").contains("\"category_id\":\"a1\""));

        reply("ApiProductCategory/categoryOrderChange", "{}");
        // The backend still answers with a1,b2, so row 0 is a1 again. Moving it down sends `b2,a1`
        // and swaps the shown rows.
        action(a, 0, 2);
        waitUntil(() -> "茶具".equals(name(a, 0)));
        assertTrue(lastRequest("categoryOrderChange").contains("\"sort_order\":\"b2,a1\""));
        assertEquals("茶叶", name(a, 1));
    }

    @Test
    public void refusedOrderChangeKeepsTheOrderAndShowsWhy() throws Exception {
        Activity a = openList();
        replyFailure("ApiProductCategory/categoryOrderChange", "排序失败");
        // Moving row 1 up also asks for `b2,a1`, but the refused reply leaves a1 first on screen
        // and shows the server's message in a dialog.
        action(a, 1, 1);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing()
                && "排序失败".equals(String.valueOf(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText())));
        assertTrue(lastRequest("categoryOrderChange").contains("\"sort_order\":\"b2,a1\""));
        assertEquals("茶叶", name(a, 0));
    }
}

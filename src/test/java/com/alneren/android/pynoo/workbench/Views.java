/*
 * Test helpers for Robolectric screens. text walks a view tree depth first and joins the text of
 * each visible TextView, one per line. confirmLatestDialog clicks the positive button of the
 * dialog Robolectric recorded last.
 */
package com.alneren.android.pynoo.workbench;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Collects the text of every visible TextView under a view, for assertions on a screen. */
final class Views {
    private Views() {
    }

    /** Presses the positive button of the dialog shown last (a MaterialDialog or a platform AlertDialog). */
    static void confirmLatestDialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog instanceof com.afollestad.materialdialogs.MaterialDialog) {
            ((com.afollestad.materialdialogs.MaterialDialog) dialog)
                    .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE stops the walk for its whole subtree, so children of a hidden
        // container are skipped even when they are VISIBLE themselves.
        if (view.getVisibility() != View.VISIBLE) return;
        // EditText and Button extend TextView, so their text is collected too.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}

/*
 * Lets tests reach a screen through its link instead of naming its class. Whichever activity the
 * manifest resolves for the intent is built with that same intent and driven through setup before
 * it is returned.
 */
package com.alneren.android.pynoo.workbench;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.alneren.android.pynoo.utils.SystemUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens a pynoo:// link the way the app does: SystemUtil.getUrlIntent, resolved by the manifest. */
final class Routes {
    private Routes() {
    }

    @SuppressWarnings("unchecked")
    static Activity open(String url) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = SystemUtil.getUrlIntent(app, url);
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        // Class.forName yields an unchecked class, hence the suppression on the method.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}

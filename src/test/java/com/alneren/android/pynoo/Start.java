/*
 * Drives the app end to end under Robolectric with native graphics, against a StubServer serving a
 * checked-in data folder. MainActivity is launched twice: the first start records the guide, and
 * the second goes through login. The login result is handed back to MainActivity, and then every
 * tab is visited. Robolectric only records activity starts, so each next activity is built by hand
 * from the recorded intent. show idles, prints the visible text and renders the window to a
 * numbered PNG.
 */
package com.alneren.android.pynoo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.alneren.android.pynoo.controllers.MainActivity;
import com.alneren.android.pynoo.controllers.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import backend.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start (not part of the test suite): runs the launcher as a phone would, against the backend
 * stand-in serving stubs/backend/data, and prints each screen's text and writes its screenshot to target/.
 * Run: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    static {
        // Same default as in BackendTest, repeated because this class does not extend it; an
        // explicit setting is kept.
        if (System.getProperty("pynoo.server") == null) {
            System.setProperty("pynoo.server", "http://127.0.0.1:" + BackendTest.PORT);
        }
    }

    /**
     * Numbers the screenshots; it is incremented before use, so the files are start-1.png,
     * start-2.png and so on.
     */
    private int shot = 0;

    @Test
    public void start() throws Exception {
        // The path is relative to the working directory, so the run must start from the project
        // root.
        StubServer server = StubServer.start(new File("stubs/backend/data"), BackendTest.PORT);
        try {
            // First start: the guide.
            Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The first launch records the next start instead of running it; open builds that
            // activity from the intent.
            show(open(shadowOf(main).getNextStartedActivity()));
            // Next start: the login screen, then the main tabs.
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Login is started for a result, so its intent is kept to pair the result with the
            // request later.
            ShadowActivity.IntentForResult forLogin = shadowOf(main).getNextStartedActivityForResult();
            Activity login = open(forLogin.intent);
            show(login);
            ((EditText) login.findViewById(R.id.etphoneForLoginMain)).setText("13800000000");
            ((EditText) login.findViewById(R.id.etPassForLoginMain)).setText("123456");
            ((CheckBox) login.findViewById(R.id.check_user)).setChecked(true);
            login.findViewById(R.id.btloginForLoginMain).performClick();
            // Polls up to 100 times at 50 ms each, about 5 s, for login to finish; after that the
            // run goes on regardless.
            for (int i = 0; i < 100 && !login.isFinishing(); i++) idle(50);
            // Hands login's result code to MainActivity as a device would, and MainActivity then
            // records the start of the tab screen.
            shadowOf(main).receiveResult(forLogin.intent, shadowOf(login).getResultCode(), null);
            Activity tabs = open(shadowOf(main).getNextStartedActivity());
            TabHost tabHost = (TabHost) tabs.findViewById(android.R.id.tabhost);
            // Each tab is selected in turn and its screen captured separately.
            for (int i = 0; i < tabHost.getTabWidget().getTabCount(); i++) {
                tabHost.setCurrentTab(i);
                show(tabs);
            }
        } finally {
            // Stops the server even if a step throws, so the port is freed.
            server.stop();
        }
    }

    private Activity open(Intent intent) throws Exception {
        // The intent must name an explicit component, because the class to build is taken from it.
        Class<?> cls = Class.forName(intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Activity a = Robolectric.buildActivity((Class<Activity>) cls, intent).setup().get();
        return a;
    }

    private void idle(long ms) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(ms);
    }

    private void show(Activity a) throws Exception {
        // 30 rounds of idling plus 50 ms, about 1.5 s, let replies arrive and the UI update before
        // capturing.
        for (int i = 0; i < 30; i++) idle(50);
        View root = a.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("=== " + a.getClass().getSimpleName() + " ===\n" + text);
        // The bitmap takes the decor view's laid-out size; a width or height of zero makes
        // createBitmap throw.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream("target/start-" + (++shot) + ".png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void collect(View v, StringBuilder text) {
        // Hidden or gone subtrees are skipped as a whole, and TextViews with empty text add
        // nothing.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            text.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), text);
        }
    }
}

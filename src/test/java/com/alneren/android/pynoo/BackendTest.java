/*
 * Base class for Robolectric tests that talk to a local StubServer over HTTP. A static block sets
 * the app's server address before any test runs. Each test gets a fresh data folder for the server
 * to serve, and reply and replyFailure write JSON files into it, keyed by API path. Tests then
 * drive the UI and wait with waitUntil or settle, which idle the main looper while polling,
 * because replies are handled on other threads and posted back. Teardown waits for requests to
 * stop before stopping the server.
 */
package com.alneren.android.pynoo;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import backend.StubServer;

import org.junit.Assert;
import static org.robolectric.Shadows.shadowOf;

/** Runs a test against the backend stand-in, to which Constants.URL points, with data that the test writes. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    /** The stand-in's port: the setting "pynoo.port" (8089 by default); the app is pointed at it. */
    protected static final int PORT = Integer.getInteger("pynoo.port", StubServer.DEFAULT_PORT);

    static {
        if (System.getProperty("pynoo.server") == null) {
            System.setProperty("pynoo.server", "http://127.0.0.1:" + PORT);
        }
    }

    /**
     * The rule creates a new folder before each test and deletes it afterwards, so reply files
     * never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected StubServer server;
    protected File data;

    @Before
    public void startServer() throws Exception {
        data = tmp.newFolder("data");
        // Every test reuses the same PORT, which relies on stopServer having stopped the previous
        // test's server.
        server = StubServer.start(data, PORT);
    }

    /** Lets what the test asked for be answered and handled before the stand-in stops, so nothing reaches the next test. */
    @After
    public void stopServer() throws Exception {
        // There is no minimum wait, only a 300 ms gap with no new request; a request seen at 250
        // ms pushes the end to about 550 ms.
        awaitQuiet(0, 300);
        server.stop();
    }

    /** Lets the window that holds the view be laid out, then fails unless the view shows: a height, and its word or picture. */
    protected static void assertShows(android.view.View view) {
        // Runs posted tasks first, so pending inflation and layout callbacks have happened before
        // sizes are read.
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View root = view.getRootView();
        // Robolectric can leave the window unmeasured, so the root gets an exact 1080x1920 measure
        // and layout in that case.
        if (root.getHeight() == 0 || view.isLayoutRequested()) {
            root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
        // isShown needs this view and every ancestor to be VISIBLE and attached; a positive height
        // proves layout gave it space.
        Assert.assertTrue("not shown", view.isShown() && view.getHeight() > 0);
        if (view instanceof android.widget.TextView) Assert.assertTrue("no word", ((android.widget.TextView) view).getText().length() > 0);
        if (view instanceof android.widget.ImageView) Assert.assertNotNull("no picture", ((android.widget.ImageView) view).getDrawable());
    }

    /** Makes the stand-in answer the API path with {"state":1,"data":json}. */
    protected void reply(String path, String json) throws Exception {
        // json is inserted as given, so it must itself be a JSON value, such as "[]" or an array
        // of objects.
        write(path, "{\"state\":1,\"data\":" + json + "}");
    }

    /** Makes the stand-in answer the API path with the failure envelope and this message. */
    protected void replyFailure(String path, String detail) throws Exception {
        // state is always 0 and code always 1; detail is placed between the quotes exactly as
        // given.
        write(path, "{\"state\":0,\"code\":1,\"detail\":\"" + detail + "\"}");
    }

    private void write(String path, String body) throws Exception {
        // A path such as "ApiMember/doEditPwd_V2" becomes data/ApiMember/doEditPwd_V2.json, and
        // mkdirs creates the ApiMember folder.
        File f = new File(data, path + ".json");
        f.getParentFile().mkdirs();
        // A second write for the same path replaces the file, so the last reply wins.
        Files.write(f.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /** Idles the main looper until the condition holds (replies arrive on other threads), failing after 10 s. */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked only after idling, so callbacks posted from network threads
            // have already run.
            if (condition.call()) return;
            Thread.sleep(20);
        }
        // Reached only when the condition stayed false for the whole 10 s.
        Assert.fail("condition not met in time");
    }

    /**
     * Idles the main looper until the stand-in has had no new request for 700 ms (and at least 1.5 s in all),
     * so that every reply to what was asked has been handled.
     */
    protected void settle() throws Exception {
        awaitQuiet(1500, 700);
    }

    /**
     * Loops until atLeast ms have passed since the start and quiet ms have passed since the
     * request count last changed. With 1500 and 700 and requests at 200 and 1000 ms, the quiet
     * clock restarts at 1000 and the loop ends near 1700 ms.
     */
    private void awaitQuiet(long atLeast, long quiet) throws Exception {
        long start = System.currentTimeMillis();
        long quietSince = start;
        // Only the number of requests is compared, so any new request restarts the quiet period.
        int seen = server.requests().size();
        while (System.currentTimeMillis() - start < atLeast || System.currentTimeMillis() - quietSince < quiet) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            int now = server.requests().size();
            if (now != seen) {
                seen = now;
                quietSince = System.currentTimeMillis();
            }
        }
        // A final idle runs whatever was posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Base class for account flow tests. Before each test it clears the Member singleton and its saved
 * file, and resets Shop's private singleton by reflection. Helpers read the activity starts
 * recorded on the application shadow and find the requests the stub server logged for an API path.
 */
package com.alneren.android.pynoo.account;

import android.content.Intent;
import android.os.Environment;

import com.alneren.android.pynoo.BackendTest;
import com.alneren.android.pynoo.models.Member;
import com.alneren.android.pynoo.models.Shop;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/** Starts each account test with no saved member and no shop (both are process-wide singletons). */
public abstract class AccountTestBase extends BackendTest {

    @Before
    public void forgetMember() throws Exception {
        Member.mInstance = null;
        // Deleting the saved file too keeps the member from being reloaded from disk; if the file
        // is already missing, delete just returns false.
        new File(Environment.getExternalStorageDirectory(), "pynoo/files/Member").delete();
        // The field is private, hence reflection; the null target in set works because the field
        // is static.
        Field shop = Shop.class.getDeclaredField("mInstance");
        shop.setAccessible(true);
        shop.set(null, null);
    }

    /** Takes every activity start recorded so far (they are recorded app-wide) and returns the last, or null. */
    protected Intent started() {
        Intent last = null;
        Intent next;
        // Draining the queue returns each recorded start only once and throws away all but the
        // last.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            last = next;
        }
        return last;
    }

    /** Whether an activity start is waiting to be taken by started(). */
    protected boolean anyStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    /** The request that the stand-in got for one API path. */
    protected String requestOf(String path) {
        for (String r : server.requests()) {
            // Substring match that returns the earliest request, so a shorter path also matches
            // longer paths that contain it.
            if (r.contains("/" + path)) return r;
        }
        return null;
    }
}

package com.alneren.android.pynoo.account;

import android.os.Environment;

import com.alneren.android.pynoo.BackendTest;
import com.alneren.android.pynoo.models.Member;
import com.alneren.android.pynoo.models.Shop;

import org.junit.Before;

import java.io.File;
import java.lang.reflect.Field;

/** Starts each account test with no saved member and no shop (both are process-wide singletons). */
public abstract class AccountTestBase extends BackendTest {

    @Before
    public void forgetMember() throws Exception {
        Member.mInstance = null;
        new File(Environment.getExternalStorageDirectory(), "pynoo/files/Member").delete();
        Field shop = Shop.class.getDeclaredField("mInstance");
        shop.setAccessible(true);
        shop.set(null, null);
    }

    /** The requests that the stand-in got for one API path. */
    protected String requestOf(String path) {
        for (String r : server.requests()) {
            if (r.contains("/" + path)) return r;
        }
        return null;
    }
}

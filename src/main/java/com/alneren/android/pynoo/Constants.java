/*
 * Holds app-wide values that screens read and write directly as static fields: page sizes for
 * paged lists, the server address, mutable flags and a registry of tab views. A change made by one
 * screen is seen by every other screen.
 */
package com.alneren.android.pynoo;

import java.util.HashMap;

public class Constants {
    public static final int PageSize = 20;
    public static final int PageSize10 = 10;

    /** Set when products were imported from the source centre, so that the product list reloads. */
    public static boolean IsImportSourceCenter = false;

    /** The tab views of the main screen, by tab title (for badges). */
    public static HashMap<String, Object> tabTag = new HashMap<String, Object>();

    public static class URL {
        /** The server: the setting "pynoo.server" (a system property), by default this machine. */
        public static final String BaseUrl = System.getProperty("pynoo.server", "http://127.0.0.1:8089");
        public static final String ApiUrl = BaseUrl + "/";
    }

    public static class TeacherRelevance {
        /**
         * Static and mutable, so one screen's setting stays in force for all screens until it is
         * reset.
         */
        public static boolean IsRelevanceTeacher = false;
        public static String Formulation = "";
    }

    public enum RequestCodes {
        ASK_CAMERA, ASK_CONTACTS, ADD_MOULD, ORDER_PREVIEW
    }
}

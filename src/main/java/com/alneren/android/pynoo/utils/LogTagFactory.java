/*
 * Builds log tags as "Pynoo-" plus the given class's simple name.
 */
package com.alneren.android.pynoo.utils;

public class LogTagFactory {


    public static String tagName(Class clazz) {
        return "Pynoo" + "-" + clazz.getSimpleName();
    }


}

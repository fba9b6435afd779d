/*
 * Wraps one private SharedPreferences file named "pynoo" for reading and writing strings, ints,
 * longs and booleans. Each call reopens that file by name, and writers commit through apply(), so
 * a change is visible to later reads in the process at once while the disk write happens in the
 * background. Overloads that take a resource id resolve it to a string key first and then delegate
 * to the string-key version, so both forms address the same entry.
 */
package com.alneren.android.pynoo.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Pref {

    // 保存一个String 到 SharedPreferences
    public static void saveString(String key, String val, Context context){
        SharedPreferences prefs = context.getSharedPreferences("pynoo",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, val);
        editor.apply();
    }
    /**
     * The resource id only names the key; the value is stored under the resolved string, the same
     * entry saveString(String, ...) writes.
     */
    public static void saveString(int keyId, String val, Context context){
        String key = context.getResources().getString(keyId);
        saveString(key, val, context);
    }


    public static String getString(int keyId, Context context){
        SharedPreferences prefs = context.getSharedPreferences("pynoo",
                Context.MODE_PRIVATE);

        // Unlike the string-key overload, a missing entry yields null here rather than an empty
        // string; the key is resolved through the two-argument getString, which takes context as a
        // format argument.
        return prefs.getString(context.getResources().getString(keyId, context), null);

    }

    public static String getString(String key, Context context){

        SharedPreferences prefs = context.getSharedPreferences("pynoo",
                Context.MODE_PRIVATE);
        // Absent keys come back as an empty string, so a stored empty value cannot be told apart
        // from no value.
        return prefs.getString(key, "");
    }



    // 保存一个int 到 SharedPreferences
    public static void saveInt(int keyId, int val, Context context){
        String key = context.getResources().getString(keyId);
        saveInt(key, val, context);
    }
    public static void saveInt(String key, int val, Context context){
        SharedPreferences prefs = context.getSharedPreferences("pynoo",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, val);
        editor.apply();
    }


    public static int getInt(String key, Context context){
        SharedPreferences prefs = context.getSharedPreferences("pynoo",
                Context.MODE_PRIVATE);

        // Returns -1 when the key is absent, so a stored -1 looks the same as a missing entry.
        return prefs.getInt(key, -1);
    }
    public static long getLong(String key, Context context, long defaultVal){
        SharedPreferences prefs = context.getSharedPreferences("pynoo",
                Context.MODE_PRIVATE);

        return prefs.getLong(key, defaultVal);
    }





    // 保存一个 long 到 SharedPreferences
    public static void saveLong(String key, Context context, long val){
        // The parameter order here is key, context, value, unlike the other savers, which put the
        // value before the context.
        SharedPreferences prefs = context.getSharedPreferences("pynoo",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, val);
        editor.apply();
    }





    // 保存一个boolean 到 SharedPreferences
    public static void saveBoolean(String key, boolean val, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pynoo",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, val);
        editor.apply();
    }
    public static void saveBoolean(int keyId, boolean val, Context context) {
        String key = context.getString(keyId);
        saveBoolean(key, val, context);
    }


    public static boolean getBoolean(String key, boolean defVal, Context context){
        SharedPreferences prefs = context.getSharedPreferences("pynoo", Context.MODE_PRIVATE);

        return prefs.getBoolean(key, defVal);
    }
    public static boolean getBoolean(int keyId, boolean defVal, Context context) {
        return getBoolean(context.getString(keyId), defVal, context);
    }
}

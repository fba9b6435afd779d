/*
 * Static helpers for checking discount price and stock input with toast feedback, rounding values,
 * stepping counts up to a multiple of five, reading the app's version and channel, and setting a
 * dialog's showing flag. Each method stands alone. When their lookups fail, the version readers
 * fall back to "0" or 0 and the channel reader returns an empty string.
 */
package com.alneren.android.pynoo.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alneren.android.pynoo.R;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Utils {

    /**
     * 添加商品折扣时，判断库存和价格
     */
    public static boolean getModelState(String pricCuxiao, String stock, Context context) {
        // Empty inputs skip their checks. A price with more than two digits after the point, such
        // as "1.234" (5 - 1 - 1 = 3), or a zero value like "0." or ".00" shows a toast and returns
        // false; a stock string longer than seven characters does the same.
        if (!pricCuxiao.equals("") && pricCuxiao.contains(".")) {
            int index = pricCuxiao.indexOf(".");
            if (pricCuxiao.length() - 1 - index > 2) {
                SystemUtil.showToast(context, R.string.toast_point_less_two);
                return false;
            } else if (pricCuxiao.equals("0.") || pricCuxiao.equals("0.0")
                    || pricCuxiao.equals("0.00") || pricCuxiao.equals(".0")
                    || pricCuxiao.equals(".00")) {
                SystemUtil.showToast(context, R.string.toast_write_right_price);
                return false;
            }
        }

        if (!stock.equals("")) {
            if (stock.length() > 7) {
                SystemUtil.showToast(context, R.string.toast_stock_less_seven);
                return false;
            }
        }
        return true;
    }

    /**
     * 保留小数点两位
     */
    public static double convert(double d) {
        // Rounds half up to two decimals: 3.14159 becomes 314.159, which rounds to 314 and returns
        // 3.14.
        return Math.round(d * 100) / 100.0;
    }

    /**
     * 获取最接近当前数量的5的整数数或者10整数倍
     *
     * @param size 当前数量
     * @return 取最接近的size
     */
    public static int getMaximum(final int size) {
        // Multiples of 10 are returned as they are; any other value steps up to the next multiple
        // of 5, so 23 gives 25, 26 gives 30, and 25 gives 30 rather than itself.
        if (size % 10 == 0) {
            return size;
        } else {
            int mmm = size;
            for (int i = 0; i < 10; i++) {
                mmm = mmm + 1;
                if (mmm % 5 == 0) {
                    return mmm;
                }
            }
        }
        return size;
    }

    /**
     * 获取当前版本name
     */
    public static String getVersionName(Context context) {
        PackageInfo packageInfo;
        // A null context or a failed package lookup leaves the default "0".
        String versionName = "0";
        if (context == null) {
            return versionName;
        }
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取当前版本code
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        PackageInfo packageInfo;
        if (context == null) {
            return versionCode;
        }
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取渠道名称
     */
    public static String getChannel(Context context) {
        String channel = "";
        // Opens the installed APK as a zip archive and keeps the name of the first entry that
        // starts with META-INF/uulianchannel_.
        String apkPath = context.getApplicationInfo().sourceDir;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(apkPath);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith("META-INF/uulianchannel_")) {
                    channel = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (zipfile != null) {
                    zipfile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The result is everything after the first underscore, so later underscores are kept. With
        // no matching entry, or nothing after the prefix, the split has fewer than two parts and
        // an empty string is returned.
        String[] split = channel.split("_");
        if (split.length >= 2) {
            return channel.substring(split[0].length() + 1);
        }
        return "";
    }

    /**
     * 通过反射修改父类的 mShowing 属性值
     */
    public static void IsShowDialog(boolean isShow, DialogInterface dialog) {
        try {
            // Looks up mShowing on the direct superclass of the dialog's class and sets it by
            // reflection; any failure is printed and ignored.
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, isShow);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

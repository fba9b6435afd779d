/*
 * Saves and restores objects with Java serialization, and reads app assets and drawables by name.
 * saveToFile, getFileObj and saveFileCart all go through writeObject or readObject. These create
 * missing parent folders, log I/O failures instead of throwing, and close their streams in a
 * finally block through closeQuietly. readObject refuses any class descriptor other than Member.
 * getFileObj therefore returns null for a file holding anything else, as well as for a missing or
 * unreadable file.
 */
package com.alneren.android.pynoo.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.alneren.android.pynoo.models.Cart;
import com.alneren.android.pynoo.models.Member;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;

/**
 * Objects saved by name (saveToFile / getFileObj) are Java-serialized into the app's folder on the
 * external storage, pynoo/files/<name>; the cart goes to the app's private files folder.
 */
public class FileUtil {
    private static final String TAG = LogTagFactory.tagName(FileUtil.class);

    private static File getObjectDir() {
        // The folder sits under the external storage root, not in an app-specific directory.
        return new File(Environment.getExternalStorageDirectory(), "pynoo" + File.separator + "files");
    }

    /**
     * 保存对象到文件，对象需可序列化；写入失败只记日志。
     */
    public static void saveToFile(Object obj, String fileName) {
        writeObject(new File(getObjectDir(), fileName), obj);
    }

    /**
     * 读出 saveToFile 保存的对象；文件不存在或读取失败时返回 null。
     */
    public static Object getFileObj(String fileName) {
        return readObject(new File(getObjectDir(), fileName));
    }

    /**
     * 保存购物车商品列表
     */
    public static void saveFileCart(ArrayList<Cart> cartList, Context context) {
        // Written to a file named "cart" in the internal files folder, which needs no storage
        // permission.
        writeObject(new File(context.getFilesDir(), "cart"), cartList);
    }

    /**
     * 读取 assets 下的 json 文件，按 UTF-8 返回全文；读取失败时返回 ""。
     */
    public static String readJsonString(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The bytes are collected in 4 KB chunks and decoded once at the end, so a multibyte
            // UTF-8 character split across two chunks still decodes correctly.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "read " + fileName + " failed: " + e.getMessage());
            return "";
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * 按名字取 drawable 资源，例如 "ic_launcher" 得到 R.drawable.ic_launcher；没有该资源时返回 null。
     */
    public static Drawable getDrawable(Context context, String name) {
        if (name == null) {
            return null;
        }
        // getIdentifier returns 0 when no drawable has that name in this package, which the next
        // check turns into null.
        int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (resId == 0) {
            return null;
        }
        return ContextCompat.getDrawable(context, resId);
    }

    private static void writeObject(File file, Object obj) {
        ObjectOutputStream out = null;
        try {
            File dir = file.getParentFile();
            // The result of mkdirs is not checked. If the folder still cannot be made, opening the
            // stream throws and the failure is only logged.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(obj);
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "save " + file + " failed: " + e.getMessage());
        } finally {
            closeQuietly(out);
        }
    }

    private static Object readObject(File file) {
        // A missing file returns null without logging, unlike a read failure.
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file)) {
                // Only the Member that saveToFile is given is read back (a saved String needs no class).
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!Member.class.getName().equals(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "not a saved object");
                    }
                    return super.resolveClass(desc);
                }
            };
            // A rejected class surfaces as InvalidClassException, an IOException, so it is logged
            // and yields null like any other read failure.
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            Log.e(TAG, "read " + file + " failed: " + e.getMessage());
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Close errors are printed rather than thrown, so closing in a finally block never replaces
     * the caller's return value.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Shows an alert dialog with the given title and message plus confirm and cancel buttons, and runs
 * a caller-supplied callback only when confirm is pressed.
 */
package com.alneren.android.pynoo.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.alneren.android.pynoo.R;

public class UtilsDialogCallBack {

    /**
     * 弹出提示框
     */
    public static void showDialog(final Context context, String title, String sContent,
                                       final ResultCallBack loginSuccessCallBack) {
        // The callback may be null, in which case confirming runs nothing; the cancel button is
        // given no listener.
        new AlertDialogWrapper.Builder(context).setTitle(title).setMessage(sContent)
                .setPositiveButton(context.getString(R.string.text_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (loginSuccessCallBack != null) {
                            loginSuccessCallBack.callback();
                        }
                    }
                })
                .setNegativeButton(context.getString(R.string.text_cancel), null).show();
    }

    /**
     * Single-method hook the caller implements to act on confirmation.
     */
    public interface ResultCallBack {
        void callback();
    }
}

/*
 * Sends the stored push device token binding to the server only when a token exists; without one
 * it does nothing, and both the success and failure results of the request are ignored.
 */
package com.alneren.android.pynoo.utils;

import android.content.Context;

import com.alneren.android.pynoo.service.APIMessageRequest;
import com.alneren.android.pynoo.service.ICHttpManager;

public class UMengUtils {
    public static void bindUMengPush(Context context) {
        if (StringUtil.isEmpty(Pref.getString("pushDeviceToken", context))) {
            return;
        }
        APIMessageRequest.setUMengPush(context, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onFailure(Object t, Object errorNo) {
            }

            @Override
            public void onSuccess(Object t, Object errorNo) {
            }
        });
    }
}

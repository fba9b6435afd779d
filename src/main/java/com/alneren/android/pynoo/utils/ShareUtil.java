/*
 * Starts social shares through the ShareManager singleton and handles its completion callback by
 * showing a toast and closing the share popup and the progress dialog. Status 0 is reported as
 * completed, 2 as canceled and 1 as failed, and any other status matches no case. The first
 * overload takes ready-made ShareParams and returns its progress dialog to the caller. The second
 * builds the params itself from a URL, title, content and image.
 */
package com.alneren.android.pynoo.utils;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.components.share.ShareManager;
import com.alneren.android.pynoo.components.share.ShareParams;
import com.alneren.android.pynoo.components.share.SharePopupWindow;

public class ShareUtil {

    /**
     * @param shareParams 分享参数
     */
    public static MaterialDialog shareToSocial(final Context context, ShareParams shareParams,
                                               final SharePopupWindow popupWindow, int shareTo) {

        // The dialog is shown before the share starts and stays up until the callback dismisses
        // it; for a status other than 0, 1 or 2, neither it nor the popup is dismissed.
        final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(context, null, context
                .getString(R.string.starting_share));

        ShareManager.getInstance().share(context, shareParams, new ShareManager.ShareManagerCallback() {
            @Override
            public void onShareComplete(int status, Integer platformId, String message) {
                switch (status) {
                    case 0:
                        SystemUtil.showToast(context, R.string.share_completed);
                        progressDialog.dismiss();
                        popupWindow.dismiss();
                        break;
                    case 2:
                        SystemUtil.showToast(context, R.string.share_canceled);
                        progressDialog.dismiss();
                        popupWindow.dismiss();
                        break;
                    case 1:
                        SystemUtil.showToast(context, R.string.share_failed);
                        progressDialog.dismiss();
                        popupWindow.dismiss();
                        break;
                }

            }
        });
        return progressDialog;
    }

    public static void shareToSocial(final Context context, final SharePopupWindow popupWindow, int
            shareTo, String shareURL, String shareTitle, String shareContent, String imageURL) {


        final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(context);

        ShareParams shareParams = buildShareParams(shareTo, shareURL, shareTitle, shareContent, imageURL);

        ShareManager.getInstance().share(context, shareParams, new ShareManager.ShareManagerCallback() {
            @Override
            public void onShareComplete(int status, Integer platformId, String message) {
                // Here the progress dialog is dismissed before the status switch, so it closes for
                // every status, unlike in the first overload.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                switch (status) {
                    case 0:
                        SystemUtil.showToast(context, R.string.share_success);
                        popupWindow.dismiss();
                        break;
                    case 2:
                        SystemUtil.showToast(context, R.string.share_canceled);
                        popupWindow.dismiss();
                        break;
                    case 1:
                        // When the manager supplies a failure message, it is shown in place of the
                        // generic failed text.
                        SystemUtil.showToast(context, message == null ? context.getString(R.string.share_failed) :
                                message);
                        popupWindow.dismiss();
                        break;
                }
            }
        });

    }

    //构造分享用参数
    private static ShareParams buildShareParams(int shareTo, String shareURL, String shareTitle, String
            shareContent, String imageURL) {
        ShareParams shareParams = new ShareParams();
        shareParams.shareURL = shareURL;
        shareParams.title = shareTitle;
        // For shareTo 3 the URL is joined straight onto the content with no separator, so any
        // space wanted between them must already end shareContent; other targets get the content
        // unchanged and the URL only in shareURL.
        if (shareTo == 3) {
            shareParams.content = shareContent + shareURL;
        } else {
            shareParams.content = shareContent;
        }
        shareParams.imageURL = imageURL;
        // shareType is fixed at 4 for every share built here, whatever the target.
        shareParams.shareType = 4;
        shareParams.shareTo = shareTo;
        return shareParams;
    }


}

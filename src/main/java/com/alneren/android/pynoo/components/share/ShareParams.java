/*
 * Plain data with public fields and no logic. Every field except imageData survives Java
 * serialization.
 */
package com.alneren.android.pynoo.components.share;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * What one share sends: filled by the screens, read by ShareManager and sent to the server by
 * APIPublicRequest.saveShareInfo. Serializable because it is passed as the "shareParams" extra.
 */
public class ShareParams implements Serializable {

    /** Target: 1 Wechat, 2 WechatMoments, 3 SinaWeibo, 4 QZone, 5 QQ. */
    public int shareTo;
    /** What is shared (shop, goods, brand, ...), sent as share_type. */
    public int shareType;
    /** Id of the shared item, sent as share_info. */
    public String shareInfo;
    /** Whether the shared image shows a QR code, sent as is_qrcode. */
    public boolean isQRCode;
    /**
     * These strings have no defaults, so an unset one is null, before and after passing through an
     * Intent.
     */
    public String title;
    public String content;
    public String shareURL;
    public String imageURL;
    public String imageLocalPath;
    /** Not carried through Intents; ShareManager fills the platform's image itself. */
    public transient Bitmap imageData;
    /** Set by ShareManager for each share. */
    public String linkId;
}

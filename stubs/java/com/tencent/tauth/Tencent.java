// Stand-in for the QQ SDK's com.tencent.tauth.Tencent (served by no Maven registry). Opens a QQ
// chat the way the SDK does, through QQ's mqqwpa:// link; with no QQ client on the machine it
// tells the user so and returns an error code.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class Tencent {

    /**
     * appId is only stored; no member of this stub reads it, while the SDK's Tencent uses it for
     * its login and sharing calls.
     */
    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /**
     * Opens a chat with the QQ number uin. Returns 0 when QQ took the request, -1 when no QQ
     * client is installed.
     */
    public int startWPAConversation(Activity activity, String uin, String sigt) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + Uri.encode(uin) + "&version=1"));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Toast.makeText(activity, "请安装QQ客户端", Toast.LENGTH_SHORT).show();
            return -1;
        }
        activity.startActivity(intent);
        return 0;
    }
}

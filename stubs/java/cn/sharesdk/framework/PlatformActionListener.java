// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformActionListener (ShareSDK is served by no
// Maven registry). The callbacks a platform reports an authorize or share action through.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}

// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb (ShareSDK is served by no Maven
// registry). Holds the account data a platform keeps after authorizing.
package cn.sharesdk.framework;

public class PlatformDb {

    private String userName = "";

    /** The authorized account's name; empty until an account has been stored. */
    public String getUserName() {
        return userName;
    }

    void putUserName(String userName) {
        this.userName = userName == null ? "" : userName;
    }
}

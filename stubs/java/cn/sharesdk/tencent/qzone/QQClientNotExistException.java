// Stand-in for ShareSDK's cn.sharesdk.tencent.qzone.QQClientNotExistException (ShareSDK is served
// by no Maven registry): the error a QQ platform reports when no QQ client is installed.
package cn.sharesdk.tencent.qzone;

public class QQClientNotExistException extends Exception {

    public QQClientNotExistException() {
        super();
    }
}

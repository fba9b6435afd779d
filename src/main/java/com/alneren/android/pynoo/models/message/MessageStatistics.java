/*
 * Flat bean for one row of the message-tab summary; all four values are text, and this class
 * checks or converts none of them.
 */
package com.alneren.android.pynoo.models.message;

/**
 * The summary of one message type on the message tab: type (1 business, 2 purchase, 3 refund,
 * 4 product, 5 system), unread count, latest text and time.
 */
public class MessageStatistics {
    private String type = "";//消息类型
    /**
     * Starts as "" rather than "0", so code that parses it as a number must handle the empty case,
     * which Integer.parseInt rejects.
     */
    private String count = "";//未读数
    private String desc = "";//最新消息内容
    private String time = "";//最新消息时间

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}

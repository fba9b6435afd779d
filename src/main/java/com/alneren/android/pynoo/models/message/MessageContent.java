/*
 * Bean tree for one page of messages: the outer object holds a list of Messages, and each Messages
 * holds header fields plus one Message body. The body's fields cover every message type at once,
 * so the ones a type doesn't use just keep their defaults. Values are kept as text with no
 * parsing. Getters hand back the stored objects and setters keep the reference given, so changes
 * made through getMessages() or getMessage() alter this page directly.
 */
package com.alneren.android.pynoo.models.message;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of messages of one type (the reply holding the "messages" array).
 */
public class MessageContent {
    /**
     * Starts as an empty list rather than null, so an empty page can be looped over without a
     * check, unless null is set through the setter.
     */
    private List<Messages> messages = new ArrayList<>();//消息列表

    public List<Messages> getMessages() {
        return messages;
    }

    public void setMessages(List<Messages> messages) {
        this.messages = messages;
    }

    /**
     * One message. is_read is "1" once read, "0" while unread; action is the link it opens.
     */
    public static class Messages {
        private String message_id = "";//消息ID
        private String title = "";//标题
        private String desc = "";//描述
        private String time = "";//时间
        /**
         * Defaults to "0", so a message whose is_read was never set counts as unread.
         */
        private String is_read = "0";//是否已读
        /**
         * Public and without accessors, so it is read and written directly. It is a separate field
         * from Message.action inside the body, and nothing here copies one into the other.
         */
        public String action;//跳转链接
        /**
         * Starts as an empty Message, so getMessage().getAmount() and similar calls on a fresh
         * instance give "" instead of throwing; a null passed to setMessage undoes this.
         */
        private Message message = new Message();//消息内容

        public String getMessage_id() {
            return message_id;
        }

        public void setMessage_id(String message_id) {
            this.message_id = message_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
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

        public String getIs_read() {
            return is_read;
        }

        public void setIs_read(String is_read) {
            this.is_read = is_read;
        }

        public Message getMessage() {
            return message;
        }

        public void setMessage(Message message) {
            this.message = message;
        }

        /**
         * The body of a message; which keys are set depends on the message type.
         */
        public static class Message {
            /**
             * The link and id fields (action, order_id, product_id, refund_id) and the two spec
             * fields start null, while display text starts as "". A null here means the value was
             * never set, and callers must check it before use.
             */
            private String action;//系统消息动作, e.g. link_student
            private String context = "";//系统消息内容
            private String order_id;//订单号
            private String ship_name = "";//买家
            /**
             * Amounts and counts are kept as text; nothing in this class parses or totals them, so
             * formatting stays with the screen that shows them.
             */
            private String amount = "";//金额
            private String item = "";//数量
            private String product_id;//商品ID
            private String product_name = "";//商品名称
            private String product_pic = "";//商品图片
            private String product_spec;//商品规格
            /**
             * Separate from product_spec above; both can be set on one body, and neither is
             * derived from the other.
             */
            private String spec;//规格(商品消息)
            private String refund_id;//退款单号
            private String refund_name = "";//退款人
            private String refund_amount = "";//退款金额

            public String getAction() {
                return action;
            }

            public void setAction(String action) {
                this.action = action;
            }

            public String getContext() {
                return context;
            }

            public void setContext(String context) {
                this.context = context;
            }

            public String getOrder_id() {
                return order_id;
            }

            public void setOrder_id(String order_id) {
                this.order_id = order_id;
            }

            public String getShip_name() {
                return ship_name;
            }

            public void setShip_name(String ship_name) {
                this.ship_name = ship_name;
            }

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public String getItem() {
                return item;
            }

            public void setItem(String item) {
                this.item = item;
            }

            public String getProduct_id() {
                return product_id;
            }

            public void setProduct_id(String product_id) {
                this.product_id = product_id;
            }

            public String getProduct_name() {
                return product_name;
            }

            public void setProduct_name(String product_name) {
                this.product_name = product_name;
            }

            public String getProduct_pic() {
                return product_pic;
            }

            public void setProduct_pic(String product_pic) {
                this.product_pic = product_pic;
            }

            public String getProduct_spec() {
                return product_spec;
            }

            public void setProduct_spec(String product_spec) {
                this.product_spec = product_spec;
            }

            public String getSpec() {
                return spec;
            }

            public void setSpec(String spec) {
                this.spec = spec;
            }

            public String getRefund_id() {
                return refund_id;
            }

            public void setRefund_id(String refund_id) {
                this.refund_id = refund_id;
            }

            public String getRefund_name() {
                return refund_name;
            }

            public void setRefund_name(String refund_name) {
                this.refund_name = refund_name;
            }

            public String getRefund_amount() {
                return refund_amount;
            }

            public void setRefund_amount(String refund_amount) {
                this.refund_amount = refund_amount;
            }
        }
    }
}

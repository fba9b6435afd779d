/*
 * Holds shopping-cart data. Each instance is one cart line: product, chosen spec, quantity, unit
 * price, freight and a selection flag. Static fields hold one shared set of delivery details and
 * the shared list of lines. Because the delivery fields and the list are static, every Cart sees
 * the same values, and Java serialization writes only the per-line instance fields, never the
 * address or the list.
 */
package com.alneren.android.pynoo.models;

import java.io.Serializable;
import java.util.ArrayList;

public class Cart implements Serializable {

    /**
     * The shared delivery fields start as empty strings rather than null, so they can be read
     * before anything sets them.
     */
    public static String consignee="";//收货人
    public static String mobile="";//手机号
    public static String province="";//省份
    public static String address="";//联系地址
    public static String city="";//城市
    public static String region="";//区县
    public static String memo="";//备注
    public static String weixin="";//微信
    public static String provinceid="";
    public static String cityid="";
    public static String regionid="";
    /**
     * There is one list for the whole process. setCartproducts swaps the reference itself, so code
     * still holding the old list no longer sees what later goes through the class.
     */
    public static ArrayList<Cart> cartproducts = new ArrayList<Cart>();//商品列表
    /**
     * Fixed so that saved lines can still be read back after the class changes; a new value makes
     * earlier serialized lines unreadable.
     */
    private static final long serialVersionUID = -6039603347942100878L;
    public String productid="";//商品ID
    public String productpic="";//商品图片
    public String productname="";//商品名称
    public String productcode="";//货号
    public String productmodelid="";//商品规格ID
    public String productmodelname="";//商品规格名称
    /**
     * Quantity starts at 0 and no setter bounds it. Count and price stay separate, and no line
     * total is computed in this class.
     */
    public int productcount=0;//商品数量
    public double productprice=0.00;//单价
    public double freight=0.00;//运费
    /**
     * The flag is compared as text, so checks must use equals on the string values rather than a
     * boolean test.
     */
    public String isCheck = "0";//0是没选中，1是已选中

    public static ArrayList<Cart> getCartproducts() {
        return cartproducts;
    }

    public static void setCartproducts(ArrayList<Cart> cartproducts) {
        Cart.cartproducts = cartproducts;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getProductpic() {
        return productpic;
    }

    public void setProductpic(String productpic) {
        this.productpic = productpic;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getProductcode() {
        return productcode;
    }

    public void setProductcode(String productcode) {
        this.productcode = productcode;
    }

    public String getProductmodelid() {
        return productmodelid;
    }

    public void setProductmodelid(String productmodelid) {
        this.productmodelid = productmodelid;
    }

    public String getProductmodelname() {
        return productmodelname;
    }

    public void setProductmodelname(String productmodelname) {
        this.productmodelname = productmodelname;
    }

    public int getProductcount() {
        return productcount;
    }

    public void setProductcount(int productcount) {
        this.productcount = productcount;
    }

    public double getProductprice() {
        return productprice;
    }

    public void setProductprice(double productprice) {
        this.productprice = productprice;
    }

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    public String getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(String isCheck) {
        this.isCheck = isCheck;
    }
}

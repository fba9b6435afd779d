/*
 * Holds one certificate's picture value as a string, "" until set, with a plain getter and setter.
 */
package com.alneren.android.pynoo.models;

/**
 * A shop certificate image (ApiShopBase/certificates); updateCertificates sends its "pic".
 */
public class Certificate {
    private String pic = "";//证书图片

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}

/*
 * Entry for one magazine issue with its price, titles and cover. version is an Integer, so it can
 * be null.
 */
package com.dorlavel.discovery.Object;

/**
 * One issue of files/magazines.js (a JSON array of these).
 */
public class Mag {
    public String productId;
    public int year;
    public int month;
    public int num;
    public String price;
    public String summary;
    public String title;
    public String titleEn;
    public String extraLink;
    public boolean isFree;
    public Integer version;
    public String coverUrl;

    /**
     * The mag id is the digits of productId, e.g. "com.dorlavel.mgz.jpn.1601" gives "1601".
     */
    public String magID() {
        // Needs a non-null productId, and every digit counts: "a1.b.1601" would give "11601".
        return productId.replaceAll("[^0-9]", "");
    }
}

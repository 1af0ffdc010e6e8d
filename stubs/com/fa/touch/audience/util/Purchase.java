/*
 * Stand-in for an owned item of the billing helper (part of the billing stand-in, see IabHelper).
 */
package com.fa.touch.audience.util;

public class Purchase {

    private final String sku;
    private final String packageName;

    Purchase(String sku, String packageName) {
        this.sku = sku;
        this.packageName = packageName;
    }

    public String getSku() {
        return sku;
    }

    public String getPackageName() {
        return packageName;
    }
}

/*
 * Stand-in for an owned item of the billing helper (part of the billing stand-in, see IabHelper).
 */
package com.fa.touch.audience.util;

public class Purchase {

    private final String sku;
    private final String packageName;
    private final String developerPayload;

    Purchase(String sku, String packageName, String developerPayload) {
        this.sku = sku;
        this.packageName = packageName;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}

/*
 * Stand-in for the billing helper's result (part of the billing stand-in, see IabHelper).
 */
package com.fa.touch.audience.util;

public class IabResult {

    private final boolean success;

    IabResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFailure() {
        return !success;
    }
}

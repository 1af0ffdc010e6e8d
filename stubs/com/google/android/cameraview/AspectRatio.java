/*
 * Stand-in for the cameraview library's AspectRatio (not served here): a width:height ratio,
 * shown as "4:3".
 */
package com.google.android.cameraview;

import java.io.Serializable;

public class AspectRatio implements Serializable {

    private final int x;
    private final int y;

    private AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * This stub does not reduce the ratio: of(8, 6) stays 8:6, whereas the library gives 4:3.
     */
    public static AspectRatio of(int x, int y) {
        return new AspectRatio(x, y);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AspectRatio && ((AspectRatio) o).x == x && ((AspectRatio) o).y == y;
    }

    @Override
    public int hashCode() {
        return x * 31 + y;
    }

    @Override
    public String toString() {
        return x + ":" + y;
    }
}

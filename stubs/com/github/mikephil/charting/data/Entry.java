// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.Entry (MPAndroidChart is not served).
package com.github.mikephil.charting.data;

public class Entry {
    /**
     * Final here; real entries allow setX/setY.
     */
    private final float x, y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override public String toString() {
        return "Entry, x: " + x + " y: " + y;
    }
}

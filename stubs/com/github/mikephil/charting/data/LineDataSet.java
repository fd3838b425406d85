// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.LineDataSet (MPAndroidChart is not served). Keeps its entries and looks.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {
    public enum Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    private List<Entry> mEntries;
    private int mColor = Color.rgb(140, 234, 255);
    private int mFillColor = Color.rgb(140, 234, 255);
    private float mLineWidth = 2.5f;
    private float mValueTextSize = 17f;
    private Mode mMode = Mode.LINEAR;

    /**
     * The label is dropped; the real data set keeps it for getLabel and the legend.
     */
    public LineDataSet(List<Entry> yVals, String label) {
        mEntries = yVals != null ? yVals : new ArrayList<>();
    }

    public List<Entry> getValues() {
        return mEntries;
    }

    public void setValues(List<Entry> values) {
        mEntries = values;
    }

    @Override public int getEntryCount() {
        return mEntries.size();
    }

    @Override public Entry getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    @Override public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    @Override public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineWidth(float width) {
        // Stored raw; the real data set caps it at 10 dp and converts it to pixels.
        mLineWidth = width;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public void setDrawValues(boolean enabled) {
    }

    public void setDrawFilled(boolean filled) {
    }

    public void setDrawCircles(boolean enabled) {
    }

    public Mode getMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }
}

// Stand-in for MPAndroidChart's com.github.mikephil.charting.utils.EntryXComparator (MPAndroidChart is not served). Orders entries by x.
package com.github.mikephil.charting.utils;

import com.github.mikephil.charting.data.Entry;

import java.util.Comparator;

public class EntryXComparator implements Comparator<Entry> {
    @Override
    public int compare(Entry entry1, Entry entry2) {
        float diff = entry1.getX() - entry2.getX();
        return diff == 0f ? 0 : diff > 0f ? 1 : -1;
    }
}

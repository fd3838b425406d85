// Stand-in for TickSeekBar's com.warkiz.tickseekbar.SeekParams (not served): where the thumb is.
package com.warkiz.tickseekbar;

/**
 * Only thumbPosition exists here, while TickSeekBar's SeekParams also carries progress, fromUser
 * and tickText.
 */
public class SeekParams {
    /** Index of the tick the thumb is on. */
    public int thumbPosition;

    SeekParams() {
    }
}

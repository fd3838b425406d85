// Stand-in for TickSeekBar's com.warkiz.tickseekbar.SeekParams (not served): where the thumb is.
package com.warkiz.tickseekbar;

public class SeekParams {
    public TickSeekBar seekBar;
    public int progress;
    /** Index of the tick the thumb is on. */
    public int thumbPosition;
    public boolean fromUser;

    SeekParams(TickSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}

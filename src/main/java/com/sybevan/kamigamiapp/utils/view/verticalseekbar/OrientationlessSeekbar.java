package com.sybevan.kamigamiapp.utils.view.verticalseekbar;

import android.widget.SeekBar;

/**
 * Wraps the throttle bar of the current layout, the portrait SeekBar or the landscape
 * VerticalSeekBar, whichever is not null, so callers need not know the orientation.
 */
public class OrientationlessSeekbar {

    private final SeekBar seekBar;

    public OrientationlessSeekbar(SeekBar portrait, VerticalSeekBar landscape) {
        // Portrait wins if both are given. If both are null, every later call throws
        // NullPointerException.
        this.seekBar = portrait != null ? portrait : landscape;
    }

    /**
     * The throttle percentage, 0..100.
     */
    public int getProgress() {
        return seekBar.getProgress();
    }

    public void setVisibility(int visibility) {
        seekBar.setVisibility(visibility);
    }
}

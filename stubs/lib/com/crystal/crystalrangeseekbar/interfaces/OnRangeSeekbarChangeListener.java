// Stand-in for the Crystal Range Seekbar library (com.crystal.crystalrangeseekbar): told the
// selected range when it changes, written from the app's calls.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}

// Stand-in for the Crystal Range Seekbar library (com.crystal.crystalrangeseekbar): told the
// selected value when it changes, written from the app's calls.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnSeekbarChangeListener {
    void valueChanged(Number value);
}

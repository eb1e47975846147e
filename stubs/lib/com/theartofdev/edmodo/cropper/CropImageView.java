// Stand-in for the Android Image Cropper library (com.theartofdev.edmodo.cropper), written from
// the app's calls: the app only uses the guidelines option of the crop screen.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    private CropImageView() {
    }

    /** When the crop screen shows its guide lines. */
    public enum Guidelines {
        OFF,
        ON_TOUCH,
        ON
    }
}

package com.mm.parentconcern.CustomView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Helpers for round pictures.
 */
public class RoundedImageView {

    /**
     * Scales the bitmap to radius x radius pixels and cuts it to a circle (transparent corners).
     */
    public static Bitmap getCroppedBitmap(Bitmap bmp, int radius) {
        // radius is the side length of the output, so it is the circle's diameter. For example,
        // 100 gives a 100x100 bitmap holding a circle of radius 50 px centred at (50, 50).
        Bitmap scaled;
        if (bmp.getWidth() != radius || bmp.getHeight() != radius) {
            // The final false means no bilinear filtering while scaling. The caller's bitmap is
            // never drawn on, only read.
            scaled = Bitmap.createScaledBitmap(bmp, radius, radius, false);
        } else {
            scaled = bmp;
        }
        Bitmap output = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, radius, radius);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        // Starts from a fully transparent canvas, so everything outside the circle stays
        // transparent.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(radius / 2f, radius / 2f, radius / 2f, paint);
        // The circle must be drawn first. SRC_IN keeps the bitmap's pixels only where that circle
        // is already opaque.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(scaled, rect, rect, paint);
        return output;
    }
}

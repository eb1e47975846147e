/*
 * Blurs a bitmap with a stack blur of radius 8 after shrinking each side to 40 percent. A
 * horizontal pass writes each pixel's blurred red, green and blue into separate arrays. A vertical
 * pass then blurs those arrays and writes the result into the pixel array, keeping each pixel's
 * alpha. The result is a new mutable bitmap at the reduced size; the input bitmap is never written
 * to.
 */
package com.mm.parentconcern.model;

import android.graphics.Bitmap;

public class Constants {
    private static final int BLUR_RADIUS = 8;
    private static final float BITMAP_SCALE = 0.4f;

    // Stack blur over a downscaled mutable copy of the bitmap
    public static Bitmap fastblur(Bitmap sentBitmap) {
        // Sides are rounded, so a 100 by 50 bitmap becomes 40 by 20. Each side must be at least 2
        // pixels, since 1 times 0.4 rounds to 0 and a zero size is rejected.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(sentBitmap, Math.round(sentBitmap.getWidth() * BITMAP_SCALE),
                Math.round(sentBitmap.getHeight() * BITMAP_SCALE), false);
        // setPixels at the end needs a mutable bitmap, which this copy is.
        Bitmap bitmap = scaledBitmap.copy(scaledBitmap.getConfig(), true);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int size = width * height;
        int[] pix = new int[size];
        bitmap.getPixels(pix, 0, width, 0, 0, width, height);
        int widthMax = width - 1;
        int heightMax = height - 1;
        int[] red = new int[size];
        int[] green = new int[size];
        int[] blue = new int[size];
        int[] edgeIndex = new int[Math.max(width, height)];

        // With radius 8 the window spans 17 pixels, and the weights 1, 2, ..., 9, ..., 2, 1 add up
        // to 81.
        int div = 2 * BLUR_RADIUS + 1;
        int divSum = (BLUR_RADIUS + 1) * (BLUR_RADIUS + 1);
        // lookup table from weighted sum to channel average
        int[] average = new int[256 * divSum];
        // The largest weighted sum is 255 times 81, which is 20655. That is below the 20736
        // entries, so every lookup stays in range and yields the sum divided by 81.
        for (int i = 0; i < 256 * divSum; i++) {
            average[i] = i / divSum;
        }
        // Ring buffer holding the 17 pixels of the current window, indexed through stackPointer.
        int[][] stack = new int[div][3];

        int yi = 0;
        int yw = 0;
        for (int y = 0; y < height; y++) {
            int rSum = 0, gSum = 0, bSum = 0;
            int rOutSum = 0, gOutSum = 0, bOutSum = 0;
            int rInSum = 0, gInSum = 0, bInSum = 0;
            // Pixels left of the edge repeat pixel 0. The center and left side start in the
            // outgoing sum, the right side in the incoming sum.
            for (int i = -BLUR_RADIUS; i <= BLUR_RADIUS; i++) {
                int p = pix[yi + Math.min(widthMax, Math.max(i, 0))];
                int[] entry = stack[i + BLUR_RADIUS];
                entry[0] = (p & 0xff0000) >> 16;
                entry[1] = (p & 0x00ff00) >> 8;
                entry[2] = p & 0x0000ff;
                int weight = BLUR_RADIUS + 1 - Math.abs(i);
                rSum += entry[0] * weight;
                gSum += entry[1] * weight;
                bSum += entry[2] * weight;
                if (i > 0) {
                    rInSum += entry[0];
                    gInSum += entry[1];
                    bInSum += entry[2];
                } else {
                    rOutSum += entry[0];
                    gOutSum += entry[1];
                    bOutSum += entry[2];
                }
            }
            int stackPointer = BLUR_RADIUS;
            for (int x = 0; x < width; x++) {
                red[yi] = average[rSum];
                green[yi] = average[gSum];
                blue[yi] = average[bSum];

                rSum -= rOutSum;
                gSum -= gOutSum;
                bSum -= bOutSum;

                // The slot after the center holds the leftmost pixel, for example (8-8+17)%17 = 0
                // at the start. That pixel leaves the window and its slot takes the pixel entering
                // on the right.
                int[] entry = stack[(stackPointer - BLUR_RADIUS + div) % div];
                rOutSum -= entry[0];
                gOutSum -= entry[1];
                bOutSum -= entry[2];

                if (y == 0) {
                    // This is the same for every row, so it is computed once on row 0. For width
                    // 40 and x 35 it is min(44, 39) = 39, clamping to the last column.
                    edgeIndex[x] = Math.min(x + BLUR_RADIUS + 1, widthMax);
                }
                int p = pix[yw + edgeIndex[x]];
                entry[0] = (p & 0xff0000) >> 16;
                entry[1] = (p & 0x00ff00) >> 8;
                entry[2] = p & 0x0000ff;

                rInSum += entry[0];
                gInSum += entry[1];
                bInSum += entry[2];

                rSum += rInSum;
                gSum += gInSum;
                bSum += bInSum;

                stackPointer = (stackPointer + 1) % div;
                // The new center pixel moves from the incoming sum to the outgoing sum.
                entry = stack[stackPointer];

                rOutSum += entry[0];
                gOutSum += entry[1];
                bOutSum += entry[2];

                rInSum -= entry[0];
                gInSum -= entry[1];
                bInSum -= entry[2];

                yi++;
            }
            yw += width;
        }

        for (int x = 0; x < width; x++) {
            int rSum = 0, gSum = 0, bSum = 0;
            int rOutSum = 0, gOutSum = 0, bOutSum = 0;
            int rInSum = 0, gInSum = 0, bInSum = 0;
            // Starts 8 rows above the top, and Math.max clamps those rows to row 0. yp stops
            // growing at heightMax, so short images keep reading their last row.
            int yp = -BLUR_RADIUS * width;
            for (int i = -BLUR_RADIUS; i <= BLUR_RADIUS; i++) {
                int index = Math.max(0, yp) + x;
                int[] entry = stack[i + BLUR_RADIUS];
                entry[0] = red[index];
                entry[1] = green[index];
                entry[2] = blue[index];
                int weight = BLUR_RADIUS + 1 - Math.abs(i);
                rSum += red[index] * weight;
                gSum += green[index] * weight;
                bSum += blue[index] * weight;
                if (i > 0) {
                    rInSum += entry[0];
                    gInSum += entry[1];
                    bInSum += entry[2];
                } else {
                    rOutSum += entry[0];
                    gOutSum += entry[1];
                    bOutSum += entry[2];
                }
                if (i < heightMax) {
                    yp += width;
                }
            }
            int index = x;
            int stackPointer = BLUR_RADIUS;
            for (int y = 0; y < height; y++) {
                // keep the original alpha
                pix[index] = (pix[index] & 0xff000000) | (average[rSum] << 16) | (average[gSum] << 8) | average[bSum];

                rSum -= rOutSum;
                gSum -= gOutSum;
                bSum -= bOutSum;

                int[] entry = stack[(stackPointer - BLUR_RADIUS + div) % div];
                rOutSum -= entry[0];
                gOutSum -= entry[1];
                bOutSum -= entry[2];

                if (x == 0) {
                    // Row offsets are computed on column 0 and reused for every later column.
                    edgeIndex[y] = Math.min(y + BLUR_RADIUS + 1, heightMax) * width;
                }
                int p = x + edgeIndex[y];
                entry[0] = red[p];
                entry[1] = green[p];
                entry[2] = blue[p];

                rInSum += entry[0];
                gInSum += entry[1];
                bInSum += entry[2];

                rSum += rInSum;
                gSum += gInSum;
                bSum += bInSum;

                stackPointer = (stackPointer + 1) % div;
                entry = stack[stackPointer];

                rOutSum += entry[0];
                gOutSum += entry[1];
                bOutSum += entry[2];

                rInSum -= entry[0];
                gInSum -= entry[1];
                bInSum -= entry[2];

                index += width;
            }
        }
        bitmap.setPixels(pix, 0, width, 0, 0, width, height);
        return bitmap;
    }
}

/*
 * Draws a filled colored circle with a white bold count centered in it, placed toward the upper
 * right using the drawable's bounds size. Callers set the number through setCount, which hides the
 * badge for counts below one, or setCountZero, which always shows it. Both methods request a
 * redraw, and draw does nothing until one of them has enabled drawing.
 */
package com.mm.parentconcern.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class BadgeDrawable extends Drawable {
    private Paint mBadgePaint;
    private Rect mTxtRect = new Rect();
    private int xAxis = 5;
    private int yAxis = 10;

    private String mCount = "";
    private boolean mWillDraw = false;

    private float mTextSize;
    private Paint mTextPaint;

    public BadgeDrawable(Context context, int color) {
        mTextSize = 18;
        mBadgePaint = new Paint();
        mBadgePaint.setColor(color);
        mBadgePaint.setAntiAlias(true);
        mBadgePaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!mWillDraw) {
            return;
        }

        Rect bounds = getBounds();
        // Worked example: 40x40 bounds give a width and height of 50, a radius of ((50/2)-1)/2 =
        // 12, a centerX of (50-12)+5 = 43 and a centerY of 12-15 = -3, so the circle's center sits
        // above the bounds' top edge.
        float width = bounds.right - bounds.left + 10;
        float height = bounds.bottom - bounds.top + 10;

        // Position the badge in the top-right quadrant of the icon.
        float radius = ((Math.min(width, height) / 2) - 1) / 2;
        float centerX = (width - radius) + xAxis;
        float centerY = radius - 15;

        // Draw badge circle.
        canvas.drawCircle(centerX, centerY, radius, mBadgePaint);

        // Draw badge count text inside the circle.
        mTextPaint.getTextBounds(mCount, 0, mCount.length(), mTxtRect);
        float textHeight = mTxtRect.bottom - mTxtRect.top;
        // getTextBounds measures relative to the baseline, so placing the baseline half the text
        // height below centerY centers the glyphs vertically; the CENTER alignment handles the
        // horizontal centering.
        float textY = centerY + (textHeight / 2f);
        canvas.drawText(mCount, centerX, textY, mTextPaint);

    }

    /*
        Sets the count (i.e notifications) to display.
     */
    public void setCount(int count) {
        // Counts above 99 are shown as the fixed string 99+, so 150 becomes 99+.
        mCount = count > 99 ? "99+" : Integer.toString(count);

        // Only draw a badge if there are notifications.
        mWillDraw = count > 0;
        invalidateSelf();
    }

    public void setCountZero(int count) {
        mCount = Integer.toString(count);
        // Always draw the badge, even for a zero count.
        mWillDraw = true;
        invalidateSelf();
    }

    public void setAlign(int xAxis1, int yAxis1) {
        // xAxis is added to centerX in draw. No redraw is requested here, so the new offset shows
        // on the next draw.
        xAxis = xAxis1;
        yAxis = yAxis1;
    }

    @Override
    public void setAlpha(int alpha) {
        // do nothing
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // do nothing
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}

// Stand-in for the AudioVisualizer library (com.gauravk.audiovisualizer): bars that follow the
// sound of an audio session, written from the app's calls.
package com.gauravk.audiovisualizer.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.Arrays;

/**
 * setAudioSessionId attaches an android.media.audiofx.Visualizer to the session (this needs the
 * RECORD_AUDIO permission) and draws its waveform as vertical bars, each as tall as the loudest
 * sample in its slice. release() detaches it and clears the bars.
 */
public class BarVisualizer extends View {

    private static final String TAG = "BarVisualizer";
    private static final int BAR_COUNT = 50;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] levels = new float[BAR_COUNT];
    private Visualizer visualizer;

    public BarVisualizer(Context context) {
        this(context, null);
    }

    public BarVisualizer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * XML attributes are ignored, so the colour and the 50 bars are fixed; the library reads bar
     * colour and density from its attributes.
     */
    public BarVisualizer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barPaint.setColor(0xFF0277BD);
    }

    public void setAudioSessionId(int audioSessionId) {
        release();
        try {
            visualizer = new Visualizer(audioSessionId);
            visualizer.setEnabled(false);
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
                    updateLevels(waveform);
                }

                @Override
                public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
                }
            }, Visualizer.getMaxCaptureRate() / 2, true, false);
            visualizer.setEnabled(true);
        } catch (RuntimeException e) {
            // No such session, or no permission to listen to it.
            Log.w(TAG, "cannot attach to audio session " + audioSessionId, e);
            release();
        }
    }

    public void release() {
        if (visualizer != null) {
            try {
                visualizer.setEnabled(false);
                visualizer.release();
            } catch (RuntimeException e) {
                Log.w(TAG, "release failed", e);
            }
            visualizer = null;
        }
        Arrays.fill(levels, 0f);
        invalidate();
    }

    /** Waveform samples are unsigned 8-bit, centred on 128. */
    private void updateLevels(byte[] waveform) {
        if (waveform == null || waveform.length == 0) {
            return;
        }
        int slice = Math.max(1, waveform.length / BAR_COUNT);
        for (int bar = 0; bar < BAR_COUNT; bar++) {
            int loudest = 0;
            int start = bar * slice;
            for (int i = start; i < start + slice && i < waveform.length; i++) {
                loudest = Math.max(loudest, Math.abs((waveform[i] & 0xFF) - 128));
            }
            levels[bar] = loudest / 128f;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float slot = width / BAR_COUNT;
        float bottom = getPaddingTop() + height;
        for (int bar = 0; bar < BAR_COUNT; bar++) {
            float left = getPaddingLeft() + bar * slot + slot * 0.15f;
            float right = left + slot * 0.7f;
            float top = bottom - Math.max(1f, levels[bar] * height);
            canvas.drawRect(left, top, right, bottom, barPaint);
        }
    }
}

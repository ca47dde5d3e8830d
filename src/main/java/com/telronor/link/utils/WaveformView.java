/*
 * Draws an audio waveform as evenly spaced, round-capped vertical bars centred on the view's
 * middle. Bars up to the playback position are opaque white and the rest are half-transparent
 * white.
 */
package com.telronor.link.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WaveformView extends View {
    public Paint paint;
    /**
     * Each value is a percentage of half the view height, so 100 spans the full half-height above
     * and below the centre line. The array is kept as given and not copied.
     */
    public int[] amplitudes;
    public void setAmplitudes(int[] amplitudes) {
        this.amplitudes = amplitudes;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }
    public float progress; // Текущий прогресс (в процентах)

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        amplitudes = new int[]{};
        progress = 0f;
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (amplitudes.length == 0) {
            return;
        }

        float width = getWidth();
        float height = getHeight();
        float centerY = height / 2;

        // Example: width 200 with 10 amplitudes gives barWidth 20, a stroke of 14 and bar centres
        // at x = 10, 30, up to 190.
        float barWidth = width / amplitudes.length;
        paint.setStrokeWidth(barWidth * 0.7f);

        for (int i = 0; i < amplitudes.length; i++) {
            // A bar is lit when its start position, as a percentage, is at or below progress. With
            // 4 bars and progress 50, the bars at 0, 25 and 50 are white and the bar at 75 is dim,
            // and bar 0 is always lit.
            float currentProgress = (float) i / amplitudes.length * 100;
            if (currentProgress <= progress) {
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor(Color.parseColor("#80FFFFFF"));
            }

            // Amplitude 50 in a view 80 tall gives 20, so the line runs from y 20 to y 60.
            float amplitude = amplitudes[i] / 100.0f * height/2.0f;

            float x = i * barWidth + barWidth/2;
            canvas.drawLine(x, centerY - amplitude, x, centerY + amplitude, paint);
        }
    }

}

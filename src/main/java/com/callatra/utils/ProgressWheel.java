/*
 * A ring view: setProgress stores a sweep in degrees and invalidates, and onDraw works out the
 * stroke and bounds from the current size on each pass before painting the base ring and then the
 * arc.
 */
package com.callatra.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 统计页的进度环：灰色底环上画 progress 度的弧（负值逆时针）
 */
public class ProgressWheel extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the shorter side, for example 20 px for a 200 px view.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        // The oval is inset by the full stroke so the stroke, centred on the oval, stays inside
        // the view.
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        // Negative sweeps get one colour; zero and positive sweeps get another.
        paint.setColor(progress < 0 ? Color.rgb(0xE5, 0x39, 0x35) : Color.rgb(0xF9, 0xA8, 0x25));
        // A start angle of -90 degrees begins the arc at the top. Positive sweeps run clockwise,
        // so 90 draws a quarter ring ending at the right.
        canvas.drawArc(oval, -90, progress, false, paint);
    }
}

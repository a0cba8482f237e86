/*
 * onDraw centres the largest square inside the padding, paints a translucent disc, then a white
 * wedge clockwise from twelve o'clock for the clamped progress, and the text centred vertically.
 */
package com.filippudak.ProgressPieView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for ProgressPieView: a round pie filled to its progress (of 100) with a text,
 * such as the percentage, in the middle.
 */
public class ProgressPieView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;
    private String text;

    public ProgressPieView(Context context) {
        this(context, null);
    }

    public ProgressPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        bounds.set(left, top, left + size, top + size);
        paint.setColor(0x66000000);
        canvas.drawOval(bounds, paint);
        paint.setColor(Color.WHITE);
        canvas.drawArc(bounds, -90, 360f * progress / 100, true, paint);
        if (text != null) {
            paint.setColor(Color.DKGRAY);
            canvas.drawText(text, bounds.centerX(), bounds.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}

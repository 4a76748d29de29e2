/*
 * Draws a filled arrowhead in the app's primary colour, pointing to the top of the view and scaled
 * to the size the parent gives. Every constructor sets up the paint, while onMeasure rebuilds the
 * path from the measured size. onDraw therefore relies on a measure pass having run first.
 */
package com.sylalor.salatuk.prayer.timings.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.sylalor.salatuk.prayer.timings.R;

public class CompassArrowView extends View {

    Paint arrowPaint;
    Path arrowPath;

    public CompassArrowView(Context context) {
        super(context);
        initPaintAndPath();
    }

    public CompassArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaintAndPath();
    }

    public CompassArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaintAndPath();
    }

    private void initPaintAndPath() {
        arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arrowPaint.setStyle(Paint.Style.FILL);
        arrowPaint.setColor(ContextCompat.getColor(getContext(), R.color.primary));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are used as given, whatever the measure mode, so the view takes the full
        // size it is offered.
        float width = MeasureSpec.getSize(widthMeasureSpec);
        float height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension((int) width, (int) height);
        // Init path
        arrowPath = new Path();
        // Each point is a fraction of the size. On a 100 by 100 view the path runs from (34,66) to
        // the tip (50,17), then to (66,66), then back in to (50,55), which gives the base a notch.
        arrowPath.moveTo(width * 0.34F, height * 0.66F);
        arrowPath.lineTo(width * 0.5F, height * 0.17F);
        arrowPath.lineTo(width * 0.66F, height * 0.66F);
        arrowPath.lineTo(width * 0.5F, height * 0.55F);
        arrowPath.close();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(arrowPath, arrowPaint);
    }
}

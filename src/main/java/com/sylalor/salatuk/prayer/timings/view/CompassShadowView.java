/*
 * Paints a radial gradient that runs from black at the centre to the white_93 colour at the edge
 * of the largest circle that fits. The rectangle covers the whole view, so the corners keep the
 * outer colour. onMeasure stores the size that onDraw reads, and onDraw builds a new shader on
 * every pass.
 */
package com.sylalor.salatuk.prayer.timings.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.sylalor.salatuk.prayer.timings.R;

public class CompassShadowView extends View {

    private Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float viewWidth;
    private float viewHeight;

    public CompassShadowView(Context context) {
        super(context);
    }

    public CompassShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompassShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // These are floats, so the gradient centre can fall on a half pixel: a width of 101 puts
        // the centre x at 50.5.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension((int) viewWidth, (int) viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The shorter side sets the size. A 300 by 200 view gives a diameter of 200 and a radius
        // of 100, centred at (150,100). The radius uses integer division, so a diameter of 201
        // also gives 100.
        int diameter = (int) Math.min(viewHeight, viewWidth);

        // A zero size, as before the first measure, is skipped because RadialGradient rejects a
        // radius of zero or less.
        if (diameter > 0) {
            // CLAMP repeats the edge colour beyond the radius, and that is what fills the corners
            // of the rectangle.
            Shader shader = new RadialGradient(
                    viewWidth / 2, viewHeight / 2, diameter / 2,
                    new int[]{Color.BLACK, getResources().getColor(R.color.white_93)},
                    new float[]{0, 1}, Shader.TileMode.CLAMP);

            shadowPaint.setDither(true);
            shadowPaint.setShader(shader);

            canvas.drawRect(0, 0, getWidth(), getHeight(), shadowPaint);
        }
    }
}

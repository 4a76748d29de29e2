/*
 * Draws the two compass views into ARGB_8888 bitmaps with native graphics, then checks single
 * pixels to pin down the arrow's filled shape and the shadow's radial fade and its zero-size case.
 */
package com.sylalor.salatuk.prayer.timings;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.sylalor.salatuk.prayer.timings.view.CompassArrowView;
import com.sylalor.salatuk.prayer.timings.view.CompassShadowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompassViewsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The view is measured and laid out at exactly the given size before drawing. The bitmap is at
     * least 1×1 because Bitmap.createBitmap rejects zero width or height, so a 0×0 view still
     * yields one transparent pixel to read.
     */
    private static Bitmap draw(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void arrowIsFilledInPrimaryBetweenItsPoints() {
        Bitmap bitmap = draw(new CompassArrowView(app), 100, 100);

        // On a 100×100 arrow, (50,30) and (40,60) lie inside the fill, while (50,10) above the
        // tip, (50,62) just under the notch and (20,60) beside the body stay transparent.
        int primary = ContextCompat.getColor(app, R.color.primary);
        assertEquals(primary, bitmap.getPixel(50, 30));
        assertEquals(primary, bitmap.getPixel(40, 60));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(50, 10));
        assertEquals("below the notch", Color.TRANSPARENT, bitmap.getPixel(50, 62));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(20, 60));
    }

    @Test
    public void shadowFadesFromBlackToWhite93AndNeedsASize() {
        // With no size, nothing is painted.
        assertEquals(Color.TRANSPARENT, draw(new CompassShadowView(app), 0, 0).getPixel(0, 0));

        Bitmap bitmap = draw(new CompassShadowView(app), 300, 200);
        // At 300×200 the centre is near black (red within 2), the corner equals white_93 exactly,
        // and the top middle is within 3 of it. The point 50 px right of centre has about half the
        // rim's red, within 10.
        assertEquals(0, Color.red(bitmap.getPixel(150, 100)), 2);
        int rim = ContextCompat.getColor(app, R.color.white_93);
        assertEquals(rim, bitmap.getPixel(0, 0));
        assertEquals(Color.red(rim), Color.red(bitmap.getPixel(150, 0)), 3);
        int halfway = Color.red(bitmap.getPixel(200, 100));
        assertEquals(Color.red(rim) / 2.0, halfway, 10);
    }
}

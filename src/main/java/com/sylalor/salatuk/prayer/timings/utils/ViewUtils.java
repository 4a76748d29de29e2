/*
 * Two static view helpers: one loads a drawable resource into an ImageView through that view's own
 * context, and one gives a TextView a system sans-serif typeface chosen by weight.
 */
package com.sylalor.salatuk.prayer.timings.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class ViewUtils {

    public enum FONT_WEIGHT {
        BOLD, MEDIUM, LIGHT
    }

    public static void setDrawableToImageView(ImageView imageView, int drawableResId) {
        imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), drawableResId));
    }

    /**
     * BOLD takes the bold style of plain sans-serif, while MEDIUM and LIGHT use their own family
     * names at normal style. LIGHT reaches the default branch, and a null weight throws
     * NullPointerException at the switch.
     */
    public static void setTypefaceToTextView(Context context, TextView textView, FONT_WEIGHT weight) {
        switch (weight) {
            case BOLD:
                textView.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
                break;
            case MEDIUM:
                textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                break;
            default:
                textView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        }
    }
}

// Stand-in for MPAndroidChart's Easing: the easing curves chart animations can run with.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public final class Easing {

    private Easing() {
    }

    public interface EasingFunction extends TimeInterpolator {
    }

    /** Accelerates over the first half and decelerates over the second (quadratic). */
    public static final EasingFunction EaseInOutQuad = new EasingFunction() {
        @Override
        public float getInterpolation(float t) {
            return t < 0.5f ? 2f * t * t : -1f + (4f - 2f * t) * t;
        }
    };
}

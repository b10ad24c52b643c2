/*
 * Interpolator that starts fast and slows exponentially toward the end of an animation.
 */
package com.pc.tianyu.lockscreen;

import android.view.animation.Interpolator;

public class EaseOutExpoInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        // Computes 1 - 2^(-10x), which is about 0.969 at x = 0.5. At x = 1 the formula leaves 1 -
        // 1/1024, so that endpoint is forced to exactly 1.
        return (input == 1) ? 1.0f : (float)(1 - Math.pow(2, -10 * input));
    }

}

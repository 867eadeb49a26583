/*
 * Animation easing curve: a decaying cosine that starts at 0 and swings around 1 with shrinking
 * swings.
 */
package com.evratia.fin_and_rib.StepperPackage;

import android.view.animation.Interpolator;

public class MyBounceInterpolator implements Interpolator {
    private double mAmplitude = 1;
    private double mFrequency = 10;

    public MyBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    /**
     * At time 0 this gives 0; mAmplitude sets how slowly the swings decay, and mFrequency sets how
     * fast they oscillate.
     */
    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time/ mAmplitude) *
                Math.cos(mFrequency * time) + 1);
    }
}

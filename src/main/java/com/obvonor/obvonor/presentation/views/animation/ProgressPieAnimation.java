/*
 * Drives a ProgressPie through an Animation: each frame sets the pie's progress between from and
 * to, and setProgress invalidates the pie so it redraws.
 */
package com.obvonor.obvonor.presentation.views.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.obvonor.obvonor.presentation.views.ProgressPie;

/**
 * Moves a ProgressPie's progress from one value to another over the animation's duration.
 */
public class ProgressPieAnimation extends Animation {
    private final ProgressPie pie;
    private final int from;
    private final int to;

    public ProgressPieAnimation(ProgressPie pie, int from, int to) {
        this.pie = pie;
        this.from = from;
        this.to = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // interpolatedTime runs from 0 to 1, so from 20 to 80 at 0.5 gives 50, and the int cast
        // truncates.
        pie.setProgress((int) (from + (to - from) * interpolatedTime));
    }
}

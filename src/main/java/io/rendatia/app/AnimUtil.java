/*
 * Holds one DecelerateInterpolator in a static field, so every enter animation eases out by the
 * same curve.
 */
package io.rendatia.app;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * The easing the menu's enter animations share.
 */
final class AnimUtil {
    static final TimeInterpolator interpolator = new DecelerateInterpolator();
}

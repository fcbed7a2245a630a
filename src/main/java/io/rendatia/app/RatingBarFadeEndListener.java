/*
 * Second half of one star's fade. Once the star is transparent, it is switched to the off image
 * and faded back in over 350 ms.
 */
package io.rendatia.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class RatingBarFadeEndListener extends AnimatorListenerAdapter
{
    final RatingBarStarFadeRunnable parent;
    
    RatingBarFadeEndListener(RatingBarStarFadeRunnable parent) {
        this.parent = parent; }
    
    @Override
    public void onAnimationEnd(Animator animation)
    {
        parent.star.setImageDrawable
            (parent.parent.ratingBar.starOff);
        parent.star.animate().alpha(1).setDuration
            (350).setStartDelay(0).start();
        // Only the last star's animator gets the outer endListener; the listener is cleared to
        // null for the others.
        parent.star.animate().setListener
            (parent.last ? parent.parent.endListener : null);
    }
}

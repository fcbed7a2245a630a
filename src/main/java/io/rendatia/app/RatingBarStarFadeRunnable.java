/*
 * Delayed task that fades one star to fully transparent over 350 ms, then hands the star and its
 * last flag to RatingBarFadeEndListener.
 */
package io.rendatia.app;

import android.widget.ImageView;

class RatingBarStarFadeRunnable implements Runnable
{
    final RatingBarFadeAnimListener parent;
    final ImageView star;
    final boolean last;
            
    RatingBarStarFadeRunnable(RatingBarFadeAnimListener parent, ImageView star,
        boolean last)
    {
        this.parent = parent;
        this.star = star;
        this.last = last;
    }
            
    @Override
    public void run()
    {
        star.animate().alpha(0).setDuration(350).setStartDelay(0).setListener
            (new RatingBarFadeEndListener(this)).start();
    }
}

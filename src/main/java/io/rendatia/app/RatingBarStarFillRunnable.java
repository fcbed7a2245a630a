/*
 * Delayed task that switches one star to the on image during the fill sequence.
 */
package io.rendatia.app;

import android.widget.ImageView;

class RatingBarStarFillRunnable implements Runnable
{
    final RatingBarFillAnimListener parent;
    final ImageView star;
    final boolean last;
    
    RatingBarStarFillRunnable(RatingBarFillAnimListener parent, ImageView star, boolean last)
    {
        this.parent = parent;
        this.star = star;
        this.last = last;
    }
    
    @Override
    public void run()
    {
        star.setImageDrawable(parent.ratingBar.starOn);
        // After the last star lights, all stars wait 400 ms and then fade out over 350 ms, which
        // ends at 750 ms. They are restored at 800 ms, just after the fade finishes.
        if (last)
            for (int i = 0; i < parent.ratingBar.starCount; i++)
            {
                final ImageView _star = ((ImageView)parent.ratingBar.getChildAt(i));
                _star.animate().alpha(0).setDuration(350).setStartDelay(400).setListener(null).start();
                parent.ratingBar.postDelayed(new RatingBarStarRestoreRunnable(this, _star), 800);
            }
    }
}

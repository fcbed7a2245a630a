/*
 * Final step of the fill animation: it puts one star back to its off image and fades it to full
 * opacity over 350 ms.
 */
package io.rendatia.app;

import android.widget.ImageView;

class RatingBarStarRestoreRunnable implements Runnable
{
    final RatingBarStarFillRunnable fill;
    final ImageView star;
    
    RatingBarStarRestoreRunnable(RatingBarStarFillRunnable fill, ImageView star)
    {
        this.fill = fill;
        this.star = star;
    }
    
    @Override
    public void run()
    {
        star.setImageDrawable(fill.parent.ratingBar.starOff);
        star.animate().alpha(1).setDuration(350).setStartDelay(0).setListener(null).start();
    }
}

/*
 * Lights the rating bar's stars one after another once a preceding animation ends.
 */
package io.rendatia.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

class RatingBarFillAnimListener extends AnimatorListenerAdapter
{
    final rating_bar_view ratingBar;
    
    RatingBarFillAnimListener(rating_bar_view ratingBar) {
        this.ratingBar = ratingBar; }
    
    @Override
    public void onAnimationEnd(Animator animation)
    {
        for (int i = 0; i < ratingBar.starCount; i++)
        {
            boolean last = i + 1 == ratingBar.starCount;
            final ImageView star = (ImageView)ratingBar.getChildAt(i);
            // Star i lights at (i + 1) * 200 ms, so five stars fill at 200, 400, 600, 800 and 1000
            // ms.
            ratingBar.postDelayed(new RatingBarStarFillRunnable(this, star, last), (i + 1) * 200);
        }
    }
}

/*
 * Starts the fade stage of the rating bar's star animation when a preceding animation ends. Every
 * star's fade is scheduled with the same 150 ms delay, so all stars fade together.
 */
package io.rendatia.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

class RatingBarFadeAnimListener extends AnimatorListenerAdapter
{
    final rating_bar_view ratingBar;
    final AnimatorListenerAdapter endListener;
    
    RatingBarFadeAnimListener(rating_bar_view ratingBar,
        AnimatorListenerAdapter endListener)
    {
        this.ratingBar = ratingBar;
        this.endListener = endListener;
    }
    
    @Override
    public void onAnimationEnd(Animator animation)
    {
        for (int i = 0; i < ratingBar.starCount; i++)
        {
            final ImageView star = ((ImageView)ratingBar.getChildAt(i));
            // Only the final star is flagged, so only its chain can hand control to endListener.
            boolean last = i + 1 == ratingBar.starCount;
            ratingBar.postDelayed(new RatingBarStarFadeRunnable(this, star, last), 150);
        }
    }
}

/*
 * Turns a click on a star into a rating for the rating bar.
 */
package io.rendatia.app;

import android.view.View;
import android.view.View.OnClickListener;

class RatingBarClickListener implements OnClickListener
{
    final rating_bar_view ratingBar;
    
    RatingBarClickListener(rating_bar_view ratingBar) {
        this.ratingBar = ratingBar; }
    
    @Override
    public void onClick(View v)
    {
        // The clicked child's index plus one becomes the rating, so the third star (index 2) sets
        // and reports 3, together with the bar's tag.
        ratingBar.setStar(ratingBar.indexOfChild(v) + 1);
        if (ratingBar.listener != null)
            ratingBar.listener.onRatingChanged(ratingBar.ratingTag, ratingBar.indexOfChild(v) + 1);
    }
}

/*
 * Horizontal row of starCount ImageViews built in the constructor, each clicked through a
 * RatingBarClickListener on this view. setStar redraws them; listener and ratingTag are set from
 * outside.
 */
package io.rendatia.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of starCount stars; a tap on one sets the rating to its position and tells listener.
 */
public class rating_bar_view extends LinearLayout {

    /**
     * Both the constructor and setStar assume child i is star i, so the row must hold only these
     * children.
     */
    final int starCount = 5;
    final Drawable starOn, starOff;
    RatingChangeListener listener;
    Object ratingTag;

    public rating_bar_view(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both drawables are loaded once and shared by every star.
        starOn = getResources().getDrawable(R.drawable.star_on);
        starOff = getResources().getDrawable(R.drawable.star_off);
        for (int i = 0; i < starCount; i++) {
            ImageView star = new ImageView(context);
            star.setImageDrawable(starOff);
            star.setOnClickListener(new RatingBarClickListener(this));
            addView(star);
        }
    }

    /**
     * Fills the first count stars and empties the rest.
     */
    void setStar(int count) {
        // setStar(3) fills children 0 to 2. A count of 0 or less empties all five; one above 5
        // fills them all.
        for (int i = 0; i < starCount; i++)
            ((ImageView) getChildAt(i)).setImageDrawable(i < count ? starOn : starOff);
    }
}

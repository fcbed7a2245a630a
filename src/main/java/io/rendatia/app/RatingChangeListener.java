/*
 * Receives a rating control's tag and its newly chosen star count.
 */
package io.rendatia.app;

public interface RatingChangeListener
{
    public void onRatingChanged(Object tag, int rating);
}

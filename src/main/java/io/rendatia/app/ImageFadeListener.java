/*
 * Animator listener that sets the alpha of the first m_count image views to zero when an animation
 * starts.
 */
package io.rendatia.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

class ImageFadeListener extends AnimatorListenerAdapter {
    @Override
    public void onAnimationStart(Animator animation) {
        // count must not exceed the array length, or this loop throws
        // ArrayIndexOutOfBoundsException.
        for (int k = 0; k < m_count; k++)
            m_views[k].setAlpha(0);
    }

    final MenuAdapter owner;
    final int m_count;
    final ImageView m_views[];

    ImageFadeListener(MenuAdapter owner, int count, ImageView views[]) {
        this.owner = owner;
        m_count = count;
        m_views = views;
    }
}

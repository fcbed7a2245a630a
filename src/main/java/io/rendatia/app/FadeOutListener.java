/*
 * Animator listener that sets the given view's alpha to 0 as soon as the animation starts, so the
 * animation begins from fully transparent.
 */
package io.rendatia.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class FadeOutListener extends AnimatorListenerAdapter {

    final MenuAdapter owner;
    final View view;

    FadeOutListener(MenuAdapter owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.setAlpha(0);
    }
}

/*
 * Relays the end of a hide animation to the rate dialog. The view given at construction is handed
 * to onHideAnimationEnd before the base adapter's handling runs.
 */
package io.rendatia.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class RateDialogHideEndListener extends AnimatorListenerAdapter
{
    final rate_dialog dialog;
    final View view;
    
    RateDialogHideEndListener(rate_dialog dialog, View view)
    {
        this.dialog = dialog;
        this.view = view;
    }
    
    @Override
    public void onAnimationEnd(final Animator animator)
    {
        dialog.onHideAnimationEnd(view);
        super.onAnimationEnd(animator);
    }
}

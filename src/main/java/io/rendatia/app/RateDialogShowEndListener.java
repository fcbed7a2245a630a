/*
 * Relays the end of a show animation to the rate dialog. The view given at construction is handed
 * to onShowAnimationEnd before the base adapter's handling runs.
 */
package io.rendatia.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class RateDialogShowEndListener extends AnimatorListenerAdapter
{
    final rate_dialog dialog;
    final View view;
    
    RateDialogShowEndListener(rate_dialog dialog, View view)
    {
        this.dialog = dialog;
        this.view = view;
    }
    
    @Override
    public void onAnimationEnd(Animator animator)
    {
        dialog.onShowAnimationEnd(view);
        super.onAnimationEnd(animator);
    }
}

/*
 * Animates the rate dialog's window height linearly between two pixel values while holding the
 * width at dialog.width.
 */
package io.rendatia.app;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class RateDialogResizeAnimation extends Animation
{
    final rate_dialog dialog;
    final int fromHeight;
    final int toHeight;
    
    RateDialogResizeAnimation(rate_dialog dialog, int fromHeight, int toHeight) {
        this.dialog = dialog;
        this.fromHeight = fromHeight;
        this.toHeight = toHeight;
    }
    
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Height is interpolated each frame. From 200 to 600 at interpolatedTime 0.5 it is 200 +
        // 400 * 0.5 = 400, and the int cast drops any fraction.
        dialog.getDialog().getWindow().setLayout(dialog.width, (int)(fromHeight +
            (toHeight - fromHeight) * interpolatedTime));
    }
    
    @Override
    public boolean willChangeBounds() { return true; }
}

/*
 * Runnable that first makes its view visible and then passes it to the dialog's animateView.
 */
package io.rendatia.app;

import android.view.View;

class RateShowRunnable implements Runnable
{
    @Override
    public void run() {
        view.setVisibility(View.VISIBLE);
        owner.animateView(view);
    }

    final rate_dialog owner;
    final View view;

    RateShowRunnable(rate_dialog owner, View view) {
        this.owner = owner;
        this.view = view;
    }
}

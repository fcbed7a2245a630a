/*
 * Click listener whose only action is an info-level log line on each click.
 */
package io.rendatia.app;

import android.util.Log;
import android.view.View;

class SwitchClickListener3 implements View.OnClickListener {
    final MenuAdapter owner;

    SwitchClickListener3(MenuAdapter owner) {
        this.owner = owner;
    }

        @Override
        public void onClick(View v) {
            Log.i("ACME", "switch clicked");
        }
}

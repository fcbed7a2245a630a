/*
 * Adds one switch widget to the icon and title held by ViewHolder2.
 */
package io.rendatia.app;

import android.support.v7.widget.SwitchCompat;

class SwitchViewHolder extends ViewHolder2 {
    public SwitchCompat toggle;
}

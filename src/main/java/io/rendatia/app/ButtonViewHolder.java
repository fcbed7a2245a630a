/*
 * Holds three image buttons in addition to the icon and title inherited from ViewHolder2.
 */
package io.rendatia.app;

import android.widget.ImageButton;

class ButtonViewHolder extends ViewHolder2 {
    public ImageButton[] buttons = new ImageButton[3];
}

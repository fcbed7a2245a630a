/*
 * View holder that keeps up to five ImageButton references for a row.
 */
package io.rendatia.app;

import android.widget.ImageButton;

class ButtonHolder extends ViewHolder2 {
    public ImageButton[] buttons = new ImageButton[5];
}

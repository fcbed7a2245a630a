/*
 * View holder that caches the four image buttons of one row, in slots 0 to 3.
 */
package io.rendatia.app;

import android.widget.ImageButton;

/**
 * Row holder of four image buttons.
 */
class FourButtonsHolder {
    public ImageButton[] buttons = new ImageButton[4];
}

/*
 * Holds the two image buttons of one list row, indexed 0 and 1.
 */
package io.rendatia.app;

import android.widget.ImageButton;

/**
 * Row holder of two image buttons.
 */
class TwoButtonsHolder {
    public ImageButton[] buttons = new ImageButton[2];
}

/*
 * Holds the three image buttons of one list row, indexed 0 to 2.
 */
package io.rendatia.app;

import android.widget.ImageButton;

/**
 * Row holder of three image buttons.
 */
class ThreeButtonsHolder {
    public ImageButton[] buttons = new ImageButton[3];
}

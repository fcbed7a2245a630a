/*
 * Row holder that adds one image button to the title fields ViewHolder2 holds.
 */
package io.rendatia.app;

import android.widget.ImageButton;

/**
 * Row holder of a title with one image button.
 */
class TitleButtonHolder extends ViewHolder2 {
    public ImageButton button;
}

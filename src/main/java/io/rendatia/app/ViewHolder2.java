/*
 * Plain holder of an icon image view and a title text view, with public fields and no behavior.
 */
package io.rendatia.app;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder2 {
    public ImageView  icon;
    public TextView title;
}

/*
 * Caches a row's name TextView for view recycling in TranslateStringAdapter.
 */
package io.rendatia.app;

import android.widget.TextView;

class ViewHolder {
    public TextView nameView;
    final TranslateStringAdapter adapter;

    ViewHolder(TranslateStringAdapter adapter) {
        this.adapter = adapter;
    }
}

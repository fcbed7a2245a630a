/*
 * A row tap shows a four-label list dialog, and the same object handles the choice. It stores the
 * chosen index as "renderMode" and shows the chosen label in the row.
 */
package io.rendatia.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Offers the rendering modes 0 to 3 and stores the choice in "renderMode".
 */
class RenderingRowClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    final web_set_frag fragment;
    String[] items;

    RenderingRowClickListener(web_set_frag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The stored value is the label's position, so this order fixes each value's meaning: 0
        // normal, 1 inverted, 2 grayscale, 3 inverted grayscale. Reordering the labels changes
        // what existing stored values mean.
        items = new String[] {fragment.getString(R.string.name_normal),
                fragment.getString(R.string.name_inverted), fragment.getString(R.string.name_grayscale),
                fragment.getString(R.string.name_inverted_grayscale)};
        new AlertDialog.Builder(fragment.activity)
                .setTitle(fragment.getString(R.string.rendering_mode))
                .setItems(items, this).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.editor.putInt("renderMode", which);
        fragment.editor.apply();
        fragment.renderText.setText(items[which]);
    }
}

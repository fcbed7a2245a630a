/*
 * Shows a four-entry list dialog. The first three entries map by index onto pages, and the last
 * opens the typed-address dialog. One object handles both the row tap and the choice, and keeps
 * the shown labels in items between the two calls.
 */
package io.rendatia.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Offers the homepages about:home, about:blank and about:bookmarks, stored in "home", or a typed
 * address.
 */
class HomepageRowClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    static final String[] pages = {"about:home", "about:blank", "about:bookmarks"};
    final web_set_frag fragment;
    String[] items;

    HomepageRowClickListener(web_set_frag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The labels are rebuilt on each tap, so items always matches the dialog that is open.
        items = new String[] {fragment.getString(R.string.action_homepage),
                fragment.getString(R.string.action_blank), fragment.getString(R.string.action_bookmarks),
                fragment.getString(R.string.action_webpage)};
        new AlertDialog.Builder(fragment.activity)
                .setTitle(fragment.getString(R.string.title_custom_homepage))
                .setItems(items, this).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Index 3, one past the end of pages, is the typed-address entry. For example, which 1
        // stores about:blank and shows the action_blank label.
        if (which == pages.length) {
            fragment.showHomepageDialog();
            return;
        }
        fragment.homePage = pages[which];
        fragment.editor.putString("home", fragment.homePage);
        fragment.editor.apply();
        fragment.homepageText.setText(items[which]);
    }
}

/*
 * A row tap shows eleven search-engine labels. The chosen index goes to the fragment's
 * searchEngine field and to "search", and the chosen label goes to the row.
 */
package io.rendatia.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Offers the search engines 1 to 10 of web_set_frag's list, or 0 for a custom URL, and stores the
 * choice in "search".
 */
class SearchRowClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    final web_set_frag fragment;
    String[] items;

    SearchRowClickListener(web_set_frag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The index equals the label's position, so Google is 1 and Yandex is 10. Reordering these
        // labels changes which stored number each one writes.
        items = new String[] {fragment.getString(R.string.custom_url), "Google", "Android Search",
                "Bing", "Yahoo", "StartPage", "StartPage (Mobile)", "DuckDuckGo", "DuckDuckGo Lite",
                "Baidu", "Yandex"};
        new AlertDialog.Builder(fragment.activity)
                .setTitle(fragment.getString(R.string.title_search_engine))
                .setItems(items, this).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.searchEngine = which;
        fragment.editor.putInt("search", which);
        fragment.editor.apply();
        fragment.searchText.setText(items[which]);
        // 0 is stored before the custom URL dialog opens; the URL itself is stored separately
        // under "searchurl".
        if (which == 0)
            fragment.showSearchDialog();
    }
}

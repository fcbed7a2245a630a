/*
 * OK handler of the download-location dialog. It stores the typed text under "download" and shows
 * it in the row prefixed by acr.browser.lightning.do_.b and a slash.
 */
package io.rendatia.app;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Stores the typed download folder and shows it in its row.
 */
class DownloadOkListener implements DialogInterface.OnClickListener {
    final web_set_frag fragment;
    final EditText edit;

    DownloadOkListener(web_set_frag fragment, EditText edit) {
        this.fragment = fragment;
        this.edit = edit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String text = edit.getText().toString();
        fragment.editor.putString("download", text);
        // Only the typed text is stored; the prefix is added for display alone.
        fragment.downloadText.setText(acr.browser.lightning.do_.b + "/" + text);
        fragment.editor.apply();
    }
}

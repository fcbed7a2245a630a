/*
 * OK handler of the typed-homepage dialog. It stores the text under "home" and shows it in the
 * row. Unlike HomepageRowClickListener, it leaves fragment.homePage unchanged.
 */
package io.rendatia.app;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Stores the typed homepage address and shows it in its row.
 */
class HomepageOkListener implements DialogInterface.OnClickListener {
    final web_set_frag fragment;
    final EditText edit;

    HomepageOkListener(web_set_frag fragment, EditText edit) {
        this.fragment = fragment;
        this.edit = edit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String text = edit.getText().toString();
        fragment.editor.putString("home", text);
        fragment.homepageText.setText(text);
        fragment.editor.apply();
    }
}

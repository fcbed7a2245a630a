/*
 * OK button of the custom user agent dialog: writes the edited text to the fragment's editor under
 * userAgentString and applies it, even when the text is empty.
 */
package io.rendatia.app;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Stores the typed custom user agent.
 */
class UserAgentOkListener implements DialogInterface.OnClickListener {
    final web_set_frag fragment;
    final EditText edit;

    UserAgentOkListener(web_set_frag fragment, EditText edit) {
        this.fragment = fragment;
        this.edit = edit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String text = edit.getText().toString();
        fragment.editor.putString("userAgentString", text);
        fragment.editor.apply();
    }
}

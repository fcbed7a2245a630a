/*
 * A row click builds the four labels and shows them in a list dialog with this object as the item
 * listener. The pick is stored as which + 1 and shown in the row, and choice 4 opens the custom
 * text dialog.
 */
package io.rendatia.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Offers the user agents 1 to 4 and stores the choice in "agentchoose"; 4 asks for a custom one.
 */
class UserAgentRowClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    final web_set_frag fragment;
    String[] items;

    UserAgentRowClickListener(web_set_frag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The labels are rebuilt on each click, so the dialog callback indexes the same array it
        // showed.
        items = new String[] {fragment.getString(R.string.agent_default),
                fragment.getString(R.string.agent_desktop), fragment.getString(R.string.agent_mobile),
                fragment.getString(R.string.agent_custom)};
        new AlertDialog.Builder(fragment.activity)
                .setTitle(fragment.getString(R.string.title_user_agent))
                .setItems(items, this).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.agentChoice = which + 1;
        fragment.editor.putInt("agentchoose", fragment.agentChoice);
        fragment.editor.apply();
        fragment.agentText.setText(items[which]);
        if (fragment.agentChoice == 4)
            fragment.showUserAgentDialog();
    }
}

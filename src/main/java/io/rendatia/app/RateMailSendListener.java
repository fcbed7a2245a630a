/*
 * Send button of the rating mail dialog. It reports the star count, under a separate event name
 * when the typed text is blank.
 */
package io.rendatia.app;

import android.content.DialogInterface;
import android.widget.EditText;

 final class RateMailSendListener implements DialogInterface.OnClickListener {
	final EditText input;
	final int stars;
	RateMailSendListener(EditText input, int stars) {
		this.input = input;
		this.stars = stars;
	}

	@Override public void onClick(DialogInterface dialog, int which) {
		String text = input.getText().toString();
		// trim makes whitespace-only input count as empty.
		if (text.trim().isEmpty())
			util.sendPerr("rate_mail_sent_empty", "stars " + stars);
		else
			util.sendPerr("rate_mail_sent", "stars " + stars);
	}
}

/*
 * Cancel button of the rating mail dialog; it only reports that the dialog was cancelled.
 */
package io.rendatia.app;

import android.content.DialogInterface;

 final class RateMailCancelListener implements DialogInterface.OnClickListener {
	@Override public void onClick(DialogInterface dialog, int which) {
		util.sendPerr("rate_mail_canceled", "");
	}
}

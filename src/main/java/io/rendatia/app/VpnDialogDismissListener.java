/*
 * OK button of the permission dialog shown by VpnManager; pressing it just dismisses the dialog.
 */
package io.rendatia.app;

import android.content.DialogInterface;

class VpnDialogDismissListener implements DialogInterface.OnClickListener {

	final VpnManager manager;

	VpnDialogDismissListener(VpnManager manager) {
		this.manager = manager;
	}

	@Override public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

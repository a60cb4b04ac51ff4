/*
 * Dialog button listener that closes the dialog whose button was pressed, whatever button index is
 * reported.
 */
package com.privirix.jishi;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final MessageHandler messageHandler;
	
	DismissClickListener(MessageHandler messageHandler) {
		this.messageHandler = messageHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

	}

}

/*
 * Applies the state changes that AsyncStateMachine posts, on that machine's handler thread.
 */
package io.rendatia.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class StateMessageHandler extends Handler {

	final AsyncStateMachine owner;

	public StateMessageHandler(AsyncStateMachine owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message aMessage) {

		switch (aMessage.what) {
		case 0:
			switch (aMessage.arg1) {
			case 0:
				// Holds the machine's lock because changeState calls notifyAll, which needs it;
				// other what or arg1 values are ignored.
				synchronized (owner.lock) {
					owner.changeState((State) aMessage.obj);
				}
				break;
			}
			break;
		}
	}

}

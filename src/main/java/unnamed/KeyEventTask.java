/*
 * Runnable that reports a key event to a KeyEventReceiver later; it stores the event, the physical
 * key and the KeyEventState, and reads the state's logicalKey only when it runs.
 */
package unnamed;

import android.view.KeyEvent;

public final class KeyEventTask implements Runnable {
	public final int kind;
	public final KeyEvent event;
	public final long physicalKey;
	public final KeyEventState state;
	public final KeyEventReceiver receiver;

	public KeyEventTask(KeyEventReceiver receiver, KeyEventState state, long physicalKey, KeyEvent event, int kind) {
		this.kind = kind;
		this.receiver = receiver;
		this.state = state;
		this.physicalKey = physicalKey;
		this.event = event;
	}

	@Override
	public final void run() {
		int kind = this.kind;
		KeyEvent event = this.event;
		long physicalKey = this.physicalKey;
		KeyEventState state = this.state;
		// Every kind makes the same report call, passing false, the logicalKey, the physical key
		// and the event time.
		switch (kind) {
			case 0:
				receiver.report(false, state.logicalKey, physicalKey, event.getEventTime());
				break;
			default:
				receiver.report(false, state.logicalKey, physicalKey, event.getEventTime());
				break;
		}

	}
}

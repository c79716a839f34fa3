/*
 * Posted 100 ms after a touch ends to clear the manager's dragEnabled flag, ending dragging for
 * that press.
 */
package com.nb.bl.overlay;

class DisableDragRunnable implements Runnable {
	final DragTouchListener owner;
	
	DisableDragRunnable(DragTouchListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.manager.dragEnabled = false;
		
	}

}

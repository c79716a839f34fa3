/*
 * Posted 100 ms after a press begins to set the manager's dragEnabled flag, letting later moves of
 * that press drag the window.
 */
package com.nb.bl.overlay;

class EnableDragRunnable implements Runnable {
	final DragTouchListener owner;
	
	EnableDragRunnable(DragTouchListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.manager.dragEnabled = true;
		
	}

}

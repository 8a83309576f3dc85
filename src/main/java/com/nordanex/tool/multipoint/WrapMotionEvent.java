package com.nordanex.tool.multipoint;

import android.view.MotionEvent;

/**
 * A touch seen as one pointer: the action without the pointer index bits.
 */
public class WrapMotionEvent {

	protected MotionEvent event;

	protected WrapMotionEvent(MotionEvent event) {
		this.event = event;
	}

	public static WrapMotionEvent wrap(MotionEvent event) {
		return new WrapMotionEvent(event);
	}

	public int getAction() {
		return event.getActionMasked();
	}
}

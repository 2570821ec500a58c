/*
 * Tracking event of type "active" that carries no fields.
 */
package com.obnoro.tvbrowser.tracking.event;

public class ActiveEvent extends BaseEvent {

	@Override
	public String getType() {
        return "active";
    }

}

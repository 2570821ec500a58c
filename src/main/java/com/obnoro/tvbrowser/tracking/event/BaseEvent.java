/*
 * Shared parent for general and playback tracking events. Adds nothing.
 */
package com.obnoro.tvbrowser.tracking.event;

public abstract class BaseEvent extends AbstractEvent {

}

/*
 * Empty grouping parent for UI tracking events.
 */
package com.obnoro.tvbrowser.tracking.event;

abstract class UiEvent extends AbstractEvent {

}

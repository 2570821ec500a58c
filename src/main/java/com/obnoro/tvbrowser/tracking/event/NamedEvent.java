/*
 * Empty grouping parent for events that carry a name.
 */
package com.obnoro.tvbrowser.tracking.event;

abstract class NamedEvent extends AbstractEvent {

}

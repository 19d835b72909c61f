/*
 * Carries no data; the event's type is its whole message.
 */
package com.seldavan.iparque.events;

public class VehicleDeletedEvent extends BaseEvent {

}

/*
 * Carries no data; subscribers react to its type alone.
 */
package com.seldavan.iparque.events;

public class DriverLogoutEvent extends BaseEvent {

}

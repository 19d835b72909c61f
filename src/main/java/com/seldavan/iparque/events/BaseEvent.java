/*
 * Empty common supertype; the publishers' postEvent accepts only BaseEvent instances.
 */
package com.seldavan.iparque.events;

public class BaseEvent {
}

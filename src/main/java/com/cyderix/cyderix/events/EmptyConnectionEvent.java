/*
 * Field-less class with only an empty constructor; its type alone carries meaning.
 */
package com.cyderix.cyderix.events;

public final class EmptyConnectionEvent {
    public EmptyConnectionEvent() {
    }
}

/*
 * An empty class with no fields or methods.
 */
package com.cyderix.cyderix.events;

public class PlaceholderState {
}

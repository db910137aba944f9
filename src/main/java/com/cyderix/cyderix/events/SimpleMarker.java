/*
 * Empty public class relying on the implicit no-argument constructor.
 */
package com.cyderix.cyderix.events;

public class SimpleMarker {
}

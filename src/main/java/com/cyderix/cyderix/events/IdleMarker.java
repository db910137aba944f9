/*
 * Carries no data; an empty final class.
 */
package com.cyderix.cyderix.events;

public final class IdleMarker {
}

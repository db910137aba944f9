/*
 * An empty marker event whose type alone carries its meaning.
 */
package com.cyderix.cyderix.events;

public final class MaterialStoreValidationEvent {}

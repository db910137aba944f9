/*
 * States of one photo slot, from empty through loading to shown or fallback.
 */
package com.cyderix.cyderix.ui.fragments.profile.material;

public enum PhotoSlotState {
    OPEN,
    LOADING,
    POPULATED,
    ERROR_IMAGE,
}

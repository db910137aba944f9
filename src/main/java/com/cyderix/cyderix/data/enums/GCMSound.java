/*
 * Notification sound choices with numeric ids. Only BUBBLE carries a raw audio resource.
 */
package com.cyderix.cyderix.data.enums;

import com.cyderix.cyderix.R;

public enum GCMSound implements IIntValuedEnum {

    NONE(0), DEFAULT(1), BUBBLE(2, R.raw.bubble);

    private int intValue;
    /**
     * Set to -1 by the one-argument constructor when no raw resource exists.
     */
    private int resId;

    private GCMSound(int intValue, int resId) {
        this.intValue = intValue;
        this.resId = resId;
    }

    private GCMSound(int intValue) {
        this(intValue, -1);
    }

    @Override
    public int intValue() {
        return this.intValue;
    }

    public int getResId() {
        return resId;
    }

    /**
     * Unlike the other enums here, an unknown id falls back to NONE instead of null.
     */
    public static GCMSound enumOf(int value) {
        for (GCMSound sound : GCMSound.values()) {
            if (sound.intValue() == value) {
                return sound;
            }
        }

        return NONE;
    }

    public static GCMSound enumOf(Integer value) {
        // A null Integer also maps to NONE.
        return value != null ? enumOf(value.intValue()) : NONE;
    }
}

/*
 * Lists the three visibility modes, each with a numeric code plus string and drawable resource
 * ids, and maps codes back to modes. A static SparseArray built once at class load answers
 * getByCode. getPrimaryText and getSecondaryText pick resource ids through LocalizedStrings, and
 * HIDE takes its secondary text from that lookup instead of its stored id.
 */
package com.cyderix.cyderix.data.events;

import android.util.SparseArray;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.util.LocalizedStrings;

public enum AddOnMode {
    SEEK(1, R.string.visibility_mode_seek_primary_text_male, R.string.visibility_mode_seek_primary_text_female, R.string
            .visibility_mode_seek_secondary_text, R.drawable.visibility_mode_seek),
    SNEAK(2, R.string.visibility_mode_sneak_primary_text_male, R.string.visibility_mode_sneak_primary_text_female, R.string
            .visibility_mode_sneak_secondary_text, R.drawable.visibility_mode_sneak),
    HIDE(3, R.string.visibility_mode_hide_primary_text_male, R.string.visibility_mode_hide_primary_text_female, R.string
            .visibility_mode_hide_secondary_text_male, R.drawable.add_on_hide_and_seek);

    /**
     * Filled in the static block below from values(); codes must stay unique, or a later mode
     * overwrites an earlier one under the same key.
     */
    private final static SparseArray<AddOnMode> modesByCode;
    private final int code;
    private final int malePrimaryTextResourceId;
    private final int femalePrimaryTextResourceId;
    private final int secondaryTextResourceId;
    private final int drawableResourceId;

    static {
        modesByCode = new SparseArray<AddOnMode>();
        for (final AddOnMode mode : AddOnMode.values()) {
            modesByCode.put(mode.getCode(), mode);
        }
    }

    AddOnMode(int code, int malePrimaryTextResourceId, int femalePrimaryTextResourceId, int secondaryTextResourceId, int drawableResourceId) {
        this.code = code;
        this.malePrimaryTextResourceId = malePrimaryTextResourceId;
        this.femalePrimaryTextResourceId = femalePrimaryTextResourceId;
        this.secondaryTextResourceId = secondaryTextResourceId;
        this.drawableResourceId = drawableResourceId;
    }

    public static AddOnMode getByCode(int code) {
        // Returns null for a code with no mode, such as 0 or 4.
        return modesByCode.get(code);
    }

    public int getPrimaryText() {
        // Passes the male id first and the female id second to LocalizedStrings.getGenderResId.
        return LocalizedStrings.getGenderResId(this.malePrimaryTextResourceId, this.femalePrimaryTextResourceId);
    }

    public int getSecondaryText() {
        if (this.name().equals(AddOnMode.HIDE.name()))
            return LocalizedStrings.getPreferenceResId(R.string.visibility_mode_hide_secondary_text_male, R.string
                    .visibility_mode_hide_secondary_text_female);
        return secondaryTextResourceId;
    }

    public int getDrawable() {
        return this.drawableResourceId;
    }

    public int getCode() {
        return this.code;
    }
}

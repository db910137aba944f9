/*
 * Picks the carousel screen style from the user config and maps each style to a layout resource.
 * The config checks run in a fixed order: a removed maybe button wins over the expanded carousel,
 * so a config with both flags yields V2_MAYBE_REMOVED, and only a config with neither flag yields
 * V1_BASE.
 */
package com.cyderix.cyderix.ui.carousel;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.objects.json.UserConfig;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum CarouselLayout {
    V1_BASE,
    V2_MAYBE_REMOVED,
    V3_EXPANDED;

    public static final int ID_CAROUSEL_V1 = R.layout.fragment_carousel_play_material;
    public static final int ID_CAROUSEL_V2 = R.layout.fragment_carousel_play_material_v2;
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final CarouselLayout getStyleForConfig(UserConfig userConfig) {
            // Throws at once if the config is null.
            Intrinsics.checkParameterIsNotNull(userConfig, "config");
            if (userConfig.isMaybeButtonRemoved()) {
                return CarouselLayout.V2_MAYBE_REMOVED;
            }
            if (userConfig.isExpandedCarouselEnabled()) {
                return CarouselLayout.V3_EXPANDED;
            }
            return CarouselLayout.V1_BASE;
        }
    }

    /**
     * Static entry point that hands the call to the companion, so callers don't need to go through
     * Companion.
     */
    public static final CarouselLayout getStyleForConfig(UserConfig userConfig) {
        return Companion.getStyleForConfig(userConfig);
    }

    public final int getLayoutId() {
        // Only V1_BASE gets the first layout. Every other style, V3_EXPANDED included, returns the
        // v2 layout id.
        switch (this) {
            case V1_BASE:
                return ID_CAROUSEL_V1;
            default:
                return ID_CAROUSEL_V2;
        }
    }
}

package com.cyderix.zaframework;

/**
 * Resource ids of the framework's own widgets: the attribute sets that
 * ui/widget reads from layouts. Each set holds framework attributes only,
 * sorted by attribute id as obtainStyledAttributes expects.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class Styleable {

        private Styleable() {
        }

        public static final int[] ConstrainedFrameLayout = {android.R.attr.maxWidth, android.R.attr.maxHeight};
        public static final int ConstrainedFrameLayout_android_maxWidth = 0;
        public static final int ConstrainedFrameLayout_android_maxHeight = 1;

        public static final int[] RightToLeftLayout = {android.R.attr.gravity};
        public static final int RightToLeftLayout_android_gravity = 0;

        public static final int[] WrappingLayout = {android.R.attr.gravity};
        public static final int WrappingLayout_android_gravity = 0;
    }
}

/*
 * Checks, under Robolectric with a plain Application, that literal numeric resource ids still
 * resolve to the drawables they are meant to name. A resource table that shifts those ids fails
 * here instead of quietly showing the wrong image.
 */
package com.cyderix.cyderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Resource ids written as numbers in the code (BoostAdapter's battery, CardType's card graphics)
 * name the drawables public.xml pins to them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PinnedResourceIdsTest {

    @Test
    public void numericIdsNameThePinnedDrawables() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();

        assertEquals("boost_battery_full", resources.getResourceEntryName(2131230946));
        assertEquals("icon_visa", resources.getResourceEntryName(2131231525));
        // The reverse lookup by name, type and package must give back the same number. getDrawable
        // then proves that the id really loads a drawable, not just that it has a name.
        assertEquals(2131231525, resources.getIdentifier("icon_visa", "drawable", "com.cyderix.cyderix"));
        assertNotNull(resources.getDrawable(2131231525, null));
    }
}

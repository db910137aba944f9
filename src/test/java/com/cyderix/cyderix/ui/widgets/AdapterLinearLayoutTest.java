/*
 * Binds a three-item ArrayAdapter to a vertical AdapterLinearLayout with 2 px dividers and checks
 * the child views it builds. It then removes one item and checks that the layout followed the
 * adapter's data change.
 */
package com.cyderix.cyderix.ui.widgets;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdapterLinearLayoutTest {

    @Test
    public void showsEveryRowWithDividersBetweenAndFollowsDataChanges() {
        Application context = RuntimeEnvironment.getApplication();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                new ArrayList<>(Arrays.asList("a", "b", "c")));
        AdapterLinearLayout layout = new AdapterLinearLayout(context);
        layout.setOrientation(AdapterLinearLayout.VERTICAL);
        layout.setDividerHeight(2);

        layout.setAdapter(adapter);
        // three rows, two dividers between them
        assertEquals(5, layout.getChildCount());
        // Rows sit at even indices and dividers at odd ones: a, divider, b, divider, c puts "c" at
        // index 4.
        assertEquals("c", ((TextView) layout.getChildAt(4)).getText().toString());
        // Index 1 is the first divider, whose height is the 2 set above.
        assertEquals(2, layout.getChildAt(1).getLayoutParams().height);

        adapter.remove("b");
        // After "b" is removed, a, divider, c leaves 3 children, with "c" now at index 2.
        assertEquals(3, layout.getChildCount());
        assertEquals("c", ((TextView) layout.getChildAt(2)).getText().toString());
    }
}

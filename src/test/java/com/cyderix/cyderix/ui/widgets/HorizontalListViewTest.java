package com.cyderix.cyderix.ui.widgets;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.ViewGroup;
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
public class HorizontalListViewTest {

    @Test
    public void showsEveryRowFollowsDataChangesAndReportsTheClickedPosition() {
        Application context = RuntimeEnvironment.getApplication();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                new ArrayList<>(Arrays.asList("a", "b", "c")));
        HorizontalListView listView = new HorizontalListView(context);
        final int[] clicked = {-1};
        listView.setOnItemClickListener((parent, view, position, id) -> clicked[0] = position);

        listView.setAdapter(adapter);
        ViewGroup row = (ViewGroup) listView.getChildAt(0);
        assertEquals(3, row.getChildCount());
        assertEquals(adapter, listView.getAdapter());

        row.getChildAt(2).performClick();
        assertEquals(2, clicked[0]);

        adapter.remove("b");
        assertEquals(2, row.getChildCount());
        assertEquals("c", ((TextView) row.getChildAt(1)).getText().toString());
    }
}

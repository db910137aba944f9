package com.cyderix.cyderix;

import android.app.Activity;
import android.os.Bundle;

/**
 * Represents the app on a wearable. This is where we display our main contents.
 * 
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set on every create, including after a configuration change.
        setContentView(R.layout.main_activity);
    }

}

/*
 * Activity whose onCreate only defers to the base class; no layout is set.
 */
package com.renrevia.doorbell.ui.v7;

import android.app.Activity;
import android.os.Bundle;

public class NightVersionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }
}

/*
 * Activity that sets activity_main and puts a Dashboard into frame_container only on a fresh
 * start; after recreation the fragment manager restores the screen that was showing, which a
 * replace would discard.
 */
package com.garverio.wcbbdist;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

// hosts the screens in frame_container, starting on the Dashboard
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, new Dashboard())
                    .commit();
        }
    }
}

/*
 * Shows one padded TextView as the whole screen, holding the app name and, on a second line,
 * "Version " followed by the build's version name.
 */
package com.obdalio.fileextension;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The About screen: the app's name and version.
 */
public class Developer_About extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView about = new TextView(this);
        about.setPadding(32, 32, 32, 32);
        about.setText(getString(R.string.app_name) + "\nVersion " + BuildConfig.VERSION_NAME);
        setContentView(about);
    }
}

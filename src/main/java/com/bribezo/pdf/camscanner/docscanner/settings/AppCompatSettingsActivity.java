package com.bribezo.pdf.camscanner.docscanner.settings;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the settings screen: an AppCompat activity, so the theme's action bar carries the up
 * arrow while the platform preference fragment fills the content.
 */
public abstract class AppCompatSettingsActivity extends AppCompatActivity {
}

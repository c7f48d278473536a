/*
 * Routes app start: if INTRO_SHOWN is set in the default preferences it opens Dashboard, otherwise
 * IntroActivity, finishing itself either way so Back does not return here.
 */
package com.bribezo.pdf.camscanner.docscanner;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Reads the key directly with the same false default that Settings.getDefault gives
        // INTRO_SHOWN.
        if (sp.getBoolean(Settings.Key.INTRO_SHOWN.name(), false)) {
            startActivity(new Intent(SplashActivity.this, Dashboard.class));
            finish();
        } else {
            startActivity(new Intent(SplashActivity.this, IntroActivity.class));
            finish();
        }
    }
}

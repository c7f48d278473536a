/*
 * Shows a three-slide onboarding carousel built on the AppIntro library and, when the user skips
 * or finishes it, records that the intro was seen and opens the dashboard. Each slide is an
 * IntroDesktopFragment made through newInstance, which packs the title, description and image into
 * the fragment's argument bundle; onCreateView reads that bundle back to fill the slide layout.
 */
package com.bribezo.pdf.camscanner.docscanner;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;

public class IntroActivity extends AppIntro {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate so the window is already full screen when the
        // intro screen is set up.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setBarColor(ContextCompat.getColor(IntroActivity.this, R.color.colorPrimaryDark));
        // Slides appear in the order added; only the string pair and drawable differ between them.
        addSlide(IntroDesktopFragment.newInstance(getString(R.string.activity_intro_intro_title), getString(R.string.activity_intro_intro_description), R.drawable.intro1, ContextCompat.getColor(this, R.color.colorPrimary), R.layout.intro_layout1));
        addSlide(IntroDesktopFragment.newInstance(getString(R.string.activity_intro_share_title), getString(R.string.activity_intro_share_description), R.drawable.intro2, ContextCompat.getColor(this, R.color.colorPrimary), R.layout.intro_layout1));
        addSlide(IntroDesktopFragment.newInstance(getString(R.string.activity_intro_desktop_title), getString(R.string.activity_intro_desktop_description), R.drawable.intro3, ContextCompat.getColor(this, R.color.colorPrimary), R.layout.intro_layout1));
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        // commit writes synchronously, so the flag is stored before the dashboard starts.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(IntroActivity.this).edit();
        editor.putBoolean("INTRO_SHOWN", true);
        editor.commit();
        // finish closes the intro, so pressing back on the dashboard does not return to it.
        startActivity(new Intent(this, Dashboard.class));
        finish();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // Same steps as onSkipPressed: store INTRO_SHOWN, open Dashboard, close this screen.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(IntroActivity.this).edit();
        editor.putBoolean("INTRO_SHOWN", true);
        editor.commit();
        startActivity(new Intent(this, Dashboard.class));
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * The slide's content comes only from its argument bundle, so it must be created through
     * newInstance; without arguments getArguments() returns null and onCreateView throws.
     */
    public static class IntroDesktopFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.intro_layout1, container, false);
            TextView txt_title = view.findViewById(R.id.intro_title);
            TextView txt_description = view.findViewById(R.id.intro_desc);
            ImageView intro_image_one = view.findViewById(R.id.intro_image_one);

            // When a key is missing, the text falls back to "INTRO" and the image to intro1.
            txt_title.setText(getArguments().getString("title", "INTRO"));
            txt_description.setText(getArguments().getString("desc", "INTRO"));
            intro_image_one.setImageResource(getArguments().getInt("image", R.drawable.intro1));
            return view;
        }

        /**
         * Title, description and image drawable go into the bundle, so the fragment can rebuild
         * its view after the system recreates it.
         */
        public static IntroDesktopFragment newInstance(String title, String description, int imageDrawable, int bgColor, int layout) {
            IntroDesktopFragment slide = new IntroDesktopFragment();

            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("desc", description);
            args.putInt("image", imageDrawable);
            slide.setArguments(args);

            return slide;
        }
    }
}

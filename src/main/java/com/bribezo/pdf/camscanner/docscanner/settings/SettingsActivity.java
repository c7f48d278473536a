/*
 * Builds the settings screen in code and hosts it in this activity. The fragment's onCreate loads
 * a Settings object and creates an empty preference screen. It then adds a general and a
 * notifications category and fills them through helper factories. Each helper takes its key from a
 * Settings.Key constant, its default from Settings, a title, and a change listener that keeps the
 * row's display current. The activity adds the fragment once and maps the up arrow to back.
 */
package com.bribezo.pdf.camscanner.docscanner.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.util.Log;
import android.view.MenuItem;

import com.bribezo.pdf.camscanner.docscanner.R;
import com.bribezo.pdf.camscanner.docscanner.Settings;

public class SettingsActivity extends AppCompatSettingsActivity {

  /** @noinspection AndroidLintExportedPreferenceActivity */
  public static class SettingsFragment extends PreferenceFragment {

    /**
     * Set at the start of onCreate, before any helper runs, because every helper reads defaults
     * and current values from it.
     */
    private Settings mSettings;

    /**
     * Adds the category straight to the screen, so it only works after setPreferenceScreen. The
     * order of calls sets the order in which categories appear.
     */
    private PreferenceCategory createCategory(int titleId) {
      PreferenceCategory prefCategory = new PreferenceCategory(getActivity());

      prefCategory.setTitle(titleId);
      getPreferenceScreen().addPreference(prefCategory);

      return prefCategory;
    }

    private EditTextPreference createEditTextPreference(int titleId, Settings.Key key) {
      final EditTextPreference editTextPref = new EditTextPreference(getActivity());
      // The key and default are set before the caller adds the preference, since its saved or
      // default value is loaded when it joins the hierarchy. Using key.name() stores the value
      // under the enum constant's name, so renaming a constant changes where the value is kept.
      editTextPref.setDefaultValue(mSettings.getDefault(key));
      editTextPref.setKey(key.name());
      // The summary shows the value current at build time. The listener below updates it after
      // each edit and returns true so the new String is saved.
      editTextPref.setSummary(mSettings.getString(key));
      editTextPref.setTitle(titleId);
      editTextPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
          editTextPref.setSummary((String) newValue);
          return true;
        }

      });

      return editTextPref;
    }

    private CheckBoxPreference createCheckBoxPreference(int titleId, int summaryId,
                                                                Settings.Key key) {
      final CheckBoxPreference checkBoxPref = new CheckBoxPreference(getActivity());
      // Unlike the text rows, the summary here is fixed text. The listener ticks the box from the
      // new Boolean and returns true so the value is saved.
      checkBoxPref.setDefaultValue(mSettings.getDefault(key));
      checkBoxPref.setKey(key.name());
      checkBoxPref.setSummary(summaryId);
      checkBoxPref.setTitle(titleId);
      checkBoxPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
          checkBoxPref.setChecked((boolean) newValue);
          return true;
        }

      });

      return checkBoxPref;
    }

    private DirectoryPreference createDirectoryPreference(int titleId, Settings.Key key) {
      // Follows the same key, default and summary pattern as the text preference, with the chosen
      // directory shown as a String summary.
      final DirectoryPreference directoryPref = new DirectoryPreference(getActivity(), null);
      directoryPref.setDefaultValue(mSettings.getDefault(key));
      directoryPref.setKey(key.name());
      directoryPref.setSummary(mSettings.getString(key));
      directoryPref.setTitle(titleId);
      directoryPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
          Log.d("jdoe",newValue.toString());
          directoryPref.setSummary((String) newValue);
          return true;
        }

      });

      return directoryPref;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      mSettings = new Settings(getActivity());
      // The empty screen must exist before createCategory, which adds to it.
      setPreferenceScreen(getPreferenceManager().createPreferenceScreen(getActivity()));

      PreferenceCategory generalCategory =
          createCategory(R.string.activity_settings_category_general);

      generalCategory.setLayoutResource(R.layout.preference_layout);

      PreferenceCategory notificationCategory =
          createCategory(R.string.activity_settings_category_notifications);

      notificationCategory.setLayoutResource(R.layout.preference_layout);

      // The order of these additions sets the row order within each category.
      generalCategory.addPreference(createEditTextPreference(
          R.string.activity_settings_pref_file_prefix, Settings.Key.FILE_NAME_PREFIX));

      generalCategory.addPreference(createDirectoryPreference(
          R.string.activity_settings_pref_save_directory, Settings.Key.TRANSFER_DIRECTORY));

      generalCategory.addPreference(createCheckBoxPreference(
          R.string.activity_settings_pref_behavior_overwrite,
          R.string.activity_settings_pref_behavior_overwrite_summary,
          Settings.Key.BEHAVIOR_OVERWRITE));

      generalCategory.addPreference(createCheckBoxPreference(
              R.string.activity_settings_pref_show_list,
              R.string.activity_settings_pref__show_list_summary,
              Settings.Key.LIST_VIEW));



      generalCategory.addPreference(createCheckBoxPreference(
              R.string.activity_settings_pref_compress,
              R.string.activity_settings_pref_behavior_compress_summary,
              Settings.Key.COMPRESS_IMAGE));

      notificationCategory.addPreference(createCheckBoxPreference(
          R.string.activity_settings_pref_notification_sound,
          R.string.activity_settings_pref_notification_sound_summary,
          Settings.Key.TRANSFER_NOTIFICATION));

    }

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // On recreation the fragment manager restores the existing fragment, so adding one only when
    // there is no saved state keeps a second copy from being stacked.
    if (savedInstanceState == null) {
      getFragmentManager().beginTransaction()
          .replace(android.R.id.content, new SettingsFragment())
          .commit();
    }

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The up arrow acts as back, and super is still called afterwards.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }

    return super.onOptionsItemSelected(item);
  }

}

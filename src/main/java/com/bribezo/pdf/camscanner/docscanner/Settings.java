/*
 * Keeps the app's preferences in the default SharedPreferences, storing each value under its Key
 * constant's name(). Reads pass getDefault(key) as the fallback, so a key never written returns
 * its built-in default, and writes go through apply(). SplashActivity reads INTRO_SHOWN from the
 * same store without going through this class.
 */
package com.bribezo.pdf.camscanner.docscanner;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

public class Settings {
    private final SharedPreferences mSharedPreferences;


    public Settings(Context context) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Like putBoolean, writes with apply(), so the value is visible to reads at once and saved to
     * disk in the background.
     */
    public void PutString(final Key key, final String val) {
        mSharedPreferences.edit().putString(key.name(), val).apply();
    }

    /**
     * Only for keys whose default is a Boolean: for FILE_NAME_PREFIX or TRANSFER_DIRECTORY the
     * cast throws ClassCastException, as does SharedPreferences if a non-boolean is stored under
     * the key.
     */
    public boolean getBoolean(Key key) throws ClassCastException {
        return mSharedPreferences.getBoolean(key.name(), (Boolean) getDefault(key));
    }

    public void putBoolean(Key key, boolean val) {
        mSharedPreferences.edit().putBoolean(key.name(), val).apply();
    }

    /**
     * Only FILE_NAME_PREFIX and TRANSFER_DIRECTORY have String defaults; any other key throws
     * ClassCastException at the cast.
     */
    public String getString(Key key) throws ClassCastException {
        return mSharedPreferences.getString(key.name(), (String) getDefault(key));
    }


    /**
     * Each of the nine keys has its own case, so the default branch is reached only by a constant
     * with no case.
     */
    public Object getDefault(final Key key) {
        switch (key) {
            case FILE_NAME_PREFIX:
                return "Justscan_";
            case TRANSFER_NOTIFICATION:
                return true;
            default:
                // No default for unknown keys
                return null;
            case TRANSFER_DIRECTORY:

                // Computed on each call: a "JustScan" folder at the root of external storage,
                // which Util's folder methods create on demand.
                File file = Environment.getExternalStorageDirectory();
                return new File(file, "JustScan").getAbsolutePath();
            case INTRO_SHOWN:
                return false;
            case HIGH_QUALITY_IMAGE:
                return false;
            case HIGH_QUALITY_WARNING:
                return false;
            case BEHAVIOR_OVERWRITE:
                return true;
            case COMPRESS_IMAGE:
                return true;
            case LIST_VIEW:
                return true;
        }
    }

    /**
     * Each constant's name() is the preference key, so renaming a constant makes values stored
     * under the old name unreachable.
     */
    public enum Key {
        /******************************************* MAIN SETTINGS ********************************************************/
        // The file name prefix to use
        FILE_NAME_PREFIX,

        TRANSFER_DIRECTORY,

        /******************************************* HIDDEN ***************************************************************/
        // Show the intro slides?
        INTRO_SHOWN,

        /********************************************* ADVANCED **********************************************************/
        // Overwrite behavior
        BEHAVIOR_OVERWRITE,
        // Show transfer notifications
        TRANSFER_NOTIFICATION,

        /******************************************* Image OPTIONS ********************************************************/
        // Compress image
        COMPRESS_IMAGE,
        /******************************************* LIST VIEW OPTIONS ********************************************************/
        // LIST VIEW
        LIST_VIEW,
        /***************************************** HIGH QUALITY IMAGE *****************************************************/
        HIGH_QUALITY_IMAGE,
        HIGH_QUALITY_WARNING,
    }
}

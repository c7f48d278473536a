/*
 * Folder-path preference that browses with nested AlertDialogs. browse lists a ".." entry and the
 * sorted subfolders of one folder. Picking an entry calls browse again for that folder. OK passes
 * the shown folder to choose, which persists it only if the change listener accepts it.
 */
package com.bribezo.pdf.camscanner.docscanner.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A preference whose value is a folder path. A click opens a folder browser: a tap on a folder
 * enters it, ".." goes up, and OK chooses the folder shown in the title.
 */
public class DirectoryPreference extends Preference {

    public DirectoryPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClick() {
        // The summary text is the default when nothing is persisted yet, so the first browse
        // starts from the folder the summary shows.
        browse(new File(getPersistedString(String.valueOf(getSummary()))));
    }

    private void browse(final File dir) {
        final List<File> targets = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        // A filesystem root has no parent, so its list has no ".." entry.
        if (dir.getParentFile() != null) {
            targets.add(dir.getParentFile());
            names.add("..");
        }
        // listFiles returns null when dir is not a readable directory. The dialog then lists at
        // most "..", so the user can still go up.
        File[] subdirs = dir.listFiles(File::isDirectory);
        if (subdirs != null) {
            // File ordering compares path names, so subfolders appear in path-name order.
            Arrays.sort(subdirs);
            for (File f : subdirs) {
                targets.add(f);
                names.add(f.getName());
            }
        }
        // targets and names are filled in step, so index which in the list maps to the folder of
        // that name. Each pick opens a fresh dialog for that folder.
        new AlertDialog.Builder(getContext())
                .setTitle(dir.getAbsolutePath())
                .setItems(names.toArray(new String[0]), (d, which) -> browse(targets.get(which)))
                .setPositiveButton(android.R.string.ok, (d, which) -> choose(dir.getAbsolutePath()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void choose(String path) {
        // A listener that returns false leaves the stored path unchanged.
        if (callChangeListener(path)) {
            persistString(path);
        }
    }
}

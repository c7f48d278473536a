/*
 * Edits the tags of one scanned document. onCreate loads the document by its Docid extra, and
 * LoadAllChips builds one chip per title in the tags_titles array, placing it in selected_chips
 * when the document already has that tag and in allchips otherwise. Tapping a chip moves it to the
 * other layout and adds or removes its title in allselectedTags, the list that the Done menu item
 * joins with commas and stores. The activity then finishes with RESULT_OK.
 */
package com.bribezo.pdf.camscanner.docscanner;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.flexbox.FlexboxLayout;
import com.bribezo.pdf.camscanner.docscanner.db.DatabaseHelper;
import com.bribezo.pdf.camscanner.docscanner.db.ScanDocument;

import java.util.ArrayList;
import java.util.List;

public class TagsActivity extends AppCompatActivity {
    FlexboxLayout selected_chips, allchips;
    DatabaseHelper databaseHelper;
    List<String> allselectedTags = new ArrayList<>();
    List<String> pretags = new ArrayList<>();
    int currentid = 0, currentFolderid = 0;
    ScanDocument scanDocument;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags);
        selected_chips = findViewById(R.id.selected_chips);
        allchips = findViewById(R.id.allchips);
        databaseHelper = new DatabaseHelper(this);
        Intent i = getIntent();
        // Without extras getExtras() is null and this throws; a missing id key gives 0.
        currentFolderid = i.getExtras().getInt("Folderid");
        currentid = i.getExtras().getInt("Docid");
        // Only a positive Docid loads the document and builds the chips. Otherwise both layouts
        // stay empty, scanDocument stays null and Done stores nothing.
        if (currentid > 0) {
            scanDocument = databaseHelper.getScanDoc(currentid);
            pretags = scanDocument.getTagList();
            LoadAllChips();
        }
    }

    private void LoadAllChips() {
        String[] chiptitle = getResources().getStringArray(R.array.tags_titles);
        for (String chip : chiptitle) {
            // A stored tag that is not in tags_titles gets no chip and is not added to
            // allselectedTags, so Done leaves it out of the saved string.
            if (pretags.contains(chip)) {
                //add in selected chips
                View rowView = this.getLayoutInflater().inflate(R.layout.chiplayout, null);
                TextView textView = rowView.findViewById(R.id.chiptext);
                // The view's tag holds the title that RemoveTag and ChooseTag add to or remove
                // from allselectedTags.
                rowView.setTag(chip);
                textView.setText(chip);
                allselectedTags.add(chip);
                rowView.setOnClickListener(oremoveChipClick);
                selected_chips.addView(rowView);

            } else {
                //add in all chips
                View rowView = this.getLayoutInflater().inflate(R.layout.chiplayout, null);
                TextView textView = rowView.findViewById(R.id.chiptext);
                rowView.setTag(chip);
                textView.setText(chip);
                rowView.setOnClickListener(ochooseChipClick);
                allchips.addView(rowView);
            }
        }
    }

    View.OnClickListener ochooseChipClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ChooseTag(view);
        }
    };
    View.OnClickListener oremoveChipClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            RemoveTag(view);

        }
    };

    /**
     * A view can have only one parent, so the chip is removed from one layout before being added
     * to the other; it goes to the end of allchips, not back to its array position.
     */
    private void RemoveTag(View v) {
        allselectedTags.remove(v.getTag().toString());
        selected_chips.removeView(v);
        v.setOnClickListener(null);
        v.setOnClickListener(ochooseChipClick);
        allchips.addView(v);
    }

    private void ChooseTag(View v) {
        // Appends, so the saved order is preloaded tags in array order followed by later picks in
        // tap order: with titles [A, B, C] and C preloaded, tapping A saves "C,A".
        allselectedTags.add(v.getTag().toString());
        allchips.removeView(v);
        v.setOnClickListener(null);
        v.setOnClickListener(oremoveChipClick);
        selected_chips.addView(v);
    }

    private void showtags() {
        for (String sc : allselectedTags) {
            Log.d("TagsDebug", sc);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.tag_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_tagdone:
                if (scanDocument != null) {
                    // Joins with commas, e.g. [Work, Bills] becomes "Work,Bills", and an empty
                    // selection gives an empty string; the helper is passed the Folderid extra
                    // together with that string.
                    scanDocument.setTag(TextUtils.join(",", allselectedTags));
                    databaseHelper.UpdateTagsForDocuments(currentFolderid, TextUtils.join(",", allselectedTags));
                }
                // Returns RESULT_OK with an empty intent even when nothing was stored.
                FinishWithResult("");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void FinishWithResult(String documentPath) {
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}

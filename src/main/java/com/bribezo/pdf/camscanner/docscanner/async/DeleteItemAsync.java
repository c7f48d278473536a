/*
 * Deletes a set of scan documents in the background: for each id it loads the record, removes its
 * image file and crop file, then deletes its database row. A non-cancelable progress dialog covers
 * the UI while this runs, and the listener is told once the task ends.
 */
package com.bribezo.pdf.camscanner.docscanner.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.bribezo.pdf.camscanner.docscanner.Util;
import com.bribezo.pdf.camscanner.docscanner.db.DatabaseHelper;
import com.bribezo.pdf.camscanner.docscanner.db.ScanDocument;
import com.bribezo.pdf.camscanner.docscanner.listeners.DocDeleteListener;

import java.util.ArrayList;
import java.util.List;

public class DeleteItemAsync extends AsyncTask<String, Void, String> {

    List<Integer> idslist = new ArrayList<>();
    ProgressDialog progressDialog;
    Context mContext;
    private DocDeleteListener docDeleteListener;


    public DeleteItemAsync(List<Integer> ids, Context c, DocDeleteListener docDeleteListener) {
        idslist.clear();
        // The ids are copied, so later changes to the caller's list do not alter what gets
        // deleted.
        idslist.addAll(ids);
        mContext = c;
        this.docDeleteListener = docDeleteListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setTitle("Deleting Selected Items...");
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            DatabaseHelper dbhelper = new DatabaseHelper(mContext);
            // Files go before the row for each id; an exception stops the loop, leaving earlier
            // ids already deleted, later ones untouched, and the result NOTOK.
            for (Integer id : idslist) {
                ScanDocument sdoc = dbhelper.getScanDoc(id);
                Util.deleteFile(sdoc.getPath());
                Util.deleteFile(sdoc.getCrop_path());
                dbhelper.deleteDoc(sdoc.getId());
            }
            return "OK";
        } catch (Exception e) {
            Log.d("docscan===", String.valueOf(e.getMessage()));
        }
        return "NOTOK";
    }

    @Override
    protected void onPostExecute(String s) {
        progressDialog.dismiss();
        // Reached for both OK and NOTOK, so the listener receives no status.
        if (docDeleteListener != null) {
            docDeleteListener.OnDeleteComplete();
        }
    }
}

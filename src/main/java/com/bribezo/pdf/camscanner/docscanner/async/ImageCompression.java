/*
 * Shrinks one image file in the background with Compressor, then copies the smaller result back
 * over the original path. isRunning stays true until onPostExecute runs on the UI thread, so
 * callers can poll it to wait for completion; it turns false after failures as well as successes.
 */
package com.bribezo.pdf.camscanner.docscanner.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.bribezo.pdf.camscanner.docscanner.Util;

import id.zelory.compressor.Compressor;

import java.io.File;

public class ImageCompression extends AsyncTask<String, Void, String> {

    boolean isRunning = true;
    Context mContext;
    private String path;

    public ImageCompression(String path, Context c) {
        this.path = path;
        this.mContext = c;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            Log.d("docscan===", "Compressing...");
            // Subsampled by powers of two toward 1200 wide by 1500 high, written as JPEG at
            // quality 75 into the cache.
            File compressedFile = new Compressor(mContext)
                    .setMaxHeight(1500)
                    .setMaxWidth(1200)
                    .setQuality(75)
                    .compressToFile(new File(path));

            // overwrite the original file with the compressed image
            Util.copyFile(compressedFile.getPath(), path);

            return "OK";
        } catch (Exception e) {

            // If compression throws before the copy, the original file is left as it was.
            return "NOTOK";
        }

    }

    @Override
    protected void onPostExecute(String s) {
        isRunning = false;
    }

    public boolean isRunning() {
        return isRunning;
    }
}

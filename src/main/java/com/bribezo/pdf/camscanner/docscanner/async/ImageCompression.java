package com.bribezo.pdf.camscanner.docscanner.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.bribezo.pdf.camscanner.docscanner.Util;

import id.zelory.compressor.Compressor;

import java.io.File;

/**
 * Shrinks the image at path and writes it back over the same file; callers poll isRunning to learn
 * when it has finished.
 */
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
            // Output is at most 1200 wide by 1500 high, at quality 75.
            Bitmap compressedBitmap = new Compressor(mContext)
                    .setMaxHeight(1500)
                    .setMaxWidth(1200)
                    .setQuality(75)
                    .compressToBitmap(new File(path));

            // overwrite the original file with the compressed image
            Util.SaveImageToDirectory(compressedBitmap,path);

            return "OK";
        } catch (Exception e) {

            return "NOTOK";
        }

    }

    @Override
    protected void onPostExecute(String s) {
        // Cleared for either result, once the background work has returned.
        isRunning = false;
    }

    public boolean isRunning() {
        return isRunning;
    }
}

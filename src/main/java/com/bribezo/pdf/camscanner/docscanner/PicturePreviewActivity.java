/*
 * Shows one image file full-screen: onCreate decodes the file at the path in the "ImagePath" extra
 * into a bitmap and attaches a pinch-to-zoom touch handler to the image view.
 */
package com.bribezo.pdf.camscanner.docscanner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;

public class PicturePreviewActivity extends AppCompatActivity {
    String currentPath = null;
    private ImageView picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_preview);

        // The activity must be started with extras, since getExtras() returns null otherwise; a
        // missing key only gives null and no image.
        currentPath = getIntent().getExtras().getString("ImagePath");
        picture = findViewById(R.id.image_preview);
        if (currentPath != null) {
            // Decodes at full size; decodeFile returns null for an unreadable file, which leaves
            // the view empty.
            Bitmap bmp = BitmapFactory.decodeFile(currentPath);
            picture.setImageBitmap(bmp);
        }

        ImageMatrixTouchHandler imageMatrixTouchHandler = new ImageMatrixTouchHandler(this);
        picture.setOnTouchListener(imageMatrixTouchHandler);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

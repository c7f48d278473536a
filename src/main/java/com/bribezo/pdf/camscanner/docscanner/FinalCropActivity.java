/*
 * Shows one scanned page and offers actions on it: sharing or saving the image, turning it into a
 * PDF to share or email, renaming or deleting its database record, and handing control back to the
 * caller. The image path and record id arrive as intent extras and are kept in fields that every
 * action reads. The PDF actions first copy the image through Util.SaveToGallery, then build a
 * single-page PDF with iText in the cache folder and share it through a FileProvider URI. Control
 * returns to the caller only through FinishWithResult, which sets TOOPEN and returnID and then
 * finishes.
 */
package com.bribezo.pdf.camscanner.docscanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.itextpdf.text.pdf.PdfWriter;
import com.jalratia.documentscanner.helpers.ScannerConstants;
import com.bribezo.pdf.camscanner.docscanner.db.DatabaseHelper;
import com.bribezo.pdf.camscanner.docscanner.db.ScanDocument;
import com.bribezo.pdfbot.PDFDocument;
import com.bribezo.pdfbot.PDFPage;
import com.bribezo.pdfbot.PdfGraphics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FinalCropActivity extends AppCompatActivity {
	ImageView finalimage;
	Button share;
	/**
	 * Path of the image file taken from the launching intent; the share, save, email and PDF
	 * actions all do nothing when it is null.
	 */
	String currentPath = null;
	BottomSheetBehavior bottomSheetBehavior;
	RelativeLayout share_pdf_file_menu, save_to_gallry_button, share_image_file, share_pdf_file_button;
	DatabaseHelper databaseHelper;
	/**
	 * Database id of the scanned document; rename and delete look the record up by it, and it is
	 * returned to the caller as returnID.
	 */
	private int currentid = 0;
	RelativeLayout word_doc;
	/**
	 * Text last confirmed in the rename dialog, read by renameFile.
	 */
	private String m_Text = null;
	LinearLayout delete_icon, pdfexport, send_email_file, print_pew;
	Button continue_btn;
	public static final int FINAL_VIEW_OK = 3512;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_final_crop);
		finalimage = findViewById(R.id.final_image);
		share = findViewById(R.id.share);
		share_pdf_file_menu = findViewById(R.id.share_pdf_file_menu);
		save_to_gallry_button = findViewById(R.id.save_to_gallry_button);
		share_image_file = findViewById(R.id.share_image_file);
		share_pdf_file_button = findViewById(R.id.share_pdf_file_button);
		databaseHelper = new DatabaseHelper(FinalCropActivity.this);
		word_doc = findViewById(R.id.word_doc);
		delete_icon = findViewById(R.id.delete_icon);
		pdfexport = findViewById(R.id.pdfexport);
		print_pew = findViewById(R.id.print_pew);
		continue_btn = findViewById(R.id.continue_btn);
		// The shared bitmap is shown first and is replaced below when an image path was passed in.
		if (ScannerConstants.selectedImageBitmap != null)
			finalimage.setImageBitmap(ScannerConstants.selectedImageBitmap);


		Intent intent = getIntent();
		// The launching intent is expected to carry extras holding ImagePath and ImageID.
		currentPath = intent.getExtras().getString("ImagePath");
		currentid = intent.getExtras().getInt("ImageID");
		if (currentPath != null) {
			Bitmap bm = BitmapFactory.decodeFile(currentPath);
			finalimage.setImageBitmap(bm);
		}

		finalimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenPreview();
			}
		});
		// The state calls end with the sheet hidden, with zero peek height and hideable, so it
		// stays off screen until the share button expands it.
		bottomSheetBehavior = BottomSheetBehavior.from(
				(LinearLayout) findViewById(R.id.bottom_sheet));
		bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
		bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
		bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
		bottomSheetBehavior.setPeekHeight(0);
		send_email_file = findViewById(R.id.send_email_pdffile);
		bottomSheetBehavior.setHideable(true);
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
			}
		});
		// Continue returns CAMERA so the caller can go on scanning.
		continue_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FinishWithResult("CAMERA");
			}
		});
		share_pdf_file_menu.setOnClickListener(v -> {

		});
		save_to_gallry_button.setOnClickListener(v -> SaveFileToGallery());
		share_image_file.setOnClickListener(v -> SendImageFile());
		share_pdf_file_button.setOnClickListener(v -> SharePdfFile());
		delete_icon.setOnClickListener(v -> DeleteFile());
		send_email_file.setOnClickListener(v -> SendEmail());
		print_pew.setOnClickListener(v -> SharePdfFile());
		pdfexport.setOnClickListener(v -> SharePdfFile());
		word_doc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CreateWordDoc();
			}
		});
	}

	/**
	 * Saves the image to the gallery, converts that copy to a PDF and opens a chooser to email it
	 * as an attachment.
	 */
	private void SendEmail() {
		if (currentPath != null) {
			String imagePath = Util.SaveToGallery(currentPath, FinalCropActivity.this);
			String destinationPath = createPdf(imagePath);
			// createPdf returns null when writing failed; then nothing is sent.
			if (destinationPath == null) return;
			Intent Email = new Intent(Intent.ACTION_SEND);
			Email.setType("text/plain");
			// An empty recipient array leaves the address to be filled in within the mail app.
			Email.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
			Email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + "- PDF FILE");
			Email.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + "- PDF FILE");
			File myPdfFile = new File(destinationPath);
			// The file is still checked before it is attached.
			if (myPdfFile.exists() && myPdfFile.canRead()) {
				// getUriForFile throws if this authority does not match a provider declared for
				// the app whose paths cover the cache pdf folder.
				Email.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.bribezo.pdf.camscanner.docscanner.fileprovider", myPdfFile));
				startActivity(Intent.createChooser(Email, "Pick an Email provider"));
			}
		}
	}

	private void OpenPreview() {
		Intent PrevInt = new Intent(FinalCropActivity.this, PicturePreviewActivity.class);
		PrevInt.putExtra("ImagePath", currentPath);
		startActivity(PrevInt);
	}

	/**
	 * Shows only a notice; no document is created.
	 */
	private void CreateWordDoc() {
		Toast.makeText(this, "Feature Will be available in next update", Toast.LENGTH_LONG).show();

	}

	private void DeleteFile() {
		AlertDialog alertDialog = AskOption();
		alertDialog.show();
	}

	/**
	 * Reached from three buttons; copies the image to the gallery and shares a PDF built from that
	 * copy.
	 */
	private void SharePdfFile() {

		if (currentPath != null) {
			String FinalFilePath = Util.SaveToGallery(currentPath, FinalCropActivity.this);
			// Told only when the PDF was made.
			if (SharePdffromPath(FinalFilePath))
				Toast.makeText(this, "PDF Created!!", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Opens a text dialog; OK stores the entry in m_Text and applies it, while Cancel leaves the
	 * record unchanged.
	 */
	private void RenameFile() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Rename!");

		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_TEXT);
		builder.setView(input);

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				m_Text = input.getText().toString();
				renameFile();
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});


		builder.show();


	}

	/**
	 * An empty entry still passes the null check and sets an empty document name.
	 */
	private void renameFile() {

		if (m_Text != null) {
			ScanDocument scanDocument = databaseHelper.getScanDoc(currentid);
			scanDocument.setDocname(m_Text);
			databaseHelper.UpdateDocument(scanDocument);
		}

	}

	/**
	 * Builds a one-page PDF with the PDFDocument classes and returns its path, or null when
	 * writing throws.
	 */
	private String GenratePDF(Bitmap FinalImage) {
		PDFDocument document = new PDFDocument("DocScanner-Sample Labs",
				"Sample Labs");

		PDFPage pdfPage = document.addPage();
		PdfGraphics graphics = pdfPage.pdfGraphics;

		// The image height is converted to points before it is compared with the page height; for
		// example, a 1500 px image is 1125 pt tall.
		if (getpxTopt(FinalImage.getHeight()) > pdfPage.getHeight()) {
			graphics.DrawImage(FinalImage, 0, pdfPage.getHeight(), pdfPage.getWidth(), (pdfPage.getHeight() - 50));

		} else {
			graphics.DrawImage(FinalImage, 0, (int) getpxTopt(FinalImage.getHeight()), pdfPage.getWidth(), (int) getpxTopt(FinalImage.getHeight()));

		}


		try {
			// The file name is DocScanner_ followed by a yyyyMMdd_HHmmss timestamp.
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			String pdfName = "DocScanner" + "_" + timeStamp + ".pdf";
			File docfDir = Util.GetStorageDirPdf(FinalCropActivity.this);
			document.createPDF(docfDir.getAbsolutePath() + "/" + pdfName);
			return docfDir.getAbsolutePath() + "/" + pdfName;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	private void OpenPdfFile(String PdfFilePath) {

		Uri path = Uri.fromFile(new File(PdfFilePath));
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		Intent intent = new Intent(Intent.ACTION_VIEW);

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setDataAndType(path, "application/pdf");
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}

	private void SendImageFile() {
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		File finalfile = null;
		if (currentPath != null) {
			String FinalFilePath = Util.SaveToGallery(currentPath, FinalCropActivity.this);
			finalfile = new File(FinalFilePath);
		}
		// The sheet is collapsed before the null check, so it closes even when there is nothing to
		// share.
		bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
		// Opened without an image, there is nothing to share.
		if (finalfile == null) return;
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, finalfile.getName());
		share.putExtra(Intent.EXTRA_TEXT, finalfile.getName());
		Uri uri = Uri.fromFile(finalfile);
		share.putExtra(Intent.EXTRA_STREAM, uri);
		startActivity(Intent.createChooser(share, "Send..."));

	}

	/**
	 * Copies the image to the gallery and asks the media scanner to index the copy so that gallery
	 * apps list it.
	 */
	private void SaveFileToGallery() {

		if (currentPath != null) {
			String FinalFilePath = Util.SaveToGallery(currentPath, FinalCropActivity.this);
			File file = new File(FinalFilePath);
			//to scan to save to gallry
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.fromFile(file);

			mediaScanIntent.setData(contentUri);
			this.sendBroadcast(mediaScanIntent);
			Toast.makeText(this, "Saved To Gallery", Toast.LENGTH_LONG).show();
			bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
		}
	}

	/**
	 * The caller reads TOOPEN, one of CAMERA, CROPONE or REFRESH, together with returnID to decide
	 * what to do next.
	 */
	private void FinishWithResult(String whattoOpen) {
		// Because finish() is called right after setResult, the result is delivered to the
		// caller's onActivityResult.
		Intent rnt = new Intent();
		rnt.putExtra("TOOPEN", whattoOpen);
		rnt.putExtra("returnID", currentid);
		setResult(Activity.RESULT_OK, rnt);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.final_activity_meu, menu);
		return true;
	}

	/**
	 * Only builds the dialog; the record is removed only if the positive Delete button is pressed.
	 */
	private AlertDialog AskOption() {
		AlertDialog myQuittingDialogBox = new AlertDialog.Builder(this)
				//set message, title, and icon
				.setTitle("Delete")
				.setMessage("Delete Current Document!!")
				.setIcon(R.drawable.ic_delete_black_24dp)

				.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						DeleteFileF(currentid);
						dialog.dismiss();

					}

				})


				.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				})
				.create();
		return myQuittingDialogBox;

	}

	/**
	 * Deletes both the original and the cropped file before the database row, then returns REFRESH
	 * so the caller reloads its list.
	 */
	private void DeleteFileF(int iddelete) {
		ScanDocument scanDocument = databaseHelper.getScanDoc(iddelete);
		String OriginalPath = scanDocument.getPath();
		Util.deleteFile(OriginalPath);
		String CroppedFilePath = scanDocument.getCrop_path();
		Util.deleteFile(CroppedFilePath);
		databaseHelper.deleteDoc(iddelete);
		FinishWithResult("REFRESH");
	}

	/**
	 * Rename stays in this screen, while crop and done return CROPONE and REFRESH.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.rename:
				RenameFile();
				return true;
			case R.id.crop:
				CropImage();
				return true;
			case R.id.done:
				FinishWithResult("REFRESH");
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void CropImage() {
		FinishWithResult("CROPONE");
	}

	/**
	 * Draws the bitmap onto a white page of android.graphics.pdf.PdfDocument and writes the result
	 * to a fixed path, showing a toast if the write fails.
	 */
	private void createPdf(Bitmap bitmap) {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int hight = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;


		PdfDocument document = new PdfDocument();


		// The page is sized in bitmap pixels, so a 1000x1400 bitmap gives a 1000x1400 page.
		PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), 1).create();

		// start a page
		PdfDocument.Page page = document.startPage(pageInfo);

		Canvas canvas = page.getCanvas();


		Paint paint = new Paint();
		paint.setColor(Color.parseColor("#ffffff"));
		canvas.drawPaint(paint);

		// Create Bitmap
		bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
		paint.setColor(Color.BLUE);
		canvas.drawBitmap(bitmap, 0, 0, null);
		document.finishPage(page);


		// write the document content
		File file = new File("/sdcard/test.pdf");
		try {
			document.writeTo(new FileOutputStream(file));
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
		}
		document.close();


	}

	/**
	 * Writes the image at FilePath into a one-page iText PDF under the cache folder and returns
	 * the PDF path, or null if any step throws.
	 */
	private String createPdf(String FilePath) {
		String destinationpath = null;
		FileOutputStream out = null;
		try {
			// The folder is under getCacheDir(), and the FileProvider must cover it for the
			// sharing methods to work.
			File folder = new File(this.getCacheDir(), "pdf");
			if (!folder.exists()) {
				folder.mkdir();
			}


			Date d = new Date();
			String s = new SimpleDateFormat("MMdd_HHmmss").format(d);


			// The name is Doc_ followed by a MMdd_HHmmss timestamp.
			File pdfFile = new File(folder + "/" + "Doc" + "_" + s + ".pdf");
			destinationpath = pdfFile.getAbsolutePath();
			out = new FileOutputStream(pdfFile);

			com.itextpdf.text.Document document = new com.itextpdf.text.Document();
			document.addAuthor("Sample Labs");
			document.addCreationDate();
			document.addCreator(getResources().getString(R.string.app_name));
			document.setMargins(0, 0, 0, 0);
			PdfWriter.getInstance(document, out);
			document.open();
			com.itextpdf.text.Image image1 = com.itextpdf.text.Image.getInstance(FilePath);


			// With zero margins the image is scaled to the page width; for example, a page 595
			// wide and an image 1190 wide give a scaler of 50 percent.
			float scaler = ((document.getPageSize().getWidth() - document.leftMargin()
					- document.rightMargin() - 0) / image1.getWidth()) * 100; // 0 means you have no indentation. If you have any, change it.
			image1.scalePercent(scaler);
			document.add(image1);
			document.close();
		} catch (Exception e) {
			// A failed write returns no path, and the stream that document.close() did not close
			// is closed here.
			destinationpath = null;
			try {
				if (out != null) out.close();
			} catch (IOException ignored) {
			}
		}
		return destinationpath;
	}

	/**
	 * Creates the PDF, shares it through the FileProvider with read permission granted to the
	 * chosen app, and returns whether the PDF was created.
	 */
	private boolean SharePdffromPath(String newimgpath) {
		String PdfPath = createPdf(newimgpath);
		if (PdfPath != null) {
			Uri uri = FileProvider.getUriForFile(
					FinalCropActivity.this,
					"com.bribezo.pdf.camscanner.docscanner.fileprovider",
					new File(PdfPath));

			if (uri != null) {
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// The MIME type is taken from the content resolver for the provider URI.
				shareIntent.setDataAndType(uri, getContentResolver().getType(uri));
				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				startActivity(Intent.createChooser(shareIntent, "Choose an app"));
			}
		}
		return PdfPath != null;
	}

	/**
	 * Converts pixels at 96 dpi to points at 72 per inch; for example, 960 px becomes 960 * 72 /
	 * 96 = 720 pt.
	 */
	private float getpxTopt(float px) {
		float dpi = 96;
		float point = 72;
		return (px * point / dpi);
	}

}

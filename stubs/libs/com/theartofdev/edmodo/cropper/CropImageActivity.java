// Stand-in for the Android Image Cropper library (com.theartofdev.edmodo.cropper) in this
// project, written from the app's calls (UploadPrescriptionActivity, through CropImage).
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes an image and gives back a copy of it, without a cropping step. The image is the Uri in
 * extra CropImage.CROP_IMAGE_EXTRA_SOURCE, or else one the user picks (ACTION_GET_CONTENT,
 * image/*). Its bytes are copied unchanged to a new .jpg file in the app's cache folder, and the
 * activity finishes with RESULT_OK and that file's file: Uri in extra
 * CropImage.CROP_IMAGE_EXTRA_RESULT; with RESULT_CANCELED if nothing was picked or the copy failed.
 */
public class CropImageActivity extends Activity {

	private static final int PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri source = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
		if (source != null) {
			finishWith(source);
		} else if (savedInstanceState == null) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, PICK_IMAGE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			finishWith(data.getData());
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	private void finishWith(Uri source) {
		File out = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
		try {
			InputStream in = getContentResolver().openInputStream(source);
			OutputStream os = new FileOutputStream(out);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					os.write(buffer, 0, n);
				}
			} finally {
				in.close();
				os.close();
			}
			setResult(RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, Uri.fromFile(out)));
		} catch (IOException e) {
			Log.e("CropImageActivity", e.toString());
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}

// Stand-in for the Android Image Cropper library (com.theartofdev.edmodo.cropper) in this
// project, written from the app's calls (UploadPrescriptionActivity): only the members those
// calls use, plus the two extra names CropImageActivity shares with it.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts CropImageActivity and reads its result. The caller starts the intent with its own
 * request code; on RESULT_OK, getActivityResult(data).getUri() is a file: Uri of the image.
 */
public final class CropImage {

	/** Optional extra of the CropImageActivity intent: the source image's Uri. */
	public static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
	/** Extra of CropImageActivity's result intent: the Uri of the image file it wrote. */
	public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

	private CropImage() {
	}

	/** source null: the activity lets the user pick an image. */
	public static ActivityBuilder activity(Uri source) {
		return new ActivityBuilder(source);
	}

	/** The result carried by data, or null when there is no data (e.g. cancelled). */
	public static ActivityResult getActivityResult(Intent data) {
		if (data == null) {
			return null;
		}
		return new ActivityResult((Uri) data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT));
	}

	public static final class ActivityBuilder {

		private final Uri source;

		ActivityBuilder(Uri source) {
			this.source = source;
		}

		public Intent getIntent(Context context) {
			Intent intent = new Intent(context, CropImageActivity.class);
			if (source != null) {
				intent.putExtra(CROP_IMAGE_EXTRA_SOURCE, source);
			}
			return intent;
		}
	}

	public static final class ActivityResult {

		private final Uri uri;

		ActivityResult(Uri uri) {
			this.uri = uri;
		}

		public Uri getUri() {
			return uri;
		}
	}
}

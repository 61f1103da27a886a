/*
 * Decodes a drawable resource in the background into a bitmap cropped to the screen size, then
 * hands it to a listener on the main thread. The resource id is the first task argument.
 * doInBackground passes it to decodeScaled, and onPostExecute passes the result, which can be
 * null, to deliverResult.
 */
package com.bridero.lockscreen.pokeball.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

public class BitmapLoadTask extends AsyncTask<Integer, Void, Bitmap> {

	private Context context;
	private OnBitmapLoadedListener listener;

	private int screenWidth;
	private int screenHeight;

	public BitmapLoadTask(Context context, OnBitmapLoadedListener listener) {
		this.context = context;
		this.listener = listener;
		// The screen size is read once, at construction, so a rotation after that is not
		// reflected.
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
	}

	protected Bitmap decodeScaled(Integer... args) {
		int resourceId = args[0].intValue();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A quarter-size decode turns a 1080x1920 image into 270x480; this copy is returned only
		// if the screen-sized path below throws.
		options.inSampleSize = 4;
		Bitmap scaledBitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, options);
		try {
			// The decode scales close to screen size on the covering axis, cropBitmap then cuts
			// the centre to exactly screenWidth x screenHeight, and the intermediate bitmap is
			// recycled.
			Bitmap dest = BitmapUtils.decodeResourceScaled(context.getResources(), resourceId, screenWidth, screenHeight, BitmapUtils.ScaleType.CROP);
			scaledBitmap = BitmapUtils.cropBitmap(dest, screenWidth, screenHeight, BitmapUtils.ScaleType.CROP);
			dest.recycle();
			dest = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return scaledBitmap;
	}

	protected void deliverResult(Bitmap bmp) {
		try {
			// Errors thrown by the listener are printed rather than passed out of onPostExecute.
			listener.onBitmapLoaded(bmp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPostExecute(bmp);
	}

	protected Bitmap doInBackground(Integer... args) {
		Bitmap bitmap = null;
		try {
			bitmap = decodeScaled(args);
		} catch (OutOfMemoryError memoryError) {
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		deliverResult(bitmap);
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Receives the result on the main thread; the bitmap is null if decoding ran out of memory.
	 */
	public interface OnBitmapLoadedListener {
		void onBitmapLoaded(Bitmap bitmap);
	}
}

/*
 * Scales and crops bitmaps to a target box in two modes: CROP fills the box and cuts off the
 * overflow around the centre, while FIT keeps the whole image inside the box. decodeResourceScaled
 * picks a subsample from the resource's bounds. cropBitmap then draws the source rectangle from
 * cropRect into the destination rectangle from fitRect on a new ARGB_8888 bitmap.
 */
package com.bridero.lockscreen.pokeball.c;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapUtils {

	public enum ScaleType {
		CROP,
		FIT;
	}

	/**
	 * Divides along the limiting axis. FIT uses the dominant axis, so the result stays inside the
	 * box; CROP uses the other axis, so the result still covers it. For 2000x1000 into 500x500,
	 * CROP gives 1000/500 = 2 and FIT gives 2000/500 = 4. Integer division gives 0 when the source
	 * is smaller than the box, and BitmapFactory treats that as 1.
	 */
	public static int computeSampleSize(int width, int height, int maxWidth, int maxHeight, ScaleType scaleType) {
		boolean wider = false;
		if (scaleType == ScaleType.FIT) {
			if ((float) width / height > (float) maxWidth / maxHeight) {
				wider = true;
			}
			return wider ? width / maxWidth : height / maxHeight;
		} else {
			if ((float) width / height > (float) maxWidth / maxHeight) {
				wider = true;
			}
			return wider ? height / maxHeight : width / maxWidth;
		}
	}

	public static Bitmap decodeResourceScaled(Resources res, int resourceId, int maxWidth, int maxHeight, ScaleType scaleType) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills only outWidth and outHeight, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resourceId, options);
		options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight, scaleType);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resourceId, options);
	}

	public static Bitmap cropBitmap(Bitmap src, int maxWidth, int maxHeight, ScaleType scaleType) {
		Rect srcRect = cropRect(src.getWidth(), src.getHeight(), maxWidth, maxHeight, scaleType);
		Rect dstRect = fitRect(src.getWidth(), src.getHeight(), maxWidth, maxHeight, scaleType);
		Bitmap b = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		canvas.drawBitmap(src, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
		return b;
	}

	public static Rect cropRect(int srcWidth, int srcHeight, int maxWidth, int maxHeight, ScaleType scaleType) {
		Rect srcRect;
		if (scaleType == ScaleType.CROP) {
			float sourceRatio = (float) srcWidth / srcHeight;
			if (sourceRatio > (float) maxWidth / maxHeight) {
				// For a 1000x500 source into a 500x500 box, the ratio 2 exceeds 1, so cropWidth =
				// 500 and offsetX = 250, giving the rect (250,0)-(750,500).
				int cropWidth = (int) (srcHeight * ((float) maxWidth / maxHeight));
				int offsetX = (srcWidth - cropWidth) / 2;
				srcRect = new Rect(offsetX, 0, cropWidth + offsetX, srcHeight);
			} else {
				// For a taller source, the full width is kept and the height is cut to width
				// divided by the box ratio, centred vertically; 500x1000 into 500x500 gives
				// (0,250)-(500,750).
				int cropHeight = (int) (srcWidth / ((float) maxWidth / maxHeight));
				int offsetY = (srcHeight - cropHeight) / 2;
				srcRect = new Rect(0, offsetY, srcWidth, cropHeight + offsetY);
			}
		} else {
			srcRect = new Rect(0, 0, srcWidth, srcHeight);
		}
		return srcRect;
	}

	public static Rect fitRect(int srcWidth, int srcHeight, int maxWidth, int maxHeight, ScaleType scaleType) {
		Rect srcRect;
		if (scaleType == ScaleType.FIT) {
			float sourceRatio = (float) srcWidth / srcHeight;
			if (sourceRatio > (float) maxWidth / maxHeight) {
				// For a 1000x500 source into a 400x400 box, the image spans the full width at
				// 400x200. The rect is anchored at the top-left, not centred.
				srcRect = new Rect(0, 0, maxWidth, (int) (maxWidth / sourceRatio));
			} else {
				srcRect = new Rect(0, 0, (int) (maxHeight * sourceRatio), maxHeight);
			}
		} else {
			// In CROP mode the destination is the whole box, so the output is exactly maxWidth x
			// maxHeight.
			srcRect = new Rect(0, 0, maxWidth, maxHeight);
		}
		return srcRect;
	}
}

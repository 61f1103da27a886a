/*
 * A FrameLayout that can show a full-screen bitmap in two ways: drawn by hand beneath its children
 * with an adjustable alpha, or set as a plain background drawable. setBitmapBackground stretches
 * the image to the screen size and turns on drawing, then onDraw paints it with the shared paint,
 * whose alpha setAlphaBackground controls. setBitmapBlurBackground bypasses onDraw and hands the
 * bitmap to the view's background instead.
 */
package com.bridero.lockscreen.pokeball.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bridero.lockscreen.pokeball.d.DisplayUtils;

public class MyMultiTouchView extends FrameLayout {
	private final Paint paint = new Paint();
	private final Matrix matrix = new Matrix();
	private Bitmap backgroundBitmap;
	private float scale = 1.0f;
	private float offsetX = 0.0f;
	private float offsetY = 0.0f;
	private float angle = 0.0f;
	private int alpha = 255;
	private boolean drawEnabled = true;
	private float minScale;
	private float maxScale;
	Handler handler = new Handler();
	private Context context;

	public MyMultiTouchView(Context context) {
		super(context);
		this.minScale = 0.1f;
		this.maxScale = 10.0f;
		this.context = context;

	}

	public MyMultiTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.minScale = 0.1f;
		this.maxScale = 10.0f;
		this.context = context;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawing before super.onDraw puts the bitmap under anything the layout draws itself.
		// Nothing here changes the matrix, so the bitmap lands unscaled at the top-left corner.
		if (this.drawEnabled && this.backgroundBitmap != null) {
			canvas.drawBitmap(this.backgroundBitmap, matrix, paint);
		}
		super.onDraw(canvas);
	}

	/**
	 * Alpha runs from 0 (invisible) to 255 (opaque). It only affects the bitmap painted in onDraw,
	 * not the drawable set by setBitmapBlurBackground.
	 */
	public void setAlphaBackground(final int alpha) {
		this.alpha = alpha;
		this.paint.setAlpha(alpha);
		invalidate();
	}

	public void setBitmapBackground(final Bitmap bitmap) {
		// The bitmap is stretched to exactly the screen's width and height, ignoring aspect ratio.
		// For example, a 500x500 image becomes 1080x1920 on a 1080x1920 screen. Passing false for
		// filtering gives a nearest-pixel scale.
		this.backgroundBitmap = Bitmap.createScaledBitmap(bitmap,DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context),false);
		// A layout with no background skips onDraw until it is told that it draws.
		setWillNotDraw(false);
		invalidate();
	}

	public void setBitmapBlurBackground(final Bitmap bitmap) {
		// The background drawable is stretched to the view's bounds and drawn before onDraw. If
		// both setters are used, the onDraw bitmap appears on top of it.
		Drawable draw = new BitmapDrawable(bitmap);
		this.setBackgroundDrawable(draw);
		invalidate();
	}

}

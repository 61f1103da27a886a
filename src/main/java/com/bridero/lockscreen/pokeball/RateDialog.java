/*
 * Builds and immediately shows an untitled rating prompt over the main activity, loading three
 * asset fonts into static fields and using them to style its two labels and three buttons. All the
 * work happens in the constructor. Cancel only dismisses the dialog. Exit finishes the activity.
 * Rate opens the Play Store details page for the app's own package and then finishes the activity.
 */
package com.bridero.lockscreen.pokeball;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bridero.lockscreen.iphonelock.R;

public class RateDialog extends Dialog {

	private MainActivity activity;

	/**
	 * These are static, so each new dialog reloads the fonts and overwrites them for every other
	 * reader; bold is loaded but not used here.
	 */
	public static Typeface boldFont;
	public static Typeface mediumFont;
	public static Typeface regularFont;

	public RateDialog(MainActivity mainActivity, int themeResId) {
		super(mainActivity, themeResId);
		this.activity = mainActivity;

		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_rate_dialog);
		boldFont = Typeface.createFromAsset(activity.getAssets(),"fonts/ro_bold.ttf");
		mediumFont = Typeface.createFromAsset(activity.getAssets(),"fonts/ro_medium.ttf");
		regularFont = Typeface.createFromAsset(activity.getAssets(),"fonts/ro_regular.ttf");
		// Touching outside the dialog does not close it, but the back key can still cancel it,
		// since the dialog stays cancelable.
		this.setCanceledOnTouchOutside(false);
		

		TextView btCancle = (TextView) RateDialog.this
				.findViewById(R.id.btCancle);
		TextView btExit = (TextView) RateDialog.this.findViewById(R.id.btExit);
		TextView btRate = (TextView) RateDialog.this.findViewById(R.id.btRate);

		btCancle.setTypeface(mediumFont);
		btExit.setTypeface(mediumFont);
		btRate.setTypeface(mediumFont);

		TextView tvRateTitle = (TextView) RateDialog.this
				.findViewById(R.id.tvRateTitle);
		tvRateTitle.setTypeface(mediumFont);

		TextView tvRateContent = (TextView) RateDialog.this
				.findViewById(R.id.tvRateContent);
		tvRateContent.setTypeface(regularFont);

		btCancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RateDialog.this.dismiss();
			}
		});

		btExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Finishes the whole activity without dismissing the dialog first.
				activity.finish();
			}
		});

		btRate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String appPackageName  = activity.getPackageName();
				// The running package name is appended as the id query parameter, so the store
				// opens on this app's own page.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
				activity.startActivity(intent);
				// Finishing right after launching the store means returning from the store does
				// not land back on this screen.
				activity.finish();
			}
		});

		// The constructor shows the dialog itself, so callers only need to construct it.
		this.show();
	}
}

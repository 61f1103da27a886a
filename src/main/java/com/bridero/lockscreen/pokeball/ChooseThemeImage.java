/*
 * Shows one full-size theme image, picked by its grid position, and lets the user save it as the
 * lock-screen background. The "position" extra indexes themeImageUrls for the image shown and
 * backgroundIds for the value saved, so both arrays must keep the same order.
 */
package com.bridero.lockscreen.pokeball;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bridero.lockscreen.iphonelock.R;
import com.bridero.lockscreen.pokeball.d.ToastUtils;

public class ChooseThemeImage extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_choose_theme);

        Bundle bundle = getIntent().getExtras();
        // The caller must supply an int "position" extra. ThemeActivity sets it from a tapped grid
        // cell of ten thumbnails, so it runs from 0 to 9.
        final int position = bundle.getInt("position");

       
        ImageView imageView = (ImageView) findViewById(R.id.image);
        ImageLoader.getInstance().displayImage(MyApplication.themeImageUrls[position], imageView);

        final Button chooseButton = (Button) findViewById(R.id.choose);
        chooseButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	            MyApplication.interstitialAd.show();
				ToastUtils.showToast(ChooseThemeImage.this, "Save theme successful");
		        // The drawable id is stored as its decimal text, built by concatenating it with an
		        // empty string, and getImageId returns that text.
		        MyApplication.setImageId(""+MyApplication.backgroundIds[position]);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

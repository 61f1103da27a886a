/*
 * A TextView whose three constructors all apply a font loaded from the app's assets, so every
 * instance draws its text in that face, overriding any typeface set in XML.
 */
package com.bridero.lockscreen.pokeball.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextviewIos extends TextView {

	public CustomTextviewIos(Context context) {
		super(context);
	    setType(context);
	}

	public CustomTextviewIos(Context context, AttributeSet attrs) {
		super(context, attrs);
	    setType(context);
	}

	public CustomTextviewIos(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	    setType(context);
	}

	private void setType(Context context) {
	    // The font file is read from assets again for each new instance.
	    Typeface font = Typeface.createFromAsset(context.getAssets(),"fonts/test123.otf");
	    setTypeface(font);
	}

}

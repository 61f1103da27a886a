/*
 * A six-digit passcode keypad for the lock screen. create inflates the layout and stores the
 * context and parent in static fields, and show then adds it to that parent, so create must run
 * first. Each keypad press goes through keypadListener to appendDigit, which grows the passcode
 * string and calls updateDots to fill the next dot. On the sixth digit, updateDots compares the
 * code with MyApplication's stored key. A match plays the unlock sound if enabled, clears the dots
 * and calls LockscreenViewService.unlock. A mismatch shakes the dot row, vibrates if enabled and
 * clears the dots.
 */
package com.bridero.lockscreen.pokeball.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridero.lockscreen.iphonelock.R;
import com.bridero.lockscreen.pokeball.MyApplication;
import com.bridero.lockscreen.pokeball.d.ShakeUtils;
import com.bridero.lockscreen.pokeball.d.VibratorUtils;
import com.bridero.lockscreen.pokeball.d.ToastUtils;
import com.bridero.lockscreen.pokeball.service.LockscreenViewService;

public class MyPasscodeLayout extends RelativeLayout {
	private static Context appContext;
	private RelativeLayout passRoot;
	private ImageView dotImage1;
	private ImageView dotImage2;
	private ImageView dotImage3;
	private ImageView dotImage4;
	private ImageView dotImage5;
	private ImageView dotImage6;
	
	
	private Button digitButton0;
	private Button digitButton1;
	private Button digitButton2;
	private Button digitButton3;
	private Button digitButton4;
	private Button digitButton5;
	private Button digitButton6;
	private Button digitButton7;
	private Button digitButton8;
	private Button digitButton9;
	private TextView emergencyText;
	private TextView clearText;
	private TextView passText;
	private static ViewGroup parentView;
	/**
	 * Holds the digits typed so far, from 0 to 6 characters. It is emptied after each six-digit
	 * check and by the clear control.
	 */
	private String passcode = "";
	public MyPasscodeLayout(Context context) {
		super(context);
	}

	public MyPasscodeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyPasscodeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Context and parent go into static fields, so all instances share them and the last call
	 * wins. Inflating with attachToRoot false means nothing shows until show() adds the view. The
	 * context is the LockscreenViewService.
	 */
	public static MyPasscodeLayout create(Context context, ViewGroup parent) {
		final MyPasscodeLayout layout = (MyPasscodeLayout) LayoutInflater.from(context).inflate(R.layout.layout_passcode,parent, false);
		parentView = parent;
		appContext = context;
		return layout;
	}

	/**
	 * Only the dot matching the current length is changed, so the method depends on being called
	 * after every single-character append. Typing "12" fills dot 1 at length 1 and then dot 2 at
	 * length 2. Length 0 resets all six dots to open. The check below reads the field
	 * this.passcode rather than the parameter, and every caller passes that same field.
	 */
	private void updateDots(String passcode) {
		if (passcode.length() == 0) {
			Bitmap bm = ((BitmapDrawable)getResources().getDrawable(R.drawable.open_dot)).getBitmap();
			dotImage1.setImageBitmap(bm);
			dotImage2.setImageBitmap(bm);
			dotImage3.setImageBitmap(bm);
			dotImage4.setImageBitmap(bm);
			dotImage5.setImageBitmap(bm);
			dotImage6.setImageBitmap(bm);
		}
		if (passcode.length() == 1) {
			Bitmap bm = ((BitmapDrawable)getResources().getDrawable(R.drawable.feelpass)).getBitmap();
			dotImage1.setImageBitmap(bm);
		}
		if (passcode.length() == 2) {
			Bitmap bm = ((BitmapDrawable)getResources().getDrawable(R.drawable.feelpass)).getBitmap();
			dotImage2.setImageBitmap(bm);
		}
		if (passcode.length() == 3) {
			Bitmap bm = ((BitmapDrawable)getResources().getDrawable(R.drawable.feelpass)).getBitmap();
			dotImage3.setImageBitmap(bm);
			
		}
		if (passcode.length()==4) {
			Bitmap bm = ((BitmapDrawable)getResources().getDrawable(R.drawable.feelpass)).getBitmap();
			dotImage4.setImageBitmap(bm);
		}
		if (passcode.length()==5) {
			Bitmap bm = ((BitmapDrawable)getResources().getDrawable(R.drawable.feelpass)).getBitmap();
			dotImage5.setImageBitmap(bm);
		}
		
		if (passcode.length()==6) {
			Bitmap bm = ((BitmapDrawable)getResources().getDrawable(R.drawable.feelpass)).getBitmap();
			dotImage6.setImageBitmap(bm);
			// equalsIgnoreCase compares against the stored key. For strings made only of digits,
			// case makes no difference.
			if (!this.passcode.equalsIgnoreCase(MyApplication.getKeyPasscode())) {
				try {
					// The wrong-code path gives feedback in this order: shake the dot row, vibrate
					// if enabled, then reset. Any exception thrown by these calls is swallowed.
					ShakeUtils.shakeView(appContext,passRoot);
					if(MyApplication.isLockVibrationEnabled()){
						VibratorUtils.vibrateLong(appContext);
					}
					this.passcode="";
					// Calling with "" reaches only the length-0 branch, so this recursion goes
					// just one level deep.
					updateDots(this.passcode);
				}
				catch (Exception e) {
					
				}
			}
			else {
				if(MyApplication.isLockSoundEnabled()){
					LockscreenViewService.playUnlockSound();
				}
				// The code is cleared before unlocking, so the next time this view is shown it
				// starts with empty dots.
				this.passcode="";
				updateDots(this.passcode);
				LockscreenViewService.unlock();
			}
		}
	}
	private void callEmergency(){
		// The emergency-dialer action is started from appContext, which is the service (see
		// create). Starting an activity from outside an activity requires FLAG_ACTIVITY_NEW_TASK.
		Intent phoneIntent = new Intent("com.android.phone.EmergencyDialer.DIAL");
		phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext.startActivity(phoneIntent);
	}
	private void attach() {
		// The view is always added to the parent. When passcodes are disabled, updateVisibility
		// then hides it with GONE, which also leaves it taking no layout space.
		parentView.addView(this);
		updateVisibility();
	}
	private  void clearPasscode(){
		passcode="";
		
		updateDots(passcode);
	}
	private void updateVisibility() {
		if (!MyApplication.isPasscodeEnabled()) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Only removes the view and drops focus. Digits already typed stay in passcode if the same
	 * instance is shown again.
	 */
	public void detach() {
		parentView.removeView(this);
		clearFocus();
	}

	public void appendDigit(String c) {
		// Input is capped at six characters: when six are already held, the digit is rejected with
		// a toast instead of appended.
		if (passcode.length()>5) {
			ToastUtils.showToast(appContext, "6 Digit Only");
		}
		else {
		// On the sixth digit, updateDots verifies the code (and may unlock) before the short
		// vibration below fires.
		passcode = passcode + c;
		updateDots(passcode);
		if(MyApplication.isLockVibrationEnabled()){
			VibratorUtils.vibrateShort(appContext);
		}
		}
	}

	public void show() {
		attach();
		requestFocus();
		requestLayout();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		passRoot=(RelativeLayout)findViewById(R.id.rll_layout_passcode_pass);
		dotImage1=(ImageView)findViewById(R.id.img_layout_passcode_dot1);
		dotImage2=(ImageView)findViewById(R.id.img_layout_passcode_dot2);
		dotImage3=(ImageView)findViewById(R.id.img_layout_passcode_dot3);
		dotImage4=(ImageView)findViewById(R.id.img_layout_passcode_dot4);
		dotImage5=(ImageView)findViewById(R.id.img_layout_passcode_dot5);
		dotImage6=(ImageView)findViewById(R.id.img_layout_passcode_dot6);
		
		digitButton1=(Button)findViewById(R.id.btn_layout_passcode_num1);
		digitButton2=(Button)findViewById(R.id.btn_layout_passcode_num2);
		digitButton3=(Button)findViewById(R.id.btn_layout_passcode_num3);
		digitButton4=(Button)findViewById(R.id.btn_layout_passcode_num4);
		digitButton5=(Button)findViewById(R.id.btn_layout_passcode_num5);
		digitButton6=(Button)findViewById(R.id.btn_layout_passcode_num6);
		digitButton7=(Button)findViewById(R.id.btn_layout_passcode_num7);
		digitButton8=(Button)findViewById(R.id.btn_layout_passcode_num8);
		digitButton9=(Button)findViewById(R.id.btn_layout_passcode_num9);
		digitButton0=(Button)findViewById(R.id.btn_layout_passcode_num0);
		
		clearText=(TextView)findViewById(R.id.txv_layout_passcode_clear);
		emergencyText=(TextView)findViewById(R.id.txv_layout_passcode_emergency);
		passText=(TextView)findViewById(R.id.txv_layout_passcode_pass);
		
		digitButton1.setOnClickListener(keypadListener);
		digitButton2.setOnClickListener(keypadListener);
		digitButton3.setOnClickListener(keypadListener);
		digitButton4.setOnClickListener(keypadListener);
		digitButton5.setOnClickListener(keypadListener);
		digitButton6.setOnClickListener(keypadListener);
		digitButton7.setOnClickListener(keypadListener);
		digitButton8.setOnClickListener(keypadListener);
		digitButton9.setOnClickListener(keypadListener);
		digitButton0.setOnClickListener(keypadListener);
		emergencyText.setOnClickListener(keypadListener);
		clearText.setOnClickListener(keypadListener);
		
	}

	/**
	 * Field initializers run inside the constructor, so this listener exists before
	 * onFinishInflate wires it. The sender is matched by reference against the stored views, and
	 * an unmatched view does nothing.
	 */
	public OnClickListener keypadListener = new OnClickListener() {
		public void onClick(View v) {
			if (v==digitButton1) {
				appendDigit("1");
			}
			else if (v==digitButton2) {
				appendDigit("2");
			}
			else if (v==digitButton3) {
				appendDigit("3");
			}
			else if (v==digitButton4) {
				appendDigit("4");
			}
			else if (v==digitButton5) {
				appendDigit("5");
			}
			else if (v==digitButton6) {
				appendDigit("6");
			}
			else if (v==digitButton7) {
				appendDigit("7");
			}
			else if (v==digitButton8) {
				appendDigit("8");
			}
			else if (v==digitButton9) {
				appendDigit("9");
			}
			else if (v==digitButton0) {
				appendDigit("0");
			}
			else if (v==clearText) {
				clearPasscode();
			}
			else if (v==emergencyText) {
				callEmergency();
			}
		}
	};

}

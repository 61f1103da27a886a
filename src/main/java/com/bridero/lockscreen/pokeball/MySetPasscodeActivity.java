/*
 * Collects a new six-digit passcode in two steps on a custom keypad. The confirming flag decides
 * which buffer the digit, clear and submit actions work on: passcodeInput first, then confirmInput
 * after a six-digit Next. showDots mirrors the buffer length in six dot images. A matching
 * confirmation is saved through MyApplication.setKeyPasscode and the activity finishes with result
 * 2; back finishes with result 12.
 */
package com.bridero.lockscreen.pokeball;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridero.lockscreen.iphonelock.R;
import com.bridero.lockscreen.pokeball.c.BitmapLoadTask;
import com.bridero.lockscreen.pokeball.d.ShakeUtils;
import com.bridero.lockscreen.pokeball.d.ToastUtils;

public class MySetPasscodeActivity extends Activity implements View.OnClickListener {

    private ImageView dotImage1;
    private ImageView dotImage2;
    private ImageView dotImage3;
    private ImageView dotImage4;
    private ImageView dotImage5;
    private ImageView dotImage6;
    private ImageView backgroundImage;
    private Button button1, button2, button3, button4, button5, button6, button7, button8, button9, button0;
    private RelativeLayout passcodeLayout;

    private TextView titleText;
    private TextView doneText;
    private TextView clearText;

    /**
     * False during the first entry and true after Next. It is never set back to false, so a failed
     * confirmation only repeats the second entry.
     */
    public boolean confirming = false;

    private String passcodeInput = "";
    private String confirmInput = "";

    /**
     * Fills only the dot whose number equals the length; earlier dots keep what previous calls
     * drew, and length 0 resets all six to open. For example, typing "1" then "2" fills dot1, then
     * dot2. This works because digits are only appended one at a time and the buffer only shrinks
     * by clearing to empty.
     */
    private void showDots(String password) {

        if (password.length() == 0) {
            Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.open_dot)).getBitmap();
            dotImage1.setImageBitmap(bitmap);
            dotImage2.setImageBitmap(bitmap);
            dotImage3.setImageBitmap(bitmap);
            dotImage4.setImageBitmap(bitmap);
            dotImage5.setImageBitmap(bitmap);
            dotImage6.setImageBitmap(bitmap);
        }

        if (password.length() == 1) {
            Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.feelpass)).getBitmap();
            dotImage1.setImageBitmap(bitmap);
        }

        if (password.length() == 2) {
            Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.feelpass)).getBitmap();
            dotImage2.setImageBitmap(bitmap);
        }

        if (password.length() == 3) {
            Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.feelpass)).getBitmap();
            dotImage3.setImageBitmap(bitmap);
        }

        if (password.length() == 4) {
            Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.feelpass)).getBitmap();
            dotImage4.setImageBitmap(bitmap);
        }

        if (password.length() == 5) {
            Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.feelpass)).getBitmap();
            dotImage5.setImageBitmap(bitmap);
        }

        if (password.length() == 6) {
            Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.feelpass)).getBitmap();
            dotImage6.setImageBitmap(bitmap);
        }
    }

    /**
     * Always loads the fixed drawable bg_0 through BitmapLoadTask. The callback wraps the bitmap
     * in a drawable and sets it as the background of the background image view.
     */
    private void loadBackground() {
        new BitmapLoadTask(this, new BitmapLoadTask.OnBitmapLoadedListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                Resources res = getResources();
                BitmapDrawable drawable = new BitmapDrawable(res, bitmap);
                backgroundImage.setBackgroundDrawable(drawable);
            }
        }).execute(R.drawable.bg_0);
    }

    /**
     * Clears only the buffer for the current step, so clearing during confirmation keeps the first
     * passcode.
     */
    public void clearInput() {
        if (!confirming) {
            passcodeInput = "";
            showDots(passcodeInput);
        } else {
            confirmInput = "";
            showDots(confirmInput);
        }
    }

    public void appendDigit(String numberStr) {
        if (!confirming) {
            // Rejects a seventh digit: at six digits the toast shows and the buffer stays as it
            // is.
            if (passcodeInput.length() > 5) {
                ToastUtils.showToast(this, "6 Digit Only");
            } else {
                passcodeInput += numberStr;
                showDots(passcodeInput);
            }
        } else {
            if (confirmInput.length() > 5) {
                ToastUtils.showToast(this, "6 Digit Only");
            } else {
                confirmInput += numberStr;
                showDots(confirmInput);
            }
        }
    }

    public void submit() {
        if (!confirming) {
            // The first step needs exactly six digits; anything shorter shakes the keypad and
            // stays on this step.
            if (passcodeInput.length() != 6) {
                ShakeUtils.shakeView(this, passcodeLayout);
            } else {
                confirming = true;
                doneText.setText("Done");
                titleText.setText("Confirm passcode");
                // Resets all six dots for the confirmation step; confirmInput is still empty at
                // this point.
                showDots("");
            }
        } else {
            // On a match, the passcode is saved and result 2 is returned to MainActivity's request
            // with code 2. On a mismatch, only confirmInput is cleared, so the user retypes just
            // the confirmation.
            if (confirmInput.equalsIgnoreCase(passcodeInput)) {
                MyApplication.setKeyPasscode(confirmInput);
                ToastUtils.showToast(this, "Set passcode successfully");
                setResult(2, getIntent());
                this.finish();
                // Called after finish so the exit uses these animations.
                overridePendingTransition(R.anim.anim_exit0, R.anim.anim_exit);
            } else {
                ShakeUtils.shakeView(this, passcodeLayout);
                confirmInput = "";
                showDots(confirmInput);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Result 12 lets the caller tell a cancelled setup apart from a successful one, which
        // returns 2.
        setResult(12, getIntent());
        this.finish();
        overridePendingTransition(R.anim.anim_exit0, R.anim.anim_exit);
    }

    @Override
    public void onClick(View v) {

        // Each keypad button adds its digit as text; Done and Clear go to submit and clearInput.
        if (v == button1) {
            appendDigit("1");
        } else if (v == button2) {
            appendDigit("2");
        } else if (v == button3) {
            appendDigit("3");
        } else if (v == button4) {
            appendDigit("4");
        } else if (v == button5) {
            appendDigit("5");
        } else if (v == button6) {
            appendDigit("6");
        } else if (v == button7) {
            appendDigit("7");
        } else if (v == button8) {
            appendDigit("8");
        } else if (v == button9) {
            appendDigit("9");
        } else if (v == button0) {
            appendDigit("0");
        } else if (v == doneText) {
            submit();
        } else if (v == clearText) {
            clearInput();
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        //find my views from layout
        passcodeLayout = (RelativeLayout) findViewById(R.id.rll_activity_questionchangepin_pass);
        backgroundImage = (ImageView) findViewById(R.id.img_activity_questionchangepin_background);
        dotImage1 = (ImageView) findViewById(R.id.img_activity_questionchangepin_dot1);
        dotImage2 = (ImageView) findViewById(R.id.img_activity_questionchangepin_dot2);
        dotImage3 = (ImageView) findViewById(R.id.img_activity_questionchangepin_dot3);
        dotImage4 = (ImageView) findViewById(R.id.img_activity_questionchangepin_dot4);
        dotImage5 = (ImageView) findViewById(R.id.img_activity_questionchangepin_dot5);
        dotImage6 = (ImageView) findViewById(R.id.img_activity_questionchangepin_dot6);
        button1 = (Button) findViewById(R.id.btn_activity_questionchangepin_num1);
        button2 = (Button) findViewById(R.id.btn_activity_questionchangepin_num2);
        button3 = (Button) findViewById(R.id.btn_activity_questionchangepin_num3);
        button4 = (Button) findViewById(R.id.btn_activity_questionchangepin_num4);
        button5 = (Button) findViewById(R.id.btn_activity_questionchangepin_num5);
        button6 = (Button) findViewById(R.id.btn_activity_questionchangepin_num6);
        button7 = (Button) findViewById(R.id.btn_activity_questionchangepin_num7);
        button8 = (Button) findViewById(R.id.btn_activity_questionchangepin_num8);
        button9 = (Button) findViewById(R.id.btn_activity_questionchangepin_num9);
        button0 = (Button) findViewById(R.id.btn_activity_questionchangepin_num0);
        doneText = (TextView) findViewById(R.id.txv_activity_questionchangepin_done);
        clearText = (TextView) findViewById(R.id.txv_activity_questionchangepin_clear);
        titleText = (TextView) findViewById(R.id.txv_activity_questionchangepin_pass);
        //set listeners
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
        button5.setOnClickListener(this);
        button6.setOnClickListener(this);
        button7.setOnClickListener(this);
        button8.setOnClickListener(this);
        button9.setOnClickListener(this);
        button0.setOnClickListener(this);
        doneText.setOnClickListener(this);
        clearText.setOnClickListener(this);

        // Starting labels for the first step; submit changes them to "Done" and "Confirm
        // passcode".
        doneText.setText("Next");
        titleText.setText("Create new passcode");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_question_changepin);
        loadBackground();
    }
}

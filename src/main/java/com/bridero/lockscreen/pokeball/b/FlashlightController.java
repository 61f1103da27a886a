/*
 * Drives the camera torch through the old Camera API. switchFlash records the requested state,
 * then runs either a task that opens and previews the camera before switching on torch mode on the
 * main thread, or a task that turns the torch off and releases the camera. Both tasks share the
 * camera and its parameters, which stay open while the torch is on. release() clears them, so the
 * next switch-on opens the camera again.
 */
package com.bridero.lockscreen.pokeball.b;

import android.hardware.Camera;
import android.os.AsyncTask;
import android.util.Log;

@SuppressWarnings("deprecation")
public class FlashlightController {

	private Camera camera;
	private Camera.Parameters parameters;

	/**
	 * Holds the requested state, set before the async work runs; openCamera resets it to false if
	 * the camera cannot be opened.
	 */
	private boolean flashOn = false;

	/**
	 * The camera is opened at most once until release(). If open fails, camera stays null, so
	 * turnOn() does nothing, and the flash is reported off again.
	 */
	private void openCamera() {
		if (camera == null) {
			try {
				camera = Camera.open();
				parameters = camera.getParameters();
				camera.startPreview();
			} catch (RuntimeException e) {
				flashOn = false;
			}
		}
	}

	public void setFlashOn(boolean flashOn) {
		this.flashOn = flashOn;
	}

	public boolean isFlashOn() {
		return flashOn;
	}

	public void release() {
		if (camera != null) {
			try {
				// A failure in stopPreview is ignored so that release and the null reset still
				// run.
				camera.stopPreview();
			} catch (Exception e) {
			}
			camera.release();
			camera = null;
		}
	}

	public void switchFlash(boolean on) {
		if (on) {
			setFlashOn(true);
			new FlashOnTask().execute();
		} else {
			setFlashOn(false);
			new FlashOffTask().execute();
		}
	}

	public void turnOff() {
		// The null checks make turning off a no-op when the camera was never opened.
		if (camera != null && parameters != null) {
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(parameters);
		}
	}

	public void turnOn() {
		if (camera != null && parameters != null) {
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(parameters);
		}
	}

	private class FlashOnTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... dummies) {
			Log.d("TEST", "Task ON Flashlight");
			// Opening and starting the preview run off the main thread; the torch parameter is
			// applied later, in onPostExecute.
			openCamera();
			return null;
		}

		@Override
		protected void onPostExecute(Void empty) {
			super.onPostExecute(empty);
			turnOn();
		}
	}

	private class FlashOffTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... dummies) {
			Log.d("TEST", "Task OFF Flashlight");
			return null;
		}

		@Override
		protected void onPostExecute(Void empty) {
			super.onPostExecute(empty);
			turnOff();
			// The torch is turned off before the camera is released, because the parameters can
			// only be applied while the camera is still held.
			release();
		}
	}
}

/*
 * Shows the frames of an MjpegInputStream as they arrive. setSource starts a reader thread that
 * decodes frames into the volatile field frame, updates the fps text about once a second, and
 * calls postInvalidate after each frame. onDraw runs on the UI thread and draws whichever bitmap
 * is newest, centred, and scaled when best fit is chosen. stopPlayback ends the reader by clearing
 * running and closing the stream, then waits a bounded time for the thread to end.
 */
package com.elmeren.heden;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;

/** Shows the newest frame of an MjpegInputStream, read on a background thread. */
public class MjpegView extends View {
	/** Scales the frame to fit the view, proportions kept, centred. */
	public static final int SIZE_BEST_FIT = 4;

	/**
	 * The stream the reader thread reads through this field; stopPlayback closes it.
	 */
	private MjpegInputStream mIn;
	private Thread thread;
	/**
	 * The reader thread checks this only between frames, so clearing it does not interrupt a read
	 * already in progress.
	 */
	private volatile boolean running;
	/**
	 * Written by the reader thread and read in onDraw on the UI thread; volatile makes each new
	 * bitmap visible there.
	 */
	private volatile Bitmap frame;
	private volatile String fps = "";
	/**
	 * Only SIZE_BEST_FIT changes the drawing; any other value draws the bitmap at its own pixel
	 * size, centred.
	 */
	private int displayMode;
	private boolean showFps;
	private final Paint fpsPaint = new Paint();

	public MjpegView(Context context, AttributeSet attrs) {
		super(context, attrs);
		fpsPaint.setColor(Color.WHITE);
		fpsPaint.setTextSize(24);
		fpsPaint.setShadowLayer(2, 1, 1, Color.BLACK);
	}

	/** Starts reading frames from source; a null source shows no picture. */
	public void setSource(MjpegInputStream source) {
		mIn = source;
		if (source == null) return;
		running = true;
		thread = new Thread(new Runnable() {
			public void run() {
				// Frames are counted over a window that starts here and restarts each time the fps
				// text is refreshed.
				long start = System.currentTimeMillis();
				int frames = 0;
				try {
					Bitmap bitmap;
					// The loop also ends when readMjpegFrame returns null, which covers both the
					// end of the stream and a frame that BitmapFactory could not decode.
					while (running && (bitmap = mIn.readMjpegFrame()) != null) {
						frame = bitmap;
						frames++;
						long now = System.currentTimeMillis();
						if (now - start >= 1000) {
							// Long division that truncates: 12 frames in 1200 ms gives
							// 12*1000/1200 = "10 fps".
							fps = frames * 1000 / (now - start) + " fps";
							start = now;
							frames = 0;
						}
						// postInvalidate is used because this code runs off the UI thread.
						postInvalidate();
					}
				} catch (IOException e) {
					// The stream was closed or broken: the last frame stays.
				}
			}
		});
		thread.start();
	}

	public void setDisplayMode(int mode) {
		displayMode = mode;
		invalidate();
	}

	public void showFps(boolean show) {
		showFps = show;
		invalidate();
	}

	/** Ends the reading thread and closes the stream. */
	public void stopPlayback() {
		running = false;
		if (mIn != null) {
			try {
				// A read after the close fails with IOException, which the reader thread catches
				// and ends on.
				mIn.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (thread != null) {
			try {
				// The wait is capped at one second; the thread reference is dropped even if the
				// thread is still running.
				thread.join(1000);
			} catch (InterruptedException e) {
				// Restores the interrupt flag that the caught exception cleared.
				Thread.currentThread().interrupt();
			}
			thread = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Reads the volatile field once so that a frame arriving mid-draw cannot mix two bitmaps.
		Bitmap bitmap = frame;
		if (bitmap == null) return;
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		if (displayMode == SIZE_BEST_FIT) {
			// Example: a 320x240 frame in a 480x800 view gives scale min(1.5, 3.33) = 1.5, so the
			// picture is 480x360 at left 0, top 220.
			float scale = Math.min((float) getWidth() / w, (float) getHeight() / h);
			w = Math.round(w * scale);
			h = Math.round(h * scale);
		}
		int left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
		canvas.drawBitmap(bitmap, null, new Rect(left, top, left + w, top + h), null);
		// ascent() is negative, so subtracting it lowers the baseline until the top of the text
		// sits 8 px inside the picture's corner.
		if (showFps) canvas.drawText(fps, left + 8, top + 8 - fpsPaint.ascent(), fpsPaint);
	}
}

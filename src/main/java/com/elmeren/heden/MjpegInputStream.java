package com.elmeren.heden;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a camera's multipart/x-mixed-replace answer one JPEG frame at a time: a frame runs from
 * its start marker (FF D8) to its end marker (FF D9); the part headers between frames are skipped.
 */
public class MjpegInputStream extends DataInputStream {
	private static final int FRAME_MAX_LENGTH = 100000;

	public MjpegInputStream(InputStream in) {
		super(new BufferedInputStream(in, FRAME_MAX_LENGTH));
	}

	/** The next frame decoded, or null once the stream has ended. */
	public Bitmap readMjpegFrame() throws IOException {
		int previous = 0, b;
		while ((b = read()) != -1 && !(previous == 0xFF && b == 0xD8)) previous = b;
		if (b == -1) return null;
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write(0xFF);
		frame.write(0xD8);
		previous = 0;
		while ((b = read()) != -1) {
			frame.write(b);
			if (previous == 0xFF && b == 0xD9) {
				return BitmapFactory.decodeByteArray(frame.toByteArray(), 0, frame.size());
			}
			previous = b;
		}
		return null;
	}
}

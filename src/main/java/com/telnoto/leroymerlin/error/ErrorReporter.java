package com.telnoto.leroymerlin.error;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Default uncaught exception handler: appends each crash, with its time, to crashes.txt in the
 * app's private files, then hands it on to the handler that was there before.
 */
public class ErrorReporter implements Thread.UncaughtExceptionHandler {

	private static final String CRASH_FILE = "crashes.txt";

	private final File mFile;
	private final Thread.UncaughtExceptionHandler mPrevious;

	public ErrorReporter(Context context) {
		mFile = new File(context.getFilesDir(), CRASH_FILE);
		// Read before replacing it; reading it afterwards would give this handler and recurse
		// forever.
		mPrevious = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// Opened in append mode, so earlier crashes are kept and the file keeps growing.
			PrintWriter out = new PrintWriter(new FileWriter(mFile, true));
			out.println("---- " + new Date() + " (" + thread.getName() + ")");
			ex.printStackTrace(out);
			out.close();
		} catch (IOException e) {
			// A write failure still lets the crash reach the previous handler.
			e.printStackTrace();
		}
		// The platform's default handler ends the process; with none, only the crashing thread
		// dies.
		if (mPrevious != null)
			mPrevious.uncaughtException(thread, ex);
	}

	/**
	 * Lo registrado hasta ahora; "" si no hay nada.
	 */
	public String getCrashes() {
		if (!mFile.exists())
			return "";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			FileInputStream in = new FileInputStream(mFile);
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1)
				bytes.write(buffer, 0, read);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Decoded with the default charset. After a read error, whatever was read so far is
		// returned.
		return new String(bytes.toByteArray());
	}
}

package com.telnoto.leroymerlin.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.util.Base64;

import com.telnoto.leroymerlin.LeroyMerlinApplication;
import com.telnoto.leroymerlin.apihelper.LM_List_Item;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Helpers shared by the screens, loaders and storage.
 */
public class Utils {

	/**
	 * Tipo de pdf; viaja como extra Serializable en los Intent.
	 */
	public enum PdfType {
		/**
		 * Enum constants serialize by name, so renaming one changes what a saved or passed extra
		 * reads back as.
		 */
		GUIDE, FLIER, MAP
	}

	/**
	 * Size in pixels from the resources' display metrics.
	 */
	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getWindowHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Decodes the file shrunk by a power of two so it stays at or above reqWidth x reqHeight;
	 * returns null when the file cannot be decoded.
	 */
	public static Bitmap decodeSampledBitmapFromFile(File file, int reqWidth, int reqHeight) {
		// First decode with inJustDecodeBounds to read the size only
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds the decode allocates no pixels and returns null; it only fills
		// outWidth and outHeight.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		// Must be cleared again, or the second decode would also return only the bounds.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	/**
	 * Same two-pass decode as decodeSampledBitmapFromFile, reading a resource instead of a file.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	/**
	 * Largest power of two that keeps both sides at or above the requested size.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// Example: a 2000x1500 image asked for at 400x300 gives 2, then 4 (500x375), and stops
		// before 8 because 250 < 400. An image already smaller than the request keeps 1. Both
		// requested sizes are expected to be above zero.
		while (options.outHeight / (inSampleSize * 2) >= reqHeight
				&& options.outWidth / (inSampleSize * 2) >= reqWidth) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/**
	 * Quita las tildes y diéresis: "Ñandú" da "Nandu".
	 */
	public static String replaceAccents(String text) {
		if (text == null)
			return null;
		// NFD splits "ñ" into "n" plus a combining tilde, and the regex drops the combining marks.
		// Letters with no decomposition, such as "ø", stay as they are.
		return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
	}

	/**
	 * Serializa el objeto en un String Base64 que se puede guardar en las SharedPreferences.
	 */
	public static String ObjectToString(Serializable object) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(object);
		// Closing flushes the stream's block buffer; calling toByteArray before this could miss
		// the last bytes.
		out.close();
		// NO_WRAP gives a single line with no line breaks.
		return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * Inverse of ObjectToString; a null string gives null.
	 */
	public static Object ObjectFromString(String string) throws IOException, ClassNotFoundException {
		if (string == null)
			return null;
		// Text that is not valid Base64 makes Base64.decode throw IllegalArgumentException, not
		// IOException.
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(string, Base64.NO_WRAP)));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}

	/**
	 * Abre la url y devuelve el cuerpo de la respuesta; una respuesta que no es 2xx lanza IOException.
	 */
	public static InputStream fetchUrl(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// This call sends the request; an unreachable host throws IOException here. A redirect
		// that is not followed arrives as 3xx and is rejected below.
		int code = connection.getResponseCode();
		if (code < 200 || code >= 300) {
			connection.disconnect();
			throw new IOException("HTTP " + code + " for " + url);
		}
		// The caller owns the stream and must close it; the connection is left open for it.
		return connection.getInputStream();
	}

	/**
	 * Fichero local de un pdf: el último segmento de la url en el directorio externo de la app.
	 */
	public static File getFileFromUrl(String url) {
		// Two urls ending in the same name share one file, and a query string stays part of the
		// name. A url with no '/' gives the whole url as the name.
		return new File(LeroyMerlinApplication.getLeroyMerlinExternalFilesDir(), url.substring(url.lastIndexOf('/') + 1));
	}

	/**
	 * Items whose end date has not passed (the end day itself still counts); no end date means
	 * always available.
	 */
	public static ArrayList<LM_List_Item> getAvailablePdf(ArrayList<LM_List_Item> pdfs) {
		if (pdfs == null)
			return null;
		Calendar now = Calendar.getInstance();
		// yyyymmdd as an int, so dates compare as numbers: day 5 of month 3 of year Y gives
		// Y*10000 + 305. Calendar.MONTH counts from 0, hence the +1.
		int today = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
		ArrayList<LM_List_Item> available = new ArrayList<LM_List_Item>();
		for (LM_List_Item pdf : pdfs) {
			if (TextUtils.isEmpty(pdf.dayEnd) || TextUtils.isEmpty(pdf.monthEnd) || TextUtils.isEmpty(pdf.yearEnd)) {
				available.add(pdf);
				continue;
			}
			// A non-numeric field throws NumberFormatException and fails the whole call.
			int end = Integer.parseInt(pdf.yearEnd) * 10000 + Integer.parseInt(pdf.monthEnd) * 100
					+ Integer.parseInt(pdf.dayEnd);
			if (end >= today)
				available.add(pdf);
		}
		return available;
	}

	public static boolean hasCamera(Context context) {
		PackageManager pm = context.getPackageManager();
		// FEATURE_CAMERA covers only a back camera; FEATURE_CAMERA_ANY also counts a device with
		// just a front one.
		return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) || pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
	}

	public static boolean hasAccelerometer(Context context) {
		SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		return sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
	}

	public static boolean isIntentAvailable(Context context, String action) {
		Intent intent = new Intent(action);
		// MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which are the
		// ones startActivity can resolve.
		return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}
}

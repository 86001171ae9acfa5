/*
 * Loader that fetches the front image over HTTP into a temporary file, then renames it onto
 * LeroyMerlinApplication.getFrontImageFile(). It returns that file, or null when the fetch, the
 * write or the rename fails.
 */
package com.telnoto.leroymerlin.loader;

import android.content.Context;

import com.telnoto.leroymerlin.LeroyMerlinApplication;
import com.telnoto.leroymerlin.common.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads the front image to LeroyMerlinApplication.getFrontImageFile() and returns that file.
 */
public class FrontImageDownLoader extends GenericLoader<File> 
{
	private static final String URL_FRONT_IMAGE = "http://feeds.example/content/img/front.jpg";

	public FrontImageDownLoader(Context context) {
		super(context);
	}

	@Override
	protected boolean verifyLoad() {
		// Loads whenever GenericLoader asks, that is on a content change or while no result is
		// cached.
		return true;
	}

	@Override
	public File loadInBackground() 
	{
		File file = LeroyMerlinApplication.getFrontImageFile();
		// Written beside the final file first, so a failed download leaves the old image whole.
		File tmp = new File(file.getParentFile(), file.getName() + ".tmp");
		try 
		{
			InputStream inputStream = Utils.fetchUrl(URL_FRONT_IMAGE);
			OutputStream out = new FileOutputStream(tmp);
			try 
			{
				byte[] buffer = new byte[8192];
				int read;
				while ((read = inputStream.read(buffer)) != -1)
					out.write(buffer, 0, read);
			}
			finally 
			{
				out.close();
				inputStream.close();
			}
			if (tmp.renameTo(file))
				return file;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		// Reached on any failure, including a failed rename, so no partial temporary file is left
		// behind.
		tmp.delete();
		return null;
	}
}

/*
 * Downloads the remote video XML, parses it with VideoHandler and stores the list through the
 * shared helper, so VideoLoader can later serve it from storage. Any exception, from the fetch,
 * the parser setup or the parse, is printed and null is returned, leaving the stored videos as
 * they were.
 */
package com.telnoto.leroymerlin.loader;

import android.content.Context;

import com.telnoto.leroymerlin.apihelper.SharedHelper;
import com.telnoto.leroymerlin.apihelper.Video;
import com.telnoto.leroymerlin.common.Utils;
import com.telnoto.leroymerlin.handler.VideoHandler;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class VideoDownLoader extends GenericLoader<ArrayList<Video>> 
{
	private Utils.PdfType mPdfType;
	private static final String URL_VIDEOS = "http://feeds.example/content/xml/videos.xml";

	public VideoDownLoader(Context context) {
		super(context);
	}

	@Override
	protected boolean verifyLoad() {
		return true;
	}

	@Override
	public ArrayList<Video> loadInBackground() 
	{
		
		try 
		{
			InputStream inputStream = Utils.fetchUrl(URL_VIDEOS);
			 
	        InputSource isrc = new InputSource(inputStream);
	        isrc.setEncoding("UTF-8");
	        SAXParserFactory spf = SAXParserFactory.newInstance(); 
	        SAXParser sp = spf.newSAXParser(); 
	        XMLReader xr = sp.getXMLReader();
	        // Remote XML: do not resolve external entities
	        xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        VideoHandler handler = new VideoHandler();
	        xr.setContentHandler(handler);
			// The stream is closed whether the parse succeeds or throws.
			try {
				xr.parse(isrc);
			} finally {
				inputStream.close();
			}
			// The handler's list is read only after parse returns; if parse threw, control jumps
			// to the catch and this line is skipped.
			ArrayList<Video> data = handler.getData();
			
			// Only a non-null list replaces the stored videos.
			if(data != null)
			{
				SharedHelper.instance(getContext()).setVideos(data);
			}
			return data;
			
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return null;
	}
}

/*
 * Returns the stored video list, falling back to the bundled videos.xml asset when none is stored.
 * loadLocalVideos parses the asset with VideoHandler, and loadInBackground saves that result back
 * through the shared helper so later loads read it from storage.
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

public class VideoLoader extends GenericLoader<ArrayList<Video>> 
{

	private Utils.PdfType mType;
	
	public VideoLoader(Context context) {
		super(context);
	}

	@Override
	protected boolean verifyLoad() {
		return true;
	}
	
	@Override
	public ArrayList<Video> loadInBackground() 
	{
		ArrayList<Video> retValue = SharedHelper.instance(getContext()).getVideos();
		if(retValue == null)
		{
			//Load Xml into memory
			retValue = loadLocalVideos();
			// The asset result is stored even if parsing failed and it is null.
			SharedHelper.instance(getContext()).setVideos(retValue);
			
		}
		
		return retValue;
	}
	
	public ArrayList<Video> loadLocalVideos() 
	{
		ArrayList<Video> data = null;
		try 
		{
			InputStream inputStream = getContext().getAssets().open("videos.xml");
	        InputSource isrc = new InputSource(inputStream);
	        isrc.setEncoding("UTF-8");
	        SAXParserFactory spf = SAXParserFactory.newInstance(); 
	        SAXParser sp = spf.newSAXParser(); 
	        XMLReader xr = sp.getXMLReader();
	        VideoHandler handler = new VideoHandler();
	        xr.setContentHandler(handler);
			xr.parse(isrc);
			inputStream.close();
			data = handler.getData();	
			
		}
		catch (Exception e) 
		{
			// Failures to open or parse the asset are printed and yield null.
			e.printStackTrace();
		}
		return data;
	}
}

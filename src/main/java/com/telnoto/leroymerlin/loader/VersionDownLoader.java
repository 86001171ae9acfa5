/*
 * Downloads the remote version XML, parses it with VersionHandler into a single Version and saves
 * it through the shared helper before returning it. The stored value changes only when the fetch
 * and parse succeed and yield a non-null result. Any exception is printed and null is returned.
 */
package com.telnoto.leroymerlin.loader;

import android.content.Context;

import com.telnoto.leroymerlin.apihelper.SharedHelper;
import com.telnoto.leroymerlin.apihelper.Version;
import com.telnoto.leroymerlin.common.Utils;
import com.telnoto.leroymerlin.handler.VersionHandler;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class VersionDownLoader extends GenericLoader<Version> 
{
	private static final String URL_VERSIONS = "http://feeds.example/content/xml/versiones.xml";

	public VersionDownLoader(Context context) {
		super(context);
	}

	@Override
	protected boolean verifyLoad() {
		return true;
	}

	@Override
	public Version loadInBackground() 
	{
		
		try 
		{
			InputStream inputStream = Utils.fetchUrl(URL_VERSIONS);
			 
	        InputSource isrc = new InputSource(inputStream);
	        isrc.setEncoding("UTF-8");
	        SAXParserFactory spf = SAXParserFactory.newInstance(); 
	        SAXParser sp = spf.newSAXParser(); 
	        XMLReader xr = sp.getXMLReader();
	        // Remote XML: do not resolve external entities
	        xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        VersionHandler handler = new VersionHandler();
	        xr.setContentHandler(handler);
			// The stream is closed whether the parse succeeds or throws.
			try {
				xr.parse(isrc);
			} finally {
				inputStream.close();
			}
			// getData is read only after parsing completes and the stream is closed, so it
			// reflects the whole document.
			Version data = handler.getData();	
			if(data != null)
			{
				SharedHelper.instance(getContext()).setVersion(data);
			}
			// Null here means the handler produced no version; the caller can't tell that apart
			// from a failure, which also returns null.
			return data;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return null;
	}
}

/*
 * Downloads the remote shop XML, parses it with ShopHandler and stores the list through the shared
 * helper before returning it to the loader's caller. On any exception, from the fetch, the parser
 * setup or the parse itself, the trace is printed and null is returned. The stored shop list is
 * therefore replaced only after a successful parse with a non-null result.
 */
package com.telnoto.leroymerlin.loader;

import android.content.Context;

import com.telnoto.leroymerlin.apihelper.SharedHelper;
import com.telnoto.leroymerlin.apihelper.Shop;
import com.telnoto.leroymerlin.common.Utils;
import com.telnoto.leroymerlin.handler.ShopHandler;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ShopDownLoader extends GenericLoader<ArrayList<Shop>> 
{
	private Utils.PdfType mPdfType;
	private static final String URL_SHOPS = "http://feeds.example/content/xml/tiendas.xml";

	public ShopDownLoader(Context context) {
		super(context);
	}

	@Override
	protected boolean verifyLoad() {
		return true;
	}

	@Override
	public ArrayList<Shop> loadInBackground() 
	{
		
		try 
		{
			InputStream inputStream = Utils.fetchUrl(URL_SHOPS);
			 
	        InputSource isrc = new InputSource(inputStream);
	        isrc.setEncoding("UTF-8");
	        SAXParserFactory spf = SAXParserFactory.newInstance(); 
	        SAXParser sp = spf.newSAXParser(); 
	        XMLReader xr = sp.getXMLReader();
	        // Remote XML: do not resolve external entities
	        xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        ShopHandler handler = new ShopHandler();
	        xr.setContentHandler(handler);
			// The stream is closed whether the parse succeeds or throws.
			try {
				xr.parse(isrc);
			} finally {
				inputStream.close();
			}
			ArrayList<Shop> data = handler.getData();	
			// A null parse result is returned without overwriting the stored shops.
			if(data != null)
			{
				SharedHelper helper = SharedHelper.instance(getContext());
				helper.setShops(data);
				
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

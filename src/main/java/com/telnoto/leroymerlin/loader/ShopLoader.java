/*
 * Returns the stored shop list, falling back to the bundled tiendas.xml asset when none is stored.
 * loadInBackground asks the shared helper first. Only when it holds nothing does loadLocalShops
 * parse the asset with ShopHandler, and the result is saved back so later loads skip the asset.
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

public class ShopLoader extends GenericLoader<ArrayList<Shop>> 
{

	private Utils.PdfType mType;
	
	public ShopLoader(Context context) {
		super(context);
	}

	@Override
	protected boolean verifyLoad() {
		return true;
	}
	
	@Override
	public ArrayList<Shop> loadInBackground() 
	{
		ArrayList<Shop> retValue = SharedHelper.instance(getContext()).getShops();
		if(retValue == null)
		{
			//Load Xml into memory
			retValue = loadLocalShops();
			// The asset result is stored even when parsing failed and returned null.
			SharedHelper.instance(getContext()).setShops(retValue);
			
		}
		return retValue;
	}
	
	public ArrayList<Shop> loadLocalShops() 
	{
		ArrayList<Shop> data = null;
		try 
		{
			InputStream inputStream = getContext().getAssets().open("tiendas.xml");
	        InputSource isrc = new InputSource(inputStream);
	        isrc.setEncoding("UTF-8");
	        SAXParserFactory spf = SAXParserFactory.newInstance(); 
	        SAXParser sp = spf.newSAXParser(); 
	        XMLReader xr = sp.getXMLReader();
	        ShopHandler handler = new ShopHandler();
	        xr.setContentHandler(handler);
			xr.parse(isrc);

			inputStream.close();
			data = handler.getData();	
			
		}
		catch (Exception e) 
		{
			// Failures to open or parse the asset are printed and null is returned.
			e.printStackTrace();
		}
		return data;
	}
	


}

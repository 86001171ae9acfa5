/*
 * Supplies the guide or flier list from storage, falling back to a bundled XML asset. Guides come
 * from the shared helper and, when absent, are parsed from the asset and stored. Fliers are
 * filtered through Utils.getAvailablePdf and, when that yields null, parsed from the asset without
 * being stored. loadLocalPdf parses any given stream with PdfHandler.
 */
package com.telnoto.leroymerlin.loader;

import android.content.Context;

import com.telnoto.leroymerlin.apihelper.LM_List_Item;
import com.telnoto.leroymerlin.apihelper.SharedHelper;
import com.telnoto.leroymerlin.common.Utils;
import com.telnoto.leroymerlin.handler.PdfHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class PdfLoader extends GenericLoader<ArrayList<LM_List_Item>> 
{

	private Utils.PdfType mType;
	
	public PdfLoader(Context context, Utils.PdfType pdfType) {
		super(context);
		mType = pdfType;
	}

	@Override
	protected boolean verifyLoad() {
		return true;
	}
	
	@Override
	public ArrayList<LM_List_Item> loadInBackground() 
	{
		ArrayList<LM_List_Item> retValue = null;
		try {
			if(mType == Utils.PdfType.GUIDE)
			{
				//Guides
				retValue = SharedHelper.instance(getContext()).getGuides();
				if(retValue == null)
				{
					//Load Xml into memory
					retValue = loadLocalPdf(getContext().getAssets().open("guias.xml"));
					SharedHelper.instance(getContext()).setGuides(retValue);
					
				}
				
			}else
			{
				//Fliers
				retValue = SharedHelper.instance(getContext()).getFliers();
				// Unlike guides, the filtered flier list is what is returned, and the asset
				// fallback for fliers is neither filtered nor saved.
				retValue = Utils.getAvailablePdf(retValue);
				if(retValue == null)
				{
					//Load Xml 
					retValue = loadLocalPdf(getContext().getAssets().open("folletos.xml"));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return retValue;
	}
	
	public ArrayList<LM_List_Item> loadLocalPdf(InputStream inputStream) 
	{
		ArrayList<LM_List_Item> data = null;
		try 
		{
	        InputSource isrc = new InputSource(inputStream);
	        isrc.setEncoding("UTF-8");
	        SAXParserFactory spf = SAXParserFactory.newInstance(); 
	        SAXParser sp = spf.newSAXParser(); 
	        XMLReader xr = sp.getXMLReader();
	        PdfHandler handler = new PdfHandler();
	        xr.setContentHandler(handler);
			// Any exception, including a parse failure, is printed and makes the method return
			// null.
			xr.parse(isrc);
			inputStream.close();
			data = handler.getData();	
			
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return data;
	}
	


}

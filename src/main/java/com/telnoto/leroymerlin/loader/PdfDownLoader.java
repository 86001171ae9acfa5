/*
 * Downloads the remote XML list of guides or fliers, parses it into list items and stores the
 * result in the shared helper. loadInBackground picks the URL from the PDF type and parses the
 * feed with PdfHandler. It then calls removeUselessPdf, which deletes downloaded files for items
 * no longer listed and returns how many listed, available items have no file on disk. A positive
 * count is saved as the new-item count. Any exception is printed and yields null, leaving stored
 * data untouched.
 */
package com.telnoto.leroymerlin.loader;

import android.content.Context;

import com.telnoto.leroymerlin.apihelper.LM_List_Item;
import com.telnoto.leroymerlin.apihelper.SharedHelper;
import com.telnoto.leroymerlin.common.Utils;
import com.telnoto.leroymerlin.handler.PdfHandler;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class PdfDownLoader extends GenericLoader<ArrayList<LM_List_Item>> 
{
	private Utils.PdfType mPdfType;
	private static final String URL_FLIERS = "http://feeds.example/content/xml/folletos.xml";
	private static final String URL_GUIDES = "http://feeds.example/content/xml/guias.xml";

	public PdfDownLoader(Context context, Utils.PdfType pdfType) {
		super(context);
		mPdfType = pdfType;
	}

	@Override
	protected boolean verifyLoad() {
		return true;
	}

	private Utils.PdfType getPdfType() {
		return mPdfType;
	}
	
	@Override
	public ArrayList<LM_List_Item> loadInBackground() 
	{
		
		try 
		{
			String url = "";
			// Any type other than GUIDE selects the fliers URL.
			if(mPdfType == Utils.PdfType.GUIDE )
			{
				url = URL_GUIDES;
			}else
			{
				url = URL_FLIERS;
			}
			InputStream inputStream = Utils.fetchUrl(url);
			 
	        InputSource isrc = new InputSource(inputStream);
	        isrc.setEncoding("UTF-8");
	        SAXParserFactory spf = SAXParserFactory.newInstance(); 
	        SAXParser sp = spf.newSAXParser(); 
	        XMLReader xr = sp.getXMLReader();
	        // Remote XML: do not resolve external entities
	        xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        PdfHandler handler = new PdfHandler();
	        xr.setContentHandler(handler);
			// The stream is closed whether the parse succeeds or throws.
			try {
				xr.parse(isrc);
			} finally {
				inputStream.close();
			}
			ArrayList<LM_List_Item> data = handler.getData();	
			if(data != null)
			{
				SharedHelper helper = SharedHelper.instance(getContext());
				switch(mPdfType)
				{
				case GUIDE:
					// The old list is read before setGuides replaces it, so files dropped from the
					// feed can still be found and deleted.
					int newGuides = removeUselessPdf(SharedHelper.instance(getContext()).getGuides(), data);
					helper.setGuides(data);
					if(newGuides > 0)
						helper.setNewGuides(newGuides);
					break;
				case FLIER:
					int newFliers = removeUselessPdf(SharedHelper.instance(getContext()).getFliers(), data);
					helper.setFliers(data);
					if(newFliers > 0)
						helper.setNewFliers(newFliers);
					break;
				}
				
			}
			// The parsed list is returned even when it is null; a null parse result changes
			// nothing stored.
			return data;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Deletes the local file of each old item whose URL, compared ignoring case, is missing from
	 * the new list; old items still listed keep their files. A null old list skips deletion.
	 */
	private int removeUselessPdf(ArrayList<LM_List_Item> oldPdfs, ArrayList<LM_List_Item> newPdfs)
	{
		int existingPdf = 0;
		if(oldPdfs != null)
		{
			for (LM_List_Item pdf : oldPdfs)
			{
				// The count kept here is not used; the return value comes from getPdfsNotInMemory.
				if(existsPdf(pdf.url, newPdfs))
					existingPdf++;
				else
				{
					File file = Utils.getFileFromUrl(pdf.url);
					if(file.exists())
						file.delete();
				}
			}
		}
		
		return getPdfsNotInMemory(newPdfs);
		
	}
	
	/**
	 * Example: 5 available PDFs with 2 of them on disk gives 3. Only the available ones are
	 * checked on disk.
	 */
	private int getPdfsNotInMemory(ArrayList<LM_List_Item> newPdfs)
	{
		int countPdfs;
		ArrayList<LM_List_Item> availablePdfs = Utils.getAvailablePdf(newPdfs);
		// A null result from getAvailablePdf counts as zero missing files.
		if(availablePdfs != null)
			countPdfs = availablePdfs.size();
		else
			return 0;
		for (LM_List_Item pdf : availablePdfs)
		{
			File file = Utils.getFileFromUrl(pdf.url);
			if(file.exists())
				countPdfs--;
		}
		
		return countPdfs;
	}
	
	/**
	 * Linear search by URL ignoring case; a null list holds no match.
	 */
	private boolean existsPdf(String pdfUrl, ArrayList<LM_List_Item> pdfs)
	{
		if(pdfs == null)
			return false;
		else
		{
			for (LM_List_Item pdf : pdfs) 
			{
				if (pdf.url.equalsIgnoreCase(pdfUrl))
					return true;
			}
			return false;
		}
	}

	
}

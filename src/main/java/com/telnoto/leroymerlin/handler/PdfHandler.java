/*
 * SAX handler that turns a guides or fliers feed into a list of LM_List_Item. startElement clears
 * the text buffer and opens an item at each pdf tag, and characters gathers the text. endElement
 * stores the trimmed text in the field that matches the closing tag. Closing pdf adds the item to
 * the list that getData returns.
 */
package com.telnoto.leroymerlin.handler;

import com.telnoto.leroymerlin.apihelper.LM_List_Item;
import com.telnoto.leroymerlin.common.Utils;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses a guides or fliers feed: one pdf element per item, its children named as the fields of
 * LM_List_Item.
 */
public class PdfHandler extends DefaultHandler {

	private ArrayList<LM_List_Item> mData = new ArrayList<LM_List_Item>();
	private LM_List_Item mItem;
	private StringBuilder mText = new StringBuilder();

	public ArrayList<LM_List_Item> getData() {
		return mData;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Cleared at every start tag, so each field gets only the text of its own element.
		mText.setLength(0);
		if ("pdf".equals(qName))
			mItem = new LM_List_Item();
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// Text may come in several chunks
		mText.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Tags before the first pdf, or between items, have no item to fill.
		if (mItem == null)
			return;
		String text = mText.toString().trim();
		switch (qName) {
		// An item whose file already exists in the app's external directory starts out marked as
		// downloaded.
		case "pdf":
			// A pdf already on disk shows as downloaded
			if (Utils.getFileFromUrl(mItem.url).exists())
				mItem.downloadState = LM_List_Item.DOWNLOAD_STATE_DOWNLOADED;
			mData.add(mItem);
			mItem = null;
			break;
		case "code": mItem.code = text; break;
		case "name": mItem.name = text; break;
		case "url": mItem.url = text; break;
		case "date": mItem.date = text; break;
		case "size": mItem.size = text; break;
		case "description": mItem.description = text; break;
		case "image": mItem.image = text; break;
		case "link": mItem.link = text; break;
		case "monthEnd": mItem.monthEnd = text; break;
		case "dayEnd": mItem.dayEnd = text; break;
		case "yearEnd": mItem.yearEnd = text; break;
		case "monthNew": mItem.monthNew = text; break;
		case "dayNew": mItem.dayNew = text; break;
		case "yearNew": mItem.yearNew = text; break;
		}
	}
}

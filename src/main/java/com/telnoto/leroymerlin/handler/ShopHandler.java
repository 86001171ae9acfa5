/*
 * SAX handler that builds the list of Shop objects from the shops feed. Each shop element opens a
 * Shop, and the trimmed text of each child element goes into the field of the same name. Closing
 * the shop element adds it to the list from getData.
 */
package com.telnoto.leroymerlin.handler;

import com.telnoto.leroymerlin.apihelper.Shop;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the shops feed: one shop element per shop, its children named as the fields of Shop.
 */
public class ShopHandler extends DefaultHandler {

	private ArrayList<Shop> mData = new ArrayList<Shop>();
	private Shop mShop;
	private StringBuilder mText = new StringBuilder();

	public ArrayList<Shop> getData() {
		return mData;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		mText.setLength(0);
		if ("shop".equals(qName))
			mShop = new Shop();
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// Appends rather than sets, since the parser may split one text node over several calls.
		mText.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Children outside a shop element are skipped.
		if (mShop == null)
			return;
		String text = mText.toString().trim();
		switch (qName) {
		case "shop":
			mData.add(mShop);
			mShop = null;
			break;
		case "code": mShop.code = text; break;
		case "name": mShop.name = text; break;
		case "address": mShop.address = text; break;
		case "schedule": mShop.schedule = text; break;
		case "phone": mShop.phone = text; break;
		case "email": mShop.email = text; break;
		case "latitude": mShop.latitude = text; break;
		case "longitude": mShop.longitude = text; break;
		}
	}
}

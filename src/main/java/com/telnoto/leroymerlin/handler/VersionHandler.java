/*
 * SAX handler that reads the single version element of the versions feed into a Version object
 * whose fields are whole numbers. The version start tag creates the object and sets mInVersion,
 * and each child's trimmed text is parsed as an int. The closing tag stops the filling. A second
 * version element would replace the first.
 */
package com.telnoto.leroymerlin.handler;

import com.telnoto.leroymerlin.apihelper.Version;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the versions feed: one version element whose children (ints) are named as the fields of
 * Version. getData() is null when the feed holds no version.
 */
public class VersionHandler extends DefaultHandler {

	private Version mData;
	private boolean mInVersion;
	private StringBuilder mText = new StringBuilder();

	public Version getData() {
		return mData;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		mText.setLength(0);
		if ("version".equals(qName)) {
			mData = new Version();
			mInVersion = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		mText.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (!mInVersion)
			return;
		String text = mText.toString().trim();
		switch (qName) {
		case "version": mInVersion = false; break;
		// Text that is not a whole number throws NumberFormatException out of the parse.
		case "guides": mData.guides = Integer.parseInt(text); break;
		case "fliers": mData.fliers = Integer.parseInt(text); break;
		case "shops": mData.shops = Integer.parseInt(text); break;
		case "frontImage": mData.frontImage = Integer.parseInt(text); break;
		case "videos": mData.videos = Integer.parseInt(text); break;
		case "app": mData.app = Integer.parseInt(text); break;
		}
	}
}

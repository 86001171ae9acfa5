/*
 * SAX handler that builds the list of Video objects from the videos feed. A video element opens a
 * Video, and the trimmed text of each known child goes into the field of the same name. Closing
 * video appends it to the list from getData.
 */
package com.telnoto.leroymerlin.handler;

import com.telnoto.leroymerlin.apihelper.Video;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the videos feed: one video element per video, its children named as the fields of Video.
 */
public class VideoHandler extends DefaultHandler {

	private ArrayList<Video> mData = new ArrayList<Video>();
	private Video mVideo;
	private StringBuilder mText = new StringBuilder();

	public ArrayList<Video> getData() {
		return mData;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Emptied at each start tag, so a field never carries text from an earlier element.
		mText.setLength(0);
		if ("video".equals(qName))
			mVideo = new Video();
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		mText.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Elements outside a video are ignored.
		if (mVideo == null)
			return;
		String text = mText.toString().trim();
		switch (qName) {
		case "video":
			mData.add(mVideo);
			mVideo = null;
			break;
		case "code": mVideo.code = text; break;
		case "title": mVideo.title = text; break;
		case "desc": mVideo.desc = text; break;
		case "duration": mVideo.duration = text; break;
		case "id": mVideo.id = text; break;
		case "imageThumbnail": mVideo.imageThumbnail = text; break;
		}
	}
}

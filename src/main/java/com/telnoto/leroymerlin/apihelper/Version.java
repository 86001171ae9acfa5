package com.telnoto.leroymerlin.apihelper;

import java.io.Serializable;

/**
 * Stored as one serialized object; each int acts as a version number per service.
 */
public class Version implements Serializable {

	private static final long serialVersionUID = 2904004125138562053L;
	
	/**
	 * Java will take short as 16-bit(2 bytes)
	 * and Int as 32-bits(4 bytes)
	 * Long would be 64-bits(8 bytes)
	 */
	public int guides;
	public int fliers;
	public int shops;
	public int frontImage;
	public int videos;
	public int app;
}

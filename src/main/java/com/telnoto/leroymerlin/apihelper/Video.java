/*
 * A serializable video entry whose toString returns its title passed through Utils.replaceAccents,
 * so any code that shows it via toString gets that text.
 */
package com.telnoto.leroymerlin.apihelper;

import com.telnoto.leroymerlin.common.Utils;

import java.io.Serializable;

public class Video implements Serializable {

	private static final long serialVersionUID = -2680865465470899627L;
	public String code;
	public String title;
	public String desc;
	public String duration;
	public String id;
	public String imageThumbnail;
	
	@Override
	public String toString() {
		return Utils.replaceAccents(title);
	}
	
}

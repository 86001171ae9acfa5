/*
 * Callback that passes a chosen Video on to the code that plays it.
 */
package com.telnoto.leroymerlin.pdf.videos;

import com.telnoto.leroymerlin.apihelper.Video;

public interface OnVideoClickListener {
	void onClick(Video v);
}

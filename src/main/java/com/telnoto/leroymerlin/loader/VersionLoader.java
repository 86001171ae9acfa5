/*
 * Reads the stored Version from the shared helper, with no network or asset fallback.
 */
package com.telnoto.leroymerlin.loader;

import android.content.Context;

import com.telnoto.leroymerlin.apihelper.SharedHelper;
import com.telnoto.leroymerlin.apihelper.Version;
import com.telnoto.leroymerlin.common.Utils;

public class VersionLoader extends GenericLoader<Version> 
{

	private Utils.PdfType mType;
	
	public VersionLoader(Context context) {
		super(context);
	}

	@Override
	protected boolean verifyLoad() {
		return true;
	}
	
	@Override
	public Version loadInBackground() 
	{
		// Both branches return the same stored version, so the type check does not change the
		// result.
		if(mType == Utils.PdfType.GUIDE)
		{
			return SharedHelper.instance(getContext()).getVersion();
		}else
		{
			return SharedHelper.instance(getContext()).getVersion();
		}
	}
}

package com.elnera.sdk.util;

import android.content.Context;

import com.elnera.debug.ZqDebug;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class PropertiesUtil {

	/** The properties of an assets file; empty when the file is missing. */
	public static Properties getProperties(Context context, String name) {
		Properties pp = new Properties();
		try (InputStream in = context.getAssets().open(name)) {
			pp.load(new InputStreamReader(in, "UTF-8"));
		} catch (IOException e) {
			ZqDebug.debug("PropertiesUtil", "no " + name + ": " + e);
		}
		return pp;
	}
}

/*
 * Splits a URL's query and fragment into a Bundle of UTF-8-decoded string pairs; fragment values
 * overwrite query values of the same name, and a malformed URL yields an empty Bundle.
 */
package com.kk.offerwall.other;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public class UrlParamParser {

	public static Bundle parseUrl(String urlstr) {
		Bundle params = new Bundle();
		try {
			URL url = new URL(urlstr);
			Bundle p1 = parseQuery(url.getQuery());
			params.putAll(p1);
			Bundle p2 = parseQuery(url.getRef());
			params.putAll(p2);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return params;
	}

	public static Bundle parseQuery(String query) {
		Bundle params = new Bundle();
		if (query != null) {
			String[] paramsArray = query.split("&");
			for (String param : paramsArray) {
				// The limit of 2 keeps '=' inside values, so "a=b=c" gives key "a" and value
				// "b=c"; items without '=', such as "flag", are skipped.
				String[] p = param.split("=", 2);
				if (p.length >= 2) {
					try {
						params.putString(URLDecoder.decode(p[0], "UTF-8"), URLDecoder.decode(p[1], "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return params;
	}

}

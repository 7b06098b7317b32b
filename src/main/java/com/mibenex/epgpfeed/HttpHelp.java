/*
 * Posts URL-encoded form fields with a new Apache HttpClient on each call and returns the response
 * body as text, whatever the status code. Any failure, including a refused connection, is printed
 * and turned into null.
 */
package com.mibenex.epgpfeed;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Posts a form to a web page and gives back the page.
 */
public class HttpHelp {

	/**
	 * Returns the response body, or null when the request fails. A null params posts no fields.
	 */
	public String postPage(String url, List<NameValuePair> params, boolean followRedirects) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// With HANDLE_REDIRECTS off, a redirect answer's own body is returned instead of the
		// target page.
		httpClient.getParams().setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, followRedirects);

		try {
			HttpPost method = new HttpPost(url);
			if (params != null) {
				method.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			}

			return EntityUtils.toString(httpClient.execute(method).getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// This runs after the body has been read into the return value, so shutting down the
			// connections loses nothing.
			httpClient.getConnectionManager().shutdown();
		}
	}
}

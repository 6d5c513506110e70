/*
 * Sends one JSON POST and returns the raw response. Each call builds a new client whose routes for
 * http (port 80) and https (port 443) go through the JVM default ProxySelector. The call blocks on
 * the network, so callers such as TalraTorActivateTask run it off the main thread and check the
 * status code themselves.
 */
package com.talrator.common;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

import java.io.IOException;
import java.net.ProxySelector;

/**
 * POSTs JSON to the TalraTor servers. Routes follow the system's proxy setting.
 */
public class HttpCaller
{
	public static HttpResponse makeRequest(String url, String json) throws IOException
	{
		DefaultHttpClient client = new DefaultHttpClient();
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		client.setRoutePlanner(new ProxySelectorRoutePlanner(schemeRegistry, ProxySelector.getDefault()));

		HttpPost post = new HttpPost(url);
		// The charset is given explicitly because StringEntity otherwise encodes as ISO-8859-1.
		post.setEntity(new StringEntity(json, "UTF-8"));
		post.setHeader("Accept", "application/json");
		post.setHeader("Content-type", "application/json");
		// Network failures throw IOException, but error statuses such as 404 or 500 come back as a
		// normal response.
		return client.execute(post);
	}
}

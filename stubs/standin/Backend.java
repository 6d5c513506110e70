// Stand-in for the TalraTor servers (every *.example host), run on loopback with the JDK's HTTP server.
// The code reaches it through the standard proxy setting: start() points http.proxyHost/http.proxyPort
// at it. event/settings answers {"settings":{...}} from backend/settings.json, with
// new_version_available set when its latest_version is newer than the posted current_version;
// event/sdkerror and activation record what they get; anything else is served from backend/files.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Backend implements HttpHandler
{
	private final HttpServer server;
	/** Each request the server got, as "path body". */
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

	private Backend() throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public static Backend start() throws IOException
	{
		Backend backend = new Backend();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.server.getAddress().getPort()));
		return backend;
	}

	public void stop()
	{
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** The bodies of the requests whose path ends with the given one. */
	public List<String> bodies(String pathEnd)
	{
		List<String> bodies = new ArrayList<String>();
		synchronized (received)
		{
			for (String request : received)
			{
				String[] parts = request.split(" ", 2);
				if (parts[0].endsWith(pathEnd))
					bodies.add(parts[1]);
			}
		}
		return bodies;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		String body = new String(read(exchange.getRequestBody()), "UTF-8");
		received.add(path + " " + body);
		byte[] answer;
		if (path.endsWith("/event/settings"))
			answer = settings(body).getBytes("UTF-8");
		else if (path.endsWith("/event/sdkerror") || path.contains("/activation"))
			answer = "{}".getBytes("UTF-8");
		else
		{
			InputStream file = Backend.class.getResourceAsStream("backend/files" + path);
			if (file == null)
			{
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			answer = read(file);
		}
		exchange.sendResponseHeaders(200, answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}

	private static String settings(String request) throws IOException
	{
		JsonObject data = JsonParser.parseString(new String(read(Backend.class.getResourceAsStream("backend/settings.json")), "UTF-8")).getAsJsonObject();
		JsonObject settings = data.getAsJsonObject("settings");
		String current = "";
		try
		{
			current = JsonParser.parseString(request).getAsJsonObject().getAsJsonObject("update").get("current_version").getAsString();
		}
		catch (Exception e)
		{
			// no current version posted: any latest version is newer
		}
		settings.addProperty("new_version_available", String.valueOf(newer(data.get("latest_version").getAsString(), current)));
		JsonObject answer = new JsonObject();
		answer.add("settings", settings);
		return answer.toString();
	}

	/** Compares dotted version numbers part by part; a missing or unreadable part counts as 0. */
	static boolean newer(String latest, String current)
	{
		String[] a = latest.split("\\.");
		String[] b = current.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++)
		{
			int x = i < a.length ? number(a[i]) : 0;
			int y = i < b.length ? number(b[i]) : 0;
			if (x != y)
				return x > y;
		}
		return false;
	}

	private static int number(String part)
	{
		try
		{
			return Integer.parseInt(part.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	private static byte[] read(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1; )
			out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}
}

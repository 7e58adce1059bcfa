// STAND-IN: the catalog server (http://catalog.example), which can't be had here.
package com.solrivex.accessoryshop.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the catalog server (http://catalog.example), which can't be had here. It serves the
 * files of a folder by the request's path: "Range: bytes=a-b" gives 206 and those bytes, a plain
 * GET 200 and the whole file, an unknown path 404. The app reaches it as an HTTP proxy
 * (http.proxyHost / http.proxyPort), so its own URLs stay as written.
 */
public class CatalogServer {

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	private final File root;
	private final HttpServer server;
	/** Each request as "path" or "path bytes=a-b", in the order they came. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	public CatalogServer(File root) throws IOException {
		this.root = root;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The sample catalog in stubs/catalog. */
	public static File sampleCatalog() {
		return new File(System.getProperty("stubs.dir", "stubs"), "catalog");
	}

	/** Points Java's HTTP at this server. */
	public CatalogServer useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		// a proxy request carries the whole URL; its path names the file
		String path = exchange.getRequestURI().getPath();
		String range = exchange.getRequestHeaders().getFirst("Range");
		requests.add(range == null ? path : path + " " + range);
		File file = new File(root, path);
		if (path.contains("..") || !file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		int status = 200;
		Matcher m = range == null ? null : RANGE.matcher(range);
		if (m != null && m.matches()) {
			int from = Integer.parseInt(m.group(1));
			int to = m.group(2).isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(m.group(2)), body.length - 1);
			if (from > to) {
				exchange.getResponseHeaders().add("Content-Range", "bytes */" + body.length);
				exchange.sendResponseHeaders(416, -1);
				exchange.close();
				return;
			}
			exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
			body = Arrays.copyOfRange(body, from, to + 1);
			status = 206;
		}
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(body);
		}
	}

}

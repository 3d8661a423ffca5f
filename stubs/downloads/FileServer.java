/*
 * Stand-in for the download host media.downloads.example, which can't be had here: a small HTTP
 * server on the loopback address that serves the files of a folder, 200 with the bytes and their
 * length for a file that is there, 404 for any other. Clients reach it as their HTTP proxy
 * (http.proxyHost, http.proxyPort), so the request's path names the file.
 */
package downloads;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class FileServer {

	public static HttpServer start(File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			File file = new File(folder, exchange.getRequestURI().getPath());
			if (file.isFile()) {
				byte[] data = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, data.length);
				try (OutputStream body = exchange.getResponseBody()) {
					body.write(data);
				}
			} else {
				exchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
			}
			exchange.close();
		});
		server.start();
		return server;
	}
}

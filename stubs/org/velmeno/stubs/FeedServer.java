/*
 * Stand-in for the three forecast servers that MyPagerAdapter.Setup reads (the FVG, Veneto and
 * Trentino feeds), which cannot be reached from these machines. It serves, on this machine's
 * loopback address and a free port, the feed documents that lie in a folder: a request's last path
 * segment names the file (PW<yyyyMMdd>.xml, bollettino_utenti.xml), or its "localita" query
 * parameter names <localita>.json; a file that is not there answers 404. It writes no document
 * itself. The app's "server" setting points Setup at address().
 */
package org.velmeno.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FeedServer {
	
	private final HttpServer server;
	
	public FeedServer(File cartella) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", scambio -> {
			String nome = scambio.getRequestURI().getPath();
			nome = nome.substring(nome.lastIndexOf('/') + 1);
			
			String query = scambio.getRequestURI().getRawQuery();
			
			if (query != null)
				for (String parametro : query.split("&"))
					if (parametro.startsWith("localita="))
						nome = URLDecoder.decode(parametro.substring(9), StandardCharsets.UTF_8) + ".json";
			
			File documento = new File(cartella, nome);
			
			if (documento.isFile()) {
				byte[] dati = Files.readAllBytes(documento.toPath());
				scambio.sendResponseHeaders(200, dati.length);
				scambio.getResponseBody().write(dati);
			} else {
				scambio.sendResponseHeaders(404, -1);
			}
			scambio.close();
		});
		server.start();
	}
	
	/** The scheme, host and port to put in the "server" setting. */
	public String address() {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
	}
	
	public void stop() {
		server.stop(0);
	}
}

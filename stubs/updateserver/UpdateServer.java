// Stand-in for the update server, which can't be had: it answers from a folder, where <app name>.properties holds
// latest and lowest (version codes) and des (notes), and serves <app name>.apk at /apk/<app name>.apk.
package updateserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.StringReader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Properties;

import static java.nio.charset.StandardCharsets.UTF_8;

public class UpdateServer {

	public static HttpServer start(File folder, int port) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			try {
				byte[] body;
				if (path.endsWith("/update.php")) {
					Properties form = new Properties(), app = new Properties();
					form.load(new StringReader(new String(exchange.getRequestBody().readAllBytes(), UTF_8).replace('&', '\n')));
					String name = URLDecoder.decode(form.getProperty("app_name"), UTF_8);
					int code = Integer.parseInt(form.getProperty("app_verCode"));
					app.load(new StringReader(Files.readString(new File(folder, name + ".properties").toPath())));
					File apk = new File(folder, name + ".apk");
					String md5 = apk.exists() ? String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(apk.toPath())))) : "";
					body = ("{\"upstate\":\"" + (code < Integer.parseInt(app.getProperty("lowest")) ? 1 : code < Integer.parseInt(app.getProperty("latest")) ? 2 : 0)
							+ "\",\"des\":\"" + app.getProperty("des") + "\",\"url\":\"http://127.0.0.1:" + server.getAddress().getPort()
							+ "/apk/" + apk.getName() + "\",\"md5code\":\"" + md5 + "\"}").getBytes(UTF_8);
				} else {
					body = Files.readAllBytes(new File(folder, path.substring(5)).toPath());
				}
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			} catch (Exception e) {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		return server;
	}
}

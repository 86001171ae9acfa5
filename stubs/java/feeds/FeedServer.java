// Stand-in for the app's feed server (feeds.example): a small HTTP server on the loopback address
// that serves the files under a directory by request path. The app's http://feeds.example/...
// requests reach it through the JVM's proxy settings (http.proxyHost/http.proxyPort).
package feeds;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FeedServer {
	// A system property, not a static field: Robolectric may load this class in several class loaders.
	private static final String STARTED = "feeds.started";

	/** Starts the server once per JVM; a port already in use counts as already running. */
	public static synchronized void start(int port, File dir) {
		if (System.getProperty(STARTED) != null) {
			return;
		}
		final HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (BindException e) {
			System.setProperty(STARTED, "already running on " + port);
			return;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", new FileHandler(dir));
		ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "feeds");
				t.setDaemon(true);
				return t;
			}
		});
		server.setExecutor(executor);
		// The server's dispatcher thread takes its daemon flag from the thread that starts it,
		// so it is started from a daemon thread: the server never keeps the JVM alive.
		try {
			executor.submit(new Runnable() {
				@Override
				public void run() {
					server.start();
				}
			}).get();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		System.setProperty(STARTED, "127.0.0.1:" + port + " " + dir);
	}

	/** Starts it with -Dfeeds.port and -Dfeeds.dir. */
	public static void start() {
		start(Integer.getInteger("feeds.port"), new File(System.getProperty("feeds.dir")));
	}

	/** Runs the server alone: PORT DIR. */
	public static void main(String[] args) throws InterruptedException {
		start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("feeds: " + System.getProperty(STARTED));
		new CountDownLatch(1).await();
	}

	private static class FileHandler implements HttpHandler {
		private final File mDir;

		FileHandler(File dir) {
			mDir = dir;
		}

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			try {
				// A proxied request carries an absolute URI: only its path counts.
				String path = exchange.getRequestURI().getPath();
				if (path.contains("..")) {
					send(exchange, 403, "Forbidden");
					return;
				}
				File file = new File(mDir, path);
				if (!file.isFile()) {
					send(exchange, 404, "Not found");
					return;
				}
				exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
				long length = file.length();
				exchange.sendResponseHeaders(200, length == 0 ? -1 : length);
				if (length > 0) {
					try (InputStream in = Files.newInputStream(file.toPath()); OutputStream out = exchange.getResponseBody()) {
						byte[] buffer = new byte[8192];
						int n;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
						}
					}
				}
			} finally {
				exchange.close();
			}
		}

		private static void send(HttpExchange exchange, int code, String text) throws IOException {
			byte[] body = text.getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			exchange.sendResponseHeaders(code, body.length);
			exchange.getResponseBody().write(body);
		}

		private static String contentType(String name) {
			if (name.endsWith(".xml")) {
				return "text/xml; charset=utf-8";
			} else if (name.endsWith(".pdf")) {
				return "application/pdf";
			} else if (name.endsWith(".jpg")) {
				return "image/jpeg";
			}
			return "application/octet-stream";
		}
	}
}

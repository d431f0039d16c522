package net.daum.mobilead.protocol;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.*;
import java.util.concurrent.*;
import javax.imageio.ImageIO;
import net.daum.mobilead.AdSettings;
import net.daum.mobilead.MobileAdView;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdClientTest {
	private static final String HOST = "http://127.0.0.1:8000";
	/**
	 * The server's threads read the routes while the test thread writes them, so the map must be
	 * concurrent.
	 */
	private final Map<String, HttpHandler> routes = new ConcurrentHashMap<>();
	/**
	 * A blocking queue lets tests wait with poll(timeout) for requests made by other threads.
	 */
	private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
	private HttpServer server;
	private byte[] png;
	private ArrayList ads;

	@Before
	public void setUp() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank 3x2 PNG. Asserting width 3 or height 2 shows that this image was decoded.
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB), "png", out);
		png = out.toByteArray();
		// The port is fixed because HOST names it. A backlog of 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8000), 0);
		server.createContext("/", ex -> {
			String uri = ex.getRequestURI().toString();
			// only this test's requests: other processes may run ad views against the same address
			if ("ua".equals(ex.getRequestHeaders().getFirst("User-Agent")) || uri.contains("client=c1")) {
				requests.add(uri);
			}
			// Paths with no route get a 404 with no body, where -1 means no response body.
			routes.getOrDefault(ex.getRequestURI().getPath(), x -> x.sendResponseHeaders(404, -1)).handle(ex);
			ex.close();
		});
		server.start();
	}

	@After
	public void tearDown() {
		// Stopping at once frees port 8000 for the next test's setUp.
		server.stop(0);
	}

	/** length: the Content-Length header, none if null; a length other than the body's is sent chunked. */
	private void serve(String path, int status, String type, byte[] body, Integer length) {
		routes.put(path, ex -> {
			ex.getResponseHeaders().set("Content-Type", type);
			boolean exact = length != null && length == body.length;
			if (length != null && !exact) {
				ex.getResponseHeaders().set("Content-Length", "" + length);
			}
			// An exact length is sent as a fixed-length body. For any other value, 0 makes the
			// body chunked, so a header of png.length + 100 promises 100 bytes more than are sent.
			ex.sendResponseHeaders(status, exact ? body.length : 0);
			ex.getResponseBody().write(body);
		});
	}

	private void feed(String xml) {
		serve("/ads.xml", 200, "text/xml", xml.getBytes(), null);
	}

	private AdDownloader load(String ad) throws AdException {
		feed("<ads>" + ad + "</ads>");
		// Cleared after feed and before download, so requests holds only this download's fetches.
		// The "ua" agent matches the server's filter.
		requests.clear();
		ads = new ArrayList();
		AdDownloader client = new AdDownloader(ads, "ua");
		client.download(HOST + "/ads.xml");
		return client;
	}

	private Ad first() {
		return (Ad) ads.get(0);
	}

	@Test
	public void imagesDependOnTheAdType() throws Exception {
		for (String p : new String[] {"/bg.png", "/type.png", "/img.png"}) {
			serve(p, 200, "image/png", png, png.length);
		}
		String images = " image='" + HOST + "/img.png' typeimg='" + HOST + "/type.png' bg='" + HOST + "/bg.png'/>";

		assertEquals(DownloadStep.PROCESS_DOWNLOAD_AD_FINISH, load("<ad type='t'" + images).getStep());
		// Type 't' fetches the background, then the type image, then the image.
		assertEquals(Arrays.asList("/ads.xml", "/bg.png", "/type.png", "/img.png"), new ArrayList<>(requests));
		assertEquals(3, first().image.getWidth());
		assertNotNull(first().typeImage);
		assertNotNull(first().background);

		assertEquals(DownloadStep.PROCESS_DOWNLOAD_AD_FINISH, load("<ad type='B'" + images).getStep());
		// Type 'B' skips the type image.
		assertEquals(Arrays.asList("/ads.xml", "/bg.png", "/img.png"), new ArrayList<>(requests));
		assertNotNull(first().image);
		assertNull(first().typeImage);
		assertNotNull(first().background);

		assertEquals(DownloadStep.PROCESS_DOWNLOAD_AD_FINISH, load("<ad type='H'" + images).getStep());
		// Type 'X' stops at the body step and fetches no image.
		assertEquals(DownloadStep.PROCESS_DOWNLOAD_AD_BODY, load("<ad type='X'" + images).getStep());
		assertEquals(Arrays.asList("/ads.xml"), new ArrayList<>(requests));
		assertNull(first().image);
	}

	@Test
	public void imageNeedsLengthAndImageType() throws Exception {
		serve("/nolength.png", 200, "image/png", png, null);
		serve("/text.png", 200, "text/plain", png, png.length);
		serve("/short.png", 200, "image/png", png, png.length + 100);

		// Without a Content-Length, the download stops at the banner step and leaves the image
		// null.
		assertEquals(DownloadStep.PROCESS_DOWNLOAD_AD_BANNER, load("<ad type='B' image='" + HOST + "/nolength.png'/>").getStep());
		assertNull(first().image);
		load("<ad type='B' image='" + HOST + "/text.png'/>");
		assertNull(first().image);
		// A declared length longer than the body still gives a decoded image.
		assertEquals(DownloadStep.PROCESS_DOWNLOAD_AD_FINISH, load("<ad type='B' image='" + HOST + "/short.png'/>").getStep());
		assertEquals(2, first().image.getHeight());
	}

	@Test
	public void failedOrEmptyDownloads() throws Exception {
		serve("/ads.xml", 500, "text/plain", new byte[0], null);
		ArrayList list = new ArrayList(Collections.singletonList(new Ad()));
		AdDownloader client = new AdDownloader(list, "ua");
		try {
			client.download(HOST + "/ads.xml");
			fail();
		} catch (AdException ex) {
			assertEquals(AdErrorCode.AD_DOWNLOAD_ERROR_HTTPFAILED, ex.getErrorCode());
		}
		// The failed download empties the list passed in, even the Ad that was already there.
		assertTrue(list.isEmpty());
		assertEquals(500, client.getStatusCode());

		feed("<ads/>");
		try {
			// An empty <ads/> feed is reported as NOAD.
			AdRequest.requestAd(HOST + "/ads.xml", new HashMap(), "ua");
			fail();
		} catch (AdException ex) {
			assertEquals(AdErrorCode.AD_DOWNLOAD_ERROR_NOAD, ex.getErrorCode());
		}
	}

	/** Answers one request on its own port with a raw response; true once the client has let go of the connection. */
	private static Future<Boolean> serveRaw(ServerSocket socket, String head, String body) {
		// Each call gets its own thread. The try-with-resources closes both the server socket and
		// the accepted socket.
		return Executors.newSingleThreadExecutor().submit(() -> {
			try (ServerSocket ss = socket; Socket s = ss.accept()) {
				s.setSoTimeout(3000);
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
				// Reads the request headers up to the blank line.
				while (!in.readLine().isEmpty()) {
				}
				s.getOutputStream().write(("HTTP/1.1 200 OK\r\nConnection: close\r\n" + head + "\r\n" + body).getBytes());
				try {
					// -1 means the client closed the connection. A 3 s timeout means it was still
					// holding it.
					return in.read() == -1;
				} catch (SocketTimeoutException ex) {
					return false;
				} catch (IOException ex) {
					return true; // reset by the client's close
				}
			}
		});
	}

	@Test
	public void imageWithBadLengthReleasesTheConnection() throws Exception {
		// Port 0 picks a free port, and the socket takes one pending connection on loopback.
		ServerSocket image = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// The Content-Length is not a number, and the body is 65536 spaces.
		Future<Boolean> released = serveRaw(image, "Content-Type: image/png\r\nContent-Length: many\r\n",
				new String(new char[65536]).replace('\0', ' '));
		assertThrows(AdException.class, () -> load("<ad type='B' image='http://127.0.0.1:" + image.getLocalPort() + "/img.png'/>"));
		assertTrue("image connection released", released.get(5, TimeUnit.SECONDS));
	}

	@Test
	public void requestsSendFtFirstThenRt() throws Exception {
		feed("<ads><ad type='H' link='http://ad.example/'/></ads>");
		// The ad view's requests are recognised by client=c1, not by the agent.
		AdSettings.setClientId("c1");
		MobileAdView view = new MobileAdView(RuntimeEnvironment.getApplication());
		AdRefresher refresher = new AdRefresher(view, null);
		List<Object> got = new ArrayList<>();
		// Messages with what 1 are recorded as the Ad's link, and any other message as its obj.
		Handler handler = new Handler(Looper.getMainLooper(), msg -> got.add(msg.what == 1 ? ((Ad) msg.obj).link : msg.obj));

		AdRefresher.fetchAd(refresher, handler, view);
		assertEquals("/ads.xml?client=c1&ft=y", requests.poll());
		// 65,000 ms since the last request gives rt=65, in whole seconds.
		refresher.lastRequestTime = System.currentTimeMillis() - 65_000;
		AdRefresher.fetchAd(refresher, handler, view);
		assertEquals("/ads.xml?client=c1&rt=65", requests.poll());
		// Delivers the two messages the fetches posted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("http://ad.example/", "http://ad.example/"), got);
	}

	@Test
	public void errorText() {
		assertEquals("AD_DOWNLOAD_ERROR_NOAD:none", new AdException(AdErrorCode.AD_DOWNLOAD_ERROR_NOAD, "none").toString());
		assertEquals("AD_DOWNLOAD_ERROR_HTTPFAILED:", new AdException(AdErrorCode.AD_DOWNLOAD_ERROR_HTTPFAILED).toString());
		// Gives the code name, a colon, then the message. A missing message leaves the trailing
		// colon, and a null code gives the message alone.
		assertEquals("none", new AdException(null, "none").toString());
	}

	@Test
	public void refresherStates() throws Exception {
		feed("<ads><ad type='H'/></ads>");
		AdSettings.setClientId("c1");
		AdRefresher refresher = new AdRefresher(new MobileAdView(RuntimeEnvironment.getApplication()), null);
		// Pausing before start leaves the state READY.
		refresher.pause();
		assertEquals(RefreshState.READY, refresher.state);
		// Snapshot of the threads, so the updater thread started by start() can be found later.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		refresher.start();
		assertEquals(RefreshState.LIVE, refresher.state);
		assertNotNull("updater thread requests", requests.poll(5, TimeUnit.SECONDS));
		// A second start while LIVE, then pause, still gives PAUSE.
		refresher.start();
		refresher.pause();
		assertEquals(RefreshState.PAUSE, refresher.state);
		refresher.pause();
		assertEquals(RefreshState.PAUSE, refresher.state);
		refresher.start();
		assertEquals(RefreshState.LIVE, refresher.state);
		refresher.stop();
		// After stop, pause leaves the state DEAD.
		refresher.pause();
		assertEquals(RefreshState.DEAD, refresher.state);
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Only updater threads created during this test are joined. Each must end within 5 s
			// of stop.
			if (t.getName().equals("MobileAdUpdater") && !before.contains(t)) {
				t.join(5000);
				assertFalse("updater thread ends", t.isAlive());
			}
		}
		// A refresher that has been stopped cannot be started again.
		assertThrows(IllegalStateException.class, refresher::start);
	}
}

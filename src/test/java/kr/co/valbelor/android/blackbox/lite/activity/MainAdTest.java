/*
 * Tests that Main chooses its ad view by SIM country. A local HttpServer plays the ad server: the
 * path /ads.xml returns a feed with one ad that links to LINK and names a banner on the same
 * server, and every other path returns a 3x2 PNG. Each request URI is queued, so a test can check
 * which fetches the app makes and in what order. With a "kr" SIM, the start button shows the image
 * ad view, which loads the banner and opens AdClickViewActivity on a click. Any other country
 * shows the other ad view.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.*;
import javax.imageio.ImageIO;
import kr.co.valbelor.android.blackbox.lite.R;
import net.daum.mobilead.protocol.AdClickViewActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class MainAdTest {
	private static final String LINK = "http://ad.example/landing";
	/**
	 * The server thread fills this queue and the test thread polls it with a timeout, which a
	 * blocking queue allows without extra locking.
	 */
	private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
	private HttpServer server;
	private ActivityController<Main> controller;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB), "png", out);
		byte[] png = out.toByteArray();
		// The banner URL points back to this same address and port, so both the feed fetch and the
		// banner fetch reach this server.
		byte[] xml = ("<ads><ad type='B' link='" + LINK + "' image='http://127.0.0.1:8000/banner.png'/></ads>").getBytes();
		// Port 8000 is fixed. A backlog of 0 lets the system choose the queue length.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8000), 0);
		server.createContext("/", ex -> {
			requests.add(ex.getRequestURI().toString());
			// getPath leaves out the query string, so the feed is served whatever client and ft
			// values the app sends.
			boolean feed = ex.getRequestURI().getPath().equals("/ads.xml");
			ex.getResponseHeaders().set("Content-Type", feed ? "text/xml" : "image/png");
			// The exact body length is declared here, so the body written next must match it byte
			// for byte.
			ex.sendResponseHeaders(200, feed ? xml.length : png.length);
			ex.getResponseBody().write(feed ? xml : png);
			ex.close();
		});
		server.start();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		// A delay of 0 stops the server at once, without waiting for open exchanges.
		server.stop(0);
	}

	/**
	 * The SIM country is set before the activity is built, because it decides which ad view the
	 * start button reveals.
	 */
	private Main start(String country) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(country);
		controller = Robolectric.buildActivity(Main.class).setup();
		return controller.get();
	}

	/** Job 17. */
	@Test
	public void koreanSimShowsTheDaumAdAndOpensItsLink() throws Exception {
		Main main = start("kr");
		ImageView daum = main.findViewById(R.id.adview);
		assertEquals(View.GONE, main.findViewById(R.id.ads).getVisibility());
		main.findViewById(R.id.start).performClick();
		assertEquals(View.VISIBLE, daum.getVisibility());

		// poll returns null after 10 s with no request, so a missing fetch fails as a mismatch
		// against null.
		assertEquals("/ads.xml?client=YOUR_DAUM_AD_CLIENT_ID&ft=y", requests.poll(10, TimeUnit.SECONDS));
		assertEquals("/banner.png", requests.poll(10, TimeUnit.SECONDS));
		// The banner arrives asynchronously. This waits up to 100 × 100 ms = 10 s and idles the
		// main looper each round, so the posted image update can run.
		for (int i = 0; i < 100 && !(daum.getDrawable() instanceof BitmapDrawable); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A width of 3 matches the 3x2 PNG built in setUp, which shows the served image is the one
		// on screen.
		assertEquals(3, ((BitmapDrawable) daum.getDrawable()).getBitmap().getWidth());

		// Clearing first makes sure the intent read next is the one started by the ad click.
		shadowOf(main).clearNextStartedActivities();
		daum.performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(AdClickViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(LINK, intent.getStringExtra("webview_url"));
		Activity page = Robolectric.buildActivity(AdClickViewActivity.class, intent).setup().get();
		// The ad page's WebView is expected as the first child of the content view.
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(LINK, shadowOf(web).getLastLoadedUrl());
	}

	/** Job 18. */
	@Test
	public void otherSimShowsTheAdMobView() {
		// With a "us" SIM, the image view is hidden from the start and stays hidden after start,
		// and only the other ad view appears.
		Main main = start("us");
		View daum = main.findViewById(R.id.adview);
		assertEquals(View.GONE, daum.getVisibility());
		main.findViewById(R.id.start).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.ads).getVisibility());
		assertEquals(View.GONE, daum.getVisibility());
	}
}

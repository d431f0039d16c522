/*
 * Robolectric tests for PlayerActivity, which plays a list of recorded clips from the storage root
 * and draws each clip's route from a same-named .txt file in a sibling folder. setUp rebuilds the
 * general/ and gps/ folders, writes a two-point route for A and registers clip durations with
 * ShadowMediaPlayer. start builds the activity from an intent and then fires the surface
 * callbacks. Time moves only through idle, which advances the paused main looper, so the playback
 * positions, controller hiding and map moves the tests assert all follow from those calls.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import kr.co.valbelor.android.blackbox.lite.R;
import kr.co.valbelor.android.blackbox.lite.settings.StorageConstants;
import kr.co.valbelor.android.blackbox.utill.MarkerOverlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	/**
	 * Preferences file the settings screen writes; job16 sets its map-size key here and reads the
	 * mobile-data flag back from it.
	 */
	private static final String PREFS = "kr.co.valbelor.android.blackbox.activity.settingactivity";
	private final String root = StorageConstants.rootPath;

	@Before
	public void setUp() throws Exception {
		// Report external storage as mounted, so code that checks Environment's state sees storage
		// available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Only files directly inside general/ and gps/ are removed; other folders such as event/
		// keep whatever earlier tests left there.
		for (String dir : new String[] {"general/", "gps/"}) {
			File d = new File(root + dir);
			d.mkdirs();
			for (File f : d.listFiles()) f.delete();
		}
		// Two route points, one per line, as time/latitude/longitude, with coordinates in
		// microdegrees (37000000 is 37.0), the form that GeoPoint's E6 getters return.
		try (FileWriter w = new FileWriter(root + "gps/A.txt")) {
			w.write("10:00:00/37000000/127000000\n10:00:01/37500000/127500000\n");
		}
		// A lasts 20 s and has a route; B lasts 5 s and has no gps file, so moving to B exercises
		// the missing-route path.
		media("A", 20000);
		media("B", 5000);
	}

	/**
	 * Registers a duration for a clip path so ShadowMediaPlayer can prepare it; the path must
	 * match the one the activity builds from the root, or the shadow finds no info for it.
	 */
	private void media(String name, int ms) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(root + "general/" + name + ".mp4"),
				new ShadowMediaPlayer.MediaInfo(ms, 0));
	}

	/**
	 * Extras the activity reads: the clip names without folder or extension, starting index 0, and
	 * isEvent 0 for the general folder.
	 */
	private static Intent intent(String... names) {
		return new Intent().putStringArrayListExtra("playList", new ArrayList<>(Arrays.asList(names)))
				.putExtra("position", 0).putExtra("isEvent", 0);
	}

	/** Opens the player and lets the surface come up, as the window would. */
	private PlayerActivity start(String... names) {
		PlayerActivity p = Robolectric.buildActivity(PlayerActivity.class, intent(names)).setup().get();
		surfaceCreated(p);
		return p;
	}

	private static void surfaceCreated(PlayerActivity p) {
		// The shadow holder records the callbacks the activity registered, and calling
		// surfaceCreated on each stands in for the window creating the surface; the list is copied
		// first so a callback that adds or removes callbacks does not disturb the loop.
		ShadowSurfaceView.FakeSurfaceHolder h = ((ShadowSurfaceView) Shadow.extract(p.findViewById(R.id.surface))).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : new ArrayList<>(h.getCallbacks())) c.surfaceCreated(h);
		// Runs whatever the callbacks posted to the main looper without moving the clock.
		idle(0);
	}

	/** Open descriptors of this process on the file. */
	private static long openFds(String path) throws Exception {
		// Each entry in /proc/self/fd, a Linux facility, is a symlink to what that descriptor
		// refers to; an entry that closes or cannot be read during the scan counts as no match.
		try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
			return fds.filter(fd -> {
				try {
					return Files.readSymbolicLink(fd).toString().equals(path);
				} catch (Exception e) {
					return false;
				}
			}).count();
		}
	}

	private static void idle(long ms) {
		// The main looper is paused, so this moves its clock forward by ms and runs every task due
		// by then, including the shadow player's simulated progress.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static void click(PlayerActivity p, int id) {
		p.findViewById(id).performClick();
	}

	private static String text(PlayerActivity p, int id) {
		return ((TextView) p.findViewById(id)).getText().toString();
	}

	private static boolean playing(PlayerActivity p, String name) {
		// Checks both play state and data source, because isPlaying alone cannot tell A from B
		// after a skip.
		return p.mediaPlayer.isPlaying() && shadowOf(p.mediaPlayer).getDataSource().equals(
				DataSource.toDataSource(StorageConstants.rootPath + "general/" + name + ".mp4"));
	}

	@Test
	public void job15_playRouteControls() throws Exception {
		PlayerActivity p = start("A", "B");
		assertTrue(playing(p, "A"));
		// Reading the route must leave no descriptor open on A.txt; the canonical path is used
		// because the fd links point at resolved paths.
		assertEquals(0, openFds(new File(root + "gps/A.txt").getCanonicalPath()));
		// 20000 ms prints as minutes:seconds, 0:20, and the seek bar counts in milliseconds.
		assertEquals("0:20", text(p, R.id.tv_total_playtime));
		assertEquals(20000, seekBar(p).getMax());

		View controller = p.findViewById(R.id.rl_controller);
		// Two seconds in, the labels trail the clock: the time reads 0:01 and the progress lies
		// between 1000 and 1999.
		idle(2000);
		assertEquals("0:01", text(p, R.id.tv_current_playtime));
		assertEquals(1, seekBar(p).getProgress() / 1000);
		assertEquals(View.VISIBLE, controller.getVisibility());
		// Visible at 2 s and gone by 4 s, so the controller hides itself within that window unless
		// the screen is touched.
		idle(2000);
		assertEquals(View.GONE, controller.getVisibility());
		click(p, R.id.surface);
		assertEquals(View.VISIBLE, controller.getVisibility());
		// Back while the controller shows is consumed to hide it and does not finish the activity.
		assertTrue(p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.GONE, controller.getVisibility());
		assertFalse(p.isFinishing());

		int pos = p.mediaPlayer.getCurrentPosition();
		// A long press on forward adds 1000 ms and one on back removes it, giving pos again;
		// idle(0) runs the seek the press posts.
		p.findViewById(R.id.btn_seek_forward).performLongClick();
		idle(0);
		assertEquals(pos + 1000, p.mediaPlayer.getCurrentPosition());
		p.findViewById(R.id.btn_seek_back).performLongClick();
		idle(0);
		assertEquals(pos, p.mediaPlayer.getCurrentPosition());

		click(p, R.id.btn_play);
		assertFalse(p.mediaPlayer.isPlaying());
		icon(p, R.drawable.selector_player_icon_play);
		// While paused, a long press does not move the position.
		p.findViewById(R.id.btn_seek_forward).performLongClick();
		idle(0);
		assertEquals(pos, p.mediaPlayer.getCurrentPosition());
		click(p, R.id.btn_play);
		assertTrue(p.mediaPlayer.isPlaying());
		icon(p, R.drawable.selector_player_icon_stop);

		// The route is drawn; the map follows playback and reaches the last point past its share.
		idle(7000);
		// Playback is now near 11000 ms (4000 before pausing plus these 7000); with two points
		// sharing a 20000 ms clip, each holds 10000 ms, so the center has reached the second
		// point.
		MapView map = p.findViewById(R.id.mapview);
		// Items 1 and 2 hold the file's two points in order.
		MarkerOverlay route = (MarkerOverlay) map.getOverlays().get(0);
		assertEquals(37000000, route.getItem(1).getPoint().getLatitudeE6());
		assertEquals(37500000, route.getItem(2).getPoint().getLatitudeE6());
		GeoPoint c = map.getMapCenter();
		assertEquals(37500000, c.getLatitudeE6());
		assertEquals(127500000, c.getLongitudeE6());

		// A short tap on forward moves to the next clip; B has no route file, so a toast reports
		// wrong GPS data and no file is created for it.
		click(p, R.id.btn_seek_forward);
		assertTrue(playing(p, "B"));
		assertEquals(p.getString(R.string.gps_info_incorrect_txt), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(root + "gps/B.txt").exists());
		// Past the last clip a toast shows and playback stops; back then returns to A, and back on
		// the first clip only shows a toast.
		click(p, R.id.btn_seek_forward);
		assertEquals(p.getString(R.string.last_file_txt), ShadowToast.getTextOfLatestToast());
		assertFalse(p.mediaPlayer.isPlaying());
		click(p, R.id.btn_seek_back);
		assertTrue(playing(p, "A"));
		click(p, R.id.btn_seek_back);
		assertEquals(p.getString(R.string.first_file_txt), ShadowToast.getTextOfLatestToast());

		click(p, R.id.btn_play);
		// 21000 ms outlasts A's 20000 ms, so the clip completes: playback stops, the icon returns
		// to play, and the overlays and the old route are emptied.
		idle(21000);
		assertFalse(p.mediaPlayer.isPlaying());
		icon(p, R.drawable.selector_player_icon_play);
		assertTrue(map.getOverlays().isEmpty());
		assertThrows(IndexOutOfBoundsException.class, () -> route.getItem(0));
		// Play after completion starts A again and adds a new route overlay of two items.
		click(p, R.id.btn_play);
		assertTrue(playing(p, "A"));
		assertEquals(2, ((MarkerOverlay) map.getOverlays().get(0)).size());

		// The list button closes the player.
		click(p, R.id.btn_list);
		assertTrue(p.isFinishing());
	}

	@Test
	public void resumeKeepsPlaceEndOfClipMapsLastPointAndFailuresAreShown() {
		// C's data source fails with this IOException, whose message the activity puts in its
		// error toast.
		ShadowMediaPlayer.addException(DataSource.toDataSource(root + "general/C.mp4"), new IOException("unreadable"));
		ActivityController<PlayerActivity> c = Robolectric.buildActivity(PlayerActivity.class, intent("A", "C")).setup();
		PlayerActivity p = c.get();
		surfaceCreated(p);
		idle(2000);
		int pos = p.mediaPlayer.getCurrentPosition();
		// back from another app: the system's own surfaceCreated follows onResume
		c.pause().stop().restart().resume();
		surfaceCreated(p);
		assertFalse(p.mediaPlayer.isPlaying());
		assertEquals(pos, p.mediaPlayer.getCurrentPosition());

		// Play starts from the kept place; about 2 s into the clip the center is still the first
		// point.
		click(p, R.id.btn_play);
		MapView map = p.findViewById(R.id.mapview);
		assertEquals(37000000, map.getMapCenter().getLatitudeE6());
		// The seek to 19950 of 20000 ms runs on the looper, then the seek bar is set to the same
		// value; after that the center is the last point.
		p.mediaPlayer.seekTo(19950);
		idle(0);
		seekBar(p).setProgress(19950);
		assertEquals(37500000, map.getMapCenter().getLatitudeE6());

		// Moving to C fails, and the toast shows "error : " followed by the exception message.
		click(p, R.id.btn_seek_forward);
		assertEquals("error : unreadable", ShadowToast.getTextOfLatestToast());

		// After destroy, a click on play must not throw; the test checks nothing beyond that.
		c.destroy();
		click(p, R.id.btn_play);
	}

	@Test
	public void eventClipTakesItsRouteFromTheEventFolder() throws Exception {
		// setUp does not clear event/, so the copy replaces any E.txt left by an earlier run.
		new File(root + "event/").mkdirs();
		Files.copy(Paths.get(root + "gps/A.txt"), Paths.get(root + "event/E.txt"), StandardCopyOption.REPLACE_EXISTING);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(root + "event/E.mp4"), new ShadowMediaPlayer.MediaInfo(20000, 0));
		// isEvent 1 makes the activity take both the clip and its route from event/; only
		// event/E.txt exists, so hasGpsData shows the route was found there.
		PlayerActivity p = Robolectric.buildActivity(PlayerActivity.class, intent("E").putExtra("isEvent", 1)).setup().get();
		surfaceCreated(p);
		assertTrue(p.mediaPlayer.isPlaying());
		assertTrue(p.hasGpsData);
	}

	private static void icon(PlayerActivity p, int res) {
		// The play button's background tells which drawable created it: the play icon while
		// paused, the stop icon while playing.
		assertEquals(res, shadowOf(p.findViewById(R.id.btn_play).getBackground()).getCreatedFromResId());
	}

	private static SeekBar seekBar(PlayerActivity p) {
		return p.findViewById(R.id.seekbar);
	}

	private static void network(boolean wifi, boolean mobile) {
		// Replaces the shadow ConnectivityManager's entries for both network types; an activity
		// built afterwards by start sees them.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, wifi));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, mobile));
	}

	private static NetworkInfo info(int type, boolean up) {
		// A connected or disconnected NetworkInfo of the given type with subtype 0, marked
		// available in both cases.
		return ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	private static void dialog(PlayerActivity p, int message) {
		// Checks the newest dialog's message, confirms it with the positive button and runs what
		// that click posts.
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(p.getString(message), shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
	}

	@Test
	public void job16_mapButton() {
		network(true, false);
		PlayerActivity p = start("A");
		View map = p.findViewById(R.id.mapview), surface = p.findViewById(R.id.surface);
		// Display width in pixels, the reference for the half-screen split.
		int w = p.getWindowManager().getDefaultDisplay().getWidth();
		// With Wi-Fi the map shows at once and the surface shrinks to half the width; a second tap
		// hides the map as INVISIBLE, not GONE, and gives the surface the full width back.
		click(p, R.id.btn_map);
		assertEquals(View.VISIBLE, map.getVisibility());
		assertEquals(w / 2, surface.getLayoutParams().width);
		click(p, R.id.btn_map);
		assertEquals(View.INVISIBLE, map.getVisibility());
		assertEquals(w, surface.getLayoutParams().width);

		// Map size 0, shown by the settings screen as the full-map choice, makes the map wider
		// than half and brings up the button that shows the controls.
		p.getSharedPreferences(PREFS, 0).edit().putInt("mConfirmMapSize", 0).commit();
		p = start("A");
		map = p.findViewById(R.id.mapview);
		click(p, R.id.btn_map);
		assertEquals(View.VISIBLE, map.getVisibility());
		assertEquals(View.VISIBLE, p.findViewById(R.id.btn_show_controll).getVisibility());
		assertTrue(map.getLayoutParams().width > w / 2);

		// With no network the map stays hidden, and the dialog's positive button opens the
		// wireless settings.
		network(false, false);
		p = start("A");
		click(p, R.id.btn_map);
		dialog(p, R.string.network_not_settings_for_map_txt);
		assertEquals("android.settings.WIRELESS_SETTINGS", shadowOf(p).getNextStartedActivity().getAction());
		assertEquals(View.INVISIBLE, p.findViewById(R.id.mapview).getVisibility());

		// On mobile data alone the first tap warns instead of showing the map; confirming stores
		// CHECK_3G, so the next tap shows the map without asking.
		network(false, true);
		p = start("A");
		click(p, R.id.btn_map);
		assertEquals(View.INVISIBLE, p.findViewById(R.id.mapview).getVisibility());
		dialog(p, R.string.connect_data_warning_txt);
		assertTrue(p.getSharedPreferences(PREFS, 0).getBoolean("CHECK_3G", false));
		click(p, R.id.btn_map);
		assertEquals(View.VISIBLE, p.findViewById(R.id.mapview).getVisibility());
	}
}

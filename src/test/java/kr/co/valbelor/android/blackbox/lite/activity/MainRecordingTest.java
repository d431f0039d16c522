/*
 * Tests recording, the cutting of clips, the GPS track file each clip gets, and the freeing of
 * storage before recording starts. setUp mounts the card, reports plenty of free space, sets a
 * "kr" SIM and empties the shared root folder. files seeds video and GPS pairs with ascending
 * modification times, so index 0 is the oldest. free sets the card's free blocks, and ShadowStatFs
 * counts 4096 bytes per block, so 2560 blocks are exactly 10 MB. Some checks wait in real time,
 * because the GPS writer does not run on the looper clock.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import kr.co.valbelor.android.blackbox.lite.R;
import kr.co.valbelor.android.blackbox.lite.settings.StorageConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainRecordingTest {
	/**
	 * 1024 × 1024 bytes.
	 */
	private static final long MB = 1048576;
	private ActivityController<Main> controller;
	private Main main;
	private Preview preview;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		free(1000000);
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("kr");
		clear(new File(StorageConstants.rootPath));
	}

	/** Deletes every file under dir (rootPath is shared by all tests in the JVM); folders stay. */
	private static void clear(File dir) {
		File[] old = dir.listFiles();
		for (int i = 0; old != null && i < old.length; i++)
			if (old[i].isDirectory())
				clear(old[i]);
			else
				old[i].delete();
	}

	/** Oldest first: general/<stamp>.mp4 of each size (sparse) and an empty gps/<stamp>.txt. */
	private static void files(long... sizes) throws Exception {
		for (int i = 0; i < sizes.length; i++) {
			// Names are 2001010100000 followed by i, which stays 14 digits only while i is a
			// single digit, so at most 10 pairs.
			File gps = file("gps", i), video = file("general", i);
			gps.getParentFile().mkdirs();
			video.getParentFile().mkdirs();
			gps.createNewFile();
			size(i, sizes[i]);
			// Stamps are one minute apart from a fixed base, so the order by age matches the order
			// of the arguments.
			gps.setLastModified(1000000000000L + i * 60000);
			video.setLastModified(1000000000000L + i * 60000);
		}
	}

	private static File file(String dir, int i) {
		// The "gps" folder gets .txt files, and any other folder gets .mp4 files.
		return new File(StorageConstants.rootPath + dir + "/2001010100000" + i + (dir.equals("gps") ? ".txt" : ".mp4"));
	}

	private static void size(int i, long size) throws Exception {
		try (RandomAccessFile f = new RandomAccessFile(file("general", i), "rw")) {
			// setLength sets the video's size without writing its bytes, so an 80 MB clip costs no
			// copying.
			f.setLength(size);
		}
	}

	private static void assertKept(boolean... kept) {
		for (int i = 0; i < kept.length; i++) {
			// Both members of a pair must match, so a video deleted without its GPS file fails
			// here.
			assertEquals("pair " + i, kept[i], file("general", i).exists());
			assertEquals("pair " + i, kept[i], file("gps", i).exists());
		}
	}

	@After
	public void tearDown() {
		// A test that never started Main has nothing to shut down.
		if (controller == null)
			return;
		free(1000000); // a restart left queued now records (even after a failure)
		clear(new File(StorageConstants.rootPath));
		ShadowLooper.idleMainLooper();
		controller.pause().stop().destroy();
		ShadowLooper.idleMainLooper();
	}

	private static void free(int blocks) {
		// 2,000,000 total blocks. Free and available blocks are set to the same value.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000000, blocks, blocks);
	}

	private void start() {
		controller = Robolectric.buildActivity(Main.class).setup();
		main = controller.get();
		preview = (Preview) main.findViewById(R.id.preview);
	}

	private View view(int id) {
		return main.findViewById(id);
	}

	private ShadowMediaRecorder recorder() {
		// The MediaRecorder is read from the private field "recorder" of the object in
		// preview.recorder.
		return shadowOf((MediaRecorder) ReflectionHelpers.getField(preview.recorder, "recorder"));
	}

	private void fix(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		ShadowLooper.idleMainLooper();
	}

	/** The GPS file of a clip; its writer runs on real time, so this waits up to 1 s for some text. */
	private static String gpsText(String videoPath) throws Exception {
		// The track path comes from the video path: general/X.mp4 becomes gps/X.txt.
		File gps = new File(videoPath.replace("general/", "gps/").replace(".mp4", ".txt"));
		// After 1 s the file is read even if it is still empty, which is what the first clip
		// expects.
		for (long end = System.currentTimeMillis() + 1000; gps.length() == 0 && System.currentTimeMillis() < end; )
			Thread.sleep(50);
		return new String(Files.readAllBytes(gps.toPath()));
	}

	@Test
	public void startRecordsCutsClipsAndStopsWithGpsTrack() throws Exception {
		start();
		// While the saved list is open, start is refused with a toast and no recorder is created.
		view(R.id.savelist_btn).performClick();
		view(R.id.start).performClick();
		assertEquals(main.getString(R.string.close_videoview_popup), ShadowToast.getTextOfLatestToast());
		view(R.id.savelist_btn).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(preview.recorder);

		view(R.id.start).performClick();
		assertEquals(View.GONE, view(R.id.side_layout).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.adview).getVisibility());
		assertEquals(main.getString(R.string.stop_recording), ((TextView) view(R.id.tv_start)).getText().toString());
		assertEquals(View.VISIBLE, view(R.id.popup_layout_1).getVisibility());
		// "31" is the time left shown right after start, while popup_layout_1 is visible.
		assertEquals("31", ((TextView) view(R.id.tv_timeleft)).getText().toString());
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, view(R.id.iv_rec).getVisibility());
		ShadowMediaRecorder first = recorder();
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, first.getState());
		String path = first.getOutputPath();
		assertTrue(path, path.startsWith(StorageConstants.rootPath) && path.matches(".*/general/\\d{14}\\.mp4"));
		// A track line is HH:MM:SS/latitude/longitude in microdegrees, written as Java prints a
		// double. For example, 37.5 becomes 3.75E7 and 127.25 becomes 1.2725E8.
		String a = "\\d\\d:\\d\\d:\\d\\d/" + 3.75E7 + "/" + 1.2725E8, b = "\\d\\d:\\d\\d:\\d\\d/" + 3.725E7 + "/" + 1.275E8;

		Thread.sleep(1100); // real time: the writer runs on it, and the next clip gets another stamp
		// The popup is gone after 3 s of looper time. By 10 s the first recorder is released and a
		// second one is recording, with both clips listed.
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(View.GONE, view(R.id.popup_layout_1).getVisibility());
		ShadowLooper.idleMainLooper(7, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, first.getState());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder().getState());
		assertEquals(2, preview.videoFiles.size());
		assertEquals("", gpsText(path)); // no fix during the first clip

		String second = recorder().getOutputPath();
		fix(37.5, 127.25);
		Thread.sleep(1100);
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // updates come 1 s apart
		fix(37.25, 127.5); // moved during the second clip
		Thread.sleep(1100);
		ShadowLooper.idleMainLooper(9, java.util.concurrent.TimeUnit.SECONDS);
		String text = gpsText(second);
		// The second clip's track must start with one or more lines at the first fix and end with
		// one or more lines at the second.
		assertTrue(text, text.matches(a + "(\\n" + a + ")*(\\n" + b + ")+"));
		String third = recorder().getOutputPath();
		assertNotEquals(second, third);

		Thread.sleep(600);
		// Start during recording asks for confirmation. After it, the recorder is gone and the
		// third track holds only the last position.
		view(R.id.start).performClick();
		assertEquals(View.VISIBLE, view(R.id.popup_layout_2).getVisibility());
		view(R.id.rec_stop_ok_btn).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(main.isRecording);
		assertNull(preview.recorder);
		assertEquals(View.GONE, view(R.id.iv_rec).getVisibility());
		text = gpsText(third);
		assertTrue(text, text.matches(b + "(\\n" + b + ")*"));
	}

	@Test
	public void startOverCapDeletesOldestPairsThenRecords() throws Exception {
		// 20 + 1 + 80 = 101 MB is over the 100 MB cap. Deletion must free more than 20 % of the
		// cap, which is 20 MB: A alone frees exactly 20 MB, so A and B (21 MB) go, and only C is
		// left.
		files(20 * MB, MB, 80 * MB);
		start();
		view(R.id.start).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(main.getString(R.string.capacity_limit_general_txt), ShadowToast.getTextOfLatestToast());
		assertKept(false, false, true);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder().getState());
		assertTrue(main.isRecording);
	}

	@Test
	public void rotationFreesOverTwentyPercentOfFolderWhenLowOnSpaceElseOfCap() throws Exception {
		// The folder holds 10+1+20+1+1+17 = 50 MB, and 20 % of it is 10 MB.
		files(10 * MB, MB, 20 * MB, MB, MB, 17 * MB);
		start();
		free(2560); // exactly 10 MB free, 50 MB folder: records
		preview.startRecording();
		assertTrue(preview.recording);
		preview.stopRecording();
		assertKept(true, true, true, true, true, true);
		free(2559); // 20 % of the folder is 10 MB: A alone is not over it
		preview.startRecording();
		assertFalse(preview.recording);
		// Freeing A and B (11 MB) ends this startRecording call without recording.
		assertKept(false, false, true, true, true, true);

		free(1000000);
		size(5, 78 * MB); // folder exactly at the 100 MB cap: records
		preview.startRecording();
		assertTrue(preview.recording);
		preview.stopRecording();
		// Now C+D+E+F = 20+1+1+178 = 200 MB. C's 20 MB is not over 20 MB, so C and D are deleted,
		// and E and F stay.
		size(5, 178 * MB); // over the cap: 20 % of the cap is 20 MB, C alone is not over it
		preview.startRecording();
		assertFalse(preview.recording);
		assertKept(false, false, false, false, true, true);
	}

	@Test
	public void lowSpaceWithNothingQueuedLeftToFreeNeitherCrashesNorRestarts() throws Exception {
		files(MB);
		start();
		// the list screen deleted the clips that the queues still hold
		clear(new File(StorageConstants.rootPath));
		// 100 blocks are 409,600 bytes, which is low, and the queues name only deleted files.
		free(100);
		preview.startRecording();
		assertFalse(preview.recording);
		// A message 0 on recordHandler would be the queued restart.
		assertFalse("no restart without freed space", main.recordHandler.hasMessages(0));
	}

	@Test
	public void mediaBroadcastsRefuseThenAllowStart() {
		start();
		Uri card = Uri.fromFile(Environment.getExternalStorageDirectory());
		// The card stays mounted in ShadowEnvironment, so only the broadcast changes what Main
		// believes about the card.
		main.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, card));
		ShadowLooper.idleMainLooper();
		view(R.id.start).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(main.getString(R.string.sdcard_not_mount), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isRecording);
		main.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, card));
		ShadowLooper.idleMainLooper();
		view(R.id.start).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.isRecording);
	}
}

/*
 * Robolectric tests for VideoListActivity, run over real files under StorageConstants.rootPath in
 * general/, gps/ and event/. They check the date rows, the time rows for a chosen date, the Intent
 * that starts PlayerActivity, back navigation, and deleting checked rows or everything. setUp
 * empties the three folders first. file() then stamps each new file with a later modification time
 * from the shared clock, so the order of file() calls sets the order of the rows.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import kr.co.valbelor.android.blackbox.lite.R;
import kr.co.valbelor.android.blackbox.lite.settings.StorageConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

	private final String root = StorageConstants.rootPath;
	/**
	 * JUnit builds a new instance for each test, so the clock starts again here every time. The
	 * first file() call stamps 1,000,060,000 ms and the second 1,000,120,000 ms.
	 */
	private long clock = 1_000_000_000L;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (String dir : new String[] {"general/", "gps/", "event/"}) {
			File d = new File(root + dir);
			// The folder is created before listFiles so that listFiles has a directory to read.
			// Only the files inside are deleted, and the folders stay.
			d.mkdirs();
			for (File f : d.listFiles()) f.delete();
		}
	}

	/** Makes a file; each one is newer than the last, as the list sorts by age. */
	private File file(String path) throws Exception {
		File f = new File(root + path);
		f.createNewFile();
		// Pre-increments by one minute, so each file is exactly 60 s newer than the one made
		// before it.
		f.setLastModified(clock += 60_000);
		return f;
	}

	private VideoListActivity open(int listType) {
		// The tests open the general list with listType 0 and the event list with 1. setup() takes
		// the activity through creation to resumed.
		return Robolectric.buildActivity(VideoListActivity.class,
				new Intent().putExtra("listType", listType)).setup().get();
	}

	private ListView list(VideoListActivity a) {
		ListView lv = a.findViewById(R.id.video_list);
		// Lays out the adapter's rows as child views, so getChildCount and getChildAt see them. It
		// runs on every call, so the rows shown after a click are read fresh.
		shadowOf(lv).populateItems();
		return lv;
	}

	private String[] rows(VideoListActivity a) {
		ListView lv = list(a);
		String[] r = new String[lv.getChildCount()];
		for (int i = 0; i < r.length; i++)
			r[i] = ((TextView) lv.getChildAt(i).findViewById(R.id.videolist_title)).getText().toString();
		return r;
	}

	private void clickRow(VideoListActivity a, int i) {
		list(a).getChildAt(i).performClick();
	}

	private void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog())
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work queued on the main looper by the button click, so the files and the list
		// are updated before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String title(VideoListActivity a) {
		return ((TextView) a.findViewById(R.id.top_title)).getText().toString();
	}

	@Test
	public void job13_datesThenTimesThenPlayer() throws Exception {
		// With no files, pressing edit shows only a toast.
		VideoListActivity empty = open(0);
		empty.findViewById(R.id.top_edit_btn).performClick();
		assertEquals(empty.getString(R.string.list_count_zero), ShadowToast.getTextOfLatestToast());

		file("general/20120315143025.mp4");
		file("general/20120315150000.mp4");
		file("general/20120316090000.mp4");
		VideoListActivity a = open(0);
		// Names are yyyyMMddHHmmss. The two files of 20120315 collapse into the single row
		// "2012/03/15".
		assertArrayEquals(new String[] {"2012/03/15", "2012/03/16"}, rows(a));

		clickRow(a, 0);
		// 143025 is shown as 14:30:25.
		assertArrayEquals(new String[] {"14:30:25", "15:00:00"}, rows(a));
		assertEquals(a.getString(R.string.save_video_list_txt) + " (2012/03/15)", title(a));

		clickRow(a, 1);
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		// The play list holds the chosen date's names without extension. position is the clicked
		// row, and isEvent is 0 for the general list.
		assertEquals(Arrays.asList("20120315143025", "20120315150000"), play.getStringArrayListExtra("playList"));
		assertEquals(1, play.getIntExtra("position", -1));
		assertEquals(0, play.getIntExtra("isEvent", -1));

		// The first back press goes from times to dates, and only the second finishes the
		// activity.
		a.onBackPressed();
		assertArrayEquals(new String[] {"2012/03/15", "2012/03/16"}, rows(a));
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void job14_deleteCheckedAndAll() throws Exception {
		// Each video has a gps .txt with the same base name. Deleting the checked date must remove
		// both.
		File v1 = file("general/20120315143025.mp4"), g1 = file("gps/20120315143025.txt");
		File v2 = file("general/20120316090000.mp4"), g2 = file("gps/20120316090000.txt");
		VideoListActivity a = open(0);

		a.findViewById(R.id.top_edit_btn).performClick();
		View check = list(a).getChildAt(0).findViewById(R.id.ck_btn);
		assertEquals(View.VISIBLE, check.getVisibility());
		check.performClick();
		a.findViewById(R.id.choice_delete_btn).performClick();
		confirm();
		assertFalse(v1.exists() || g1.exists());
		assertTrue(v2.exists() && g2.exists());
		assertArrayEquals(new String[] {"2012/03/16"}, rows(a));

		a.findViewById(R.id.top_edit_btn).performClick();
		a.findViewById(R.id.choice_delete_btn).performClick();
		// With no row checked, delete only shows a toast and removes nothing.
		assertEquals(a.getString(R.string.not_check_txt), ShadowToast.getTextOfLatestToast());
		assertTrue(v2.exists());

		a.findViewById(R.id.all_delete_btn).performClick();
		confirm();
		// Delete-all empties both general/ and gps/.
		assertEquals(0, new File(root + "general/").list().length);
		assertEquals(0, new File(root + "gps/").list().length);
		assertEquals(0, rows(a).length);
	}

	@Test
	public void datesGroupByAdjacentAgeAndTimesMatchTheChosenDate() throws Exception {
		// Oldest first, not by name; a date only collapses into the row right before it.
		file("general/20120316090000.mp4");
		file("general/20120315143025.mp4");
		file("general/20120315150000.mp4");
		file("general/20120316100000.mp4");
		VideoListActivity a = open(0);
		// By age the files go 16, 15, 15, 16. Only the two adjacent 15s merge, which gives three
		// rows.
		assertArrayEquals(new String[] {"2012/03/16", "2012/03/15", "2012/03/16"}, rows(a));
		clickRow(a, 0);
		// The first 16 row opens both 16 times, 09:00 and 10:00. The time list is built from every
		// file of that date, not only from the row's group.
		assertArrayEquals(new String[] {"09:00:00", "10:00:00"}, rows(a));
		assertEquals(Arrays.asList("20120316090000", "20120316100000"), a.playList);
	}

	@Test
	public void eventListShowsEventFolderShiftedAndDeletesThere() throws Exception {
		File general = file("general/20120317080000.mp4");
		File e1 = file("event/event_20120315143025.mp4"), t1 = file("event/event_20120315143025.txt");
		File e2 = file("event/event_20120315150000.mp4"), e3 = file("event/event_20120316090000.mp4");
		VideoListActivity a = open(1);
		// The event_ prefix is stripped for display. The general file does not appear in this
		// list.
		assertArrayEquals(new String[] {"2012/03/15", "2012/03/16"}, rows(a));

		clickRow(a, 0);
		assertArrayEquals(new String[] {"14:30:25", "15:00:00"}, rows(a));
		clickRow(a, 0);
		Intent play = shadowOf(a).getNextStartedActivity();
		// Event play lists keep the event_ prefix, and isEvent is 1.
		assertEquals(Arrays.asList("event_20120315143025", "event_20120315150000"), play.getStringArrayListExtra("playList"));
		assertEquals(1, play.getIntExtra("isEvent", -1));

		// A checked time deletes event/event_<date><time>.*
		a.findViewById(R.id.top_edit_btn).performClick();
		// In edit mode, clicking a row checks it instead of opening it.
		clickRow(a, 0);
		a.findViewById(R.id.choice_delete_btn).performClick();
		confirm();
		assertFalse(e1.exists() || t1.exists());
		assertTrue(e2.exists());

		// A checked date deletes every event/ file of that date, by its full name.
		a.onBackPressed();
		a.findViewById(R.id.top_edit_btn).performClick();
		// After the earlier delete, row 0 is still 2012/03/15, but it now holds only e2.
		clickRow(a, 0);
		a.findViewById(R.id.choice_delete_btn).performClick();
		confirm();
		assertFalse(e2.exists());
		assertTrue(e3.exists());

		a.findViewById(R.id.all_delete_btn).performClick();
		confirm();
		assertEquals(0, new File(root + "event/").list().length);
		// Delete-all on the event list empties only event/.
		assertTrue(general.exists());
	}
}

/*
 * Robolectric tests for the lite build's settings screen and its help screen. setUp empties the
 * storage root, puts 3 MB of files in it and fakes 500 MB of free space, so the capacity limit the
 * settings screen prints can be checked as free space plus what the folder already holds, less 1
 * MB. The settings test shows that stored options select the matching radio and check icons while
 * every row only opens a lite-version dialog leading to the store page; the help test checks the
 * single link in the help text.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;
import java.io.File;
import java.io.RandomAccessFile;
import kr.co.valbelor.android.blackbox.lite.R;
import kr.co.valbelor.android.blackbox.lite.settings.StorageConstants;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class SettingAndHelpTest {

    /**
     * Store page that both the lite-version dialog and the help link open.
     */
    private static final String MARKET = "market://details?id=kr.co.valbelor.android.blackbox";
    private static final long MB = 1048576L;

    /**
     * Preferences of the settings screen, the same file the player tests use.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(
                "kr.co.valbelor.android.blackbox.activity.settingactivity", 0);
        File root = new File(StorageConstants.rootPath);
        // Starting from an empty root makes the used space exactly the two files created below.
        deleteTree(root);
        new File(root, "general").mkdirs();
        // setLength gives files an exact size without writing data: 2 MB in general/ and 1 MB at
        // the root, 3 MB in all.
        try (RandomAccessFile f = new RandomAccessFile(new File(root, "general/a.mp4"), "rw")) {
            f.setLength(2 * MB);
        }
        try (RandomAccessFile f = new RandomAccessFile(new File(root, "b.txt"), "rw")) {
            f.setLength(MB);
        }
        // 500 MB free
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 128000, 128000);
    }

    private static void deleteTree(File f) {
        // listFiles is null for a plain file or a missing path, which ends the recursion; children
        // go first because File.delete fails on a non-empty folder.
        File[] kids = f.listFiles();
        if (kids != null) for (File k : kids) deleteTree(k);
        f.delete();
    }

    private static int icon(Activity a, int id) {
        // Drawable resource the view's background came from, used to tell selected icons from
        // unselected ones.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void job11_settingsShowStoredOptionsAndMaxAndRowsOpenLiteDialog() {
        // Stored choices: time 2 selects the 30 s radio, value 3 the 4G radio, voice and location
        // 1 check their boxes, and map size 0 selects the full-map radio.
        prefs.edit().putInt("mConfirmTime", 2).putInt("mConfirmHowToCapacity", 0).putInt("mConfirmValue", 3)
                .putInt("mConfirmVoice", 1).putInt("mConfirmLoaction", 1).putInt("mConfirmMapSize", 0).commit();
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity a = c.get();
        // Opening the screen with stored options shows no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        int sel = R.drawable.radio_button_sel, nor = R.drawable.radio_button_nor;
        assertEquals(nor, icon(a, R.id.savetime_setting_20s_ck));
        assertEquals(sel, icon(a, R.id.savetime_setting_30s_ck));
        assertEquals(sel, icon(a, R.id.basic_savecapacity_setting_ck));
        assertEquals(nor, icon(a, R.id.user_savecapacity_setting_ck));
        assertEquals(nor, icon(a, R.id.savecapacity_setting_2g_ck));
        assertEquals(sel, icon(a, R.id.savecapacity_setting_4g_ck));
        assertEquals(sel, icon(a, R.id.map_setting_full_ck));
        assertEquals(nor, icon(a, R.id.map_setting_half_ck));
        assertEquals(R.drawable.check_box_sel, icon(a, R.id.voice_setting_toggle));
        assertEquals(R.drawable.check_box_sel, icon(a, R.id.sms_send_gps_sel_toggle));
        // 500 MB free + 3 MB in the folder - 1 MB
        assertEquals(" 502MB", ((TextView) a.findViewById(R.id.user_savecapacity_max_value)).getText().toString());
        // Opening the screen writes 1 to the capacity-mode key.
        assertEquals(1, prefs.getInt("mConfirmHowToCapacity", -1));

        // Every row, including those for options already set, opens a new lite-version dialog
        // instead of changing a setting, so the 30 s radio is still selected after all the clicks.
        int[] rows = {R.id.savetime_setting_10s_layout, R.id.savetime_setting_20s_layout,
                R.id.savetime_setting_30s_layout, R.id.savetime_setting_1m_layout,
                R.id.basic_savecapacity_setting_layout, R.id.user_savecapacity_setting_layout,
                R.id.basic_savecapacity_value_layout, R.id.user_savecapacity_value_layout,
                R.id.voice_setting_layout, R.id.sms_send_number_layout, R.id.sms_send_gps_sel_layout,
                R.id.sms_send_content_layout, R.id.sms_send_content_view_layout,
                R.id.map_setting_full_layout, R.id.map_setting_half_layout, R.id.gps_setting_go_layout};
        AlertDialog last = null;
        for (int row : rows) {
            a.findViewById(row).performClick();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertNotSame(last, d);
            assertTrue(d.isShowing());
            assertEquals(a.getString(R.string.lite_version_title_txt), shadowOf(d).getTitle().toString());
            last = d;
        }
        assertEquals(sel, icon(a, R.id.savetime_setting_30s_ck));

        // Confirming the last dialog starts an ACTION_VIEW intent for the store page.
        last.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(MARKET, market.getDataString());

        // The user capacity value is written, as 100, only once the screen pauses and stops.
        assertFalse(prefs.contains("mConfirmUserValue"));
        c.pause().stop();
        assertEquals(100, prefs.getInt("mConfirmUserValue", 0));

        // before the first recording the folder does not exist yet: nothing is used
        deleteTree(new File(StorageConstants.rootPath));
        // With the root gone, nothing counts as used, so the limit is 500 - 1 = 499 MB.
        a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(" 499MB", ((TextView) a.findViewById(R.id.user_savecapacity_max_value)).getText().toString());
    }

    @Test
    public void job12_helpShowsTitleAndWorkingMarketLink() {
        BlackBoxHelpContentActivity a = Robolectric.buildActivity(BlackBoxHelpContentActivity.class).setup().get();
        // The help screen shows the lite title, and its text starts with the first paid-version
        // string and ends with the second.
        assertEquals(a.getString(R.string.lite_version_title_txt),
                ((TextView) a.findViewById(R.id.title_txt)).getText().toString());
        TextView content = a.findViewById(R.id.help_content_txt);
        String text = content.getText().toString();
        assertTrue(text.startsWith(a.getString(R.string.go_paid_version_txt1)));
        assertTrue(text.endsWith(a.getString(R.string.go_paid_version_txt2)));
        // LinkMovementMethod is what lets a tap on the text reach its link span.
        assertTrue(content.getMovementMethod() instanceof LinkMovementMethod);

        Spanned s = (Spanned) content.getText();
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        // Exactly one URL span, covering the whole second string; clicking it starts the same
        // store intent as the settings dialog.
        assertEquals(1, spans.length);
        assertEquals(a.getString(R.string.go_paid_version_txt2),
                text.substring(s.getSpanStart(spans[0]), s.getSpanEnd(spans[0])));
        spans[0].onClick(content);
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(MARKET, market.getDataString());
    }
}

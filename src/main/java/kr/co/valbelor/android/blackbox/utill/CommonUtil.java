/*
 * Static helpers for the app's screens and services: dp-to-pixel conversion, screen size, free
 * external storage, duration text, one reused toast, mobile and Wi-Fi checks, the lite-version
 * dialog and the language code. formatDuration writes into one shared buffer and argument array
 * that each call resets, so calls are expected from one thread at a time.
 */
package kr.co.valbelor.android.blackbox.utill;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.Formatter;
import java.util.Locale;

import kr.co.valbelor.android.blackbox.lite.R;
import kr.co.valbelor.android.blackbox.lite.log.Logger;

public final class CommonUtil {

	/**
	 * Both dialog fields are replaced on each enabled call to showLiteVersionDialog; the older
	 * dialog is not dismissed.
	 */
	private static AlertDialog.Builder dialogBuilder = null;
	private static AlertDialog dialog = null;

	/**
	 * The formatter appends into formatBuilder, so formatDuration clears the builder before each
	 * use.
	 */
	private static StringBuilder formatBuilder = new StringBuilder();
	private static Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
    /**
     * Five values that formatDuration hands to the format string, which picks the ones it uses.
     */
    private static final Object[] timeArgs = new Object[5];

    /**
     * Created on the first showToast call with that call's context and duration. Later calls only
     * swap the text, so their showTime is ignored and the new text replaces the old one on screen.
     */
    private static Toast toast = null;

	public static int dpToPx(final Context context, int dp) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// The result is truncated: at density 1.5, 10 dp gives 15 px, and 3 dp gives 4.5, which
		// becomes 4.
		int px = (int) (dp * displayMetrics.density);
		return px;
	}

    public static int getScreenWidth(WindowManager wm) {
        Logger.debug("CommonUtil","getScreenWidth() Start");
        int screenWidth = 0;
        Display display = wm.getDefaultDisplay();
        screenWidth = display.getWidth();
        Log.i("CommonUtil", "Screen width : " + screenWidth);
        return screenWidth;
    }

	public static long getFreeStorageBytes() {
		final StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		final long blockSize = stat.getBlockSize();
		final long freeBlocks = stat.getFreeBlocks();
		// Free bytes are free blocks times block size; for example, 1000 blocks of 4096 bytes give
		// 4,096,000. The product is a long, so large volumes do not overflow.
		return freeBlocks * blockSize;
	}

	public static String formatDuration(final Context context, final long duration) {
		final int formatResId;
		// Duration is in seconds. Under one hour the short format is used.
		if (duration < 3600) {
			formatResId = R.string.durationformatshort;
		} else {
			formatResId = R.string.durationformatlong;
		}
		final String durationformat = context.getString(formatResId);
		formatBuilder.setLength(0);

        final Object[] timeArgs = CommonUtil.timeArgs;
        // For 3725 seconds the arguments are 1 hour, 62 total minutes, 2 minutes within the hour,
        // 3725 total seconds and 5 seconds within the minute.
        timeArgs[0] = duration / 3600;
        timeArgs[1] = duration / 60;
        timeArgs[2] = duration / 60 % 60;
        timeArgs[3] = duration;
        timeArgs[4] = duration % 60;
        return formatter.format(durationformat, timeArgs).toString();
	}

    public static void showToast(Context context, String strMsg, int showTime) {

        Logger.debug("CommonUtil", "showToast() Start");

        if(toast == null) {
            toast = Toast.makeText(context, strMsg, showTime);
        } else {
            toast.setText(strMsg);
        }
        toast.show();
    }


    public static boolean isMobileConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // null on devices without this network type
        return mobileInfo != null && mobileInfo.isConnectedOrConnecting();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // null on devices without this network type
        return wifiInfo != null && wifiInfo.isConnectedOrConnecting();
    }

	/**
	 * Shows the dialog only when enable is true and returns true in both cases. OK opens the store
	 * page through MarketClickListener, and Cancel only closes the dialog.
	 */
	public static boolean showLiteVersionDialog(final Context ctx,
			boolean enable) {
		if (enable)
		{
			dialogBuilder = null;
			dialog = null;
			dialogBuilder = new AlertDialog.Builder(ctx);
			dialog = dialogBuilder.create();
			dialog.setIcon(null);
			dialog.setTitle(ctx.getResources().getString(R.string.lite_version_title_txt));
			dialog.setMessage(ctx.getResources().getString(R.string.lite_version_limit_txt));
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, ctx.getResources().getString(R.string.ok_txt), new MarketClickListener(ctx));
			dialog.setButton(AlertDialog.BUTTON_NEGATIVE,ctx.getResources().getString(R.string.cancel_txt), new EmptyClickListener());
			dialog.show();
		} 
		return true;
	}

    public static int getScreenHeight(WindowManager wm) {
        Logger.debug("CommonUtil", "getScreenHeight() Start");
        int screenHeight = 0;
        Display display = wm.getDefaultDisplay();
        screenHeight = display.getHeight();
        Log.i("CommonUtil", "Screen height : " + screenHeight);
        return screenHeight;
    }

    /**
     * Returns "ko", "en", "ja" or "in" when the system language is one of those, and "en" for any
     * other. Java reports Indonesian with the old code "in".
     */
    public static String getLanguage(Context context) {
        Logger.debug("CommonUtil", "getLanguage() Start");

        String lang = context.getResources().getConfiguration().locale.getLanguage();
        if(lang.equals(Locale.KOREAN.toString())) {
            Log.d("CommonUtil", "System language is KOREAN.");
        } else if(lang.equals(Locale.ENGLISH.toString())) {
            Log.d("CommonUtil", "System language is ENGLISH.");
        } else if(lang.equals(Locale.JAPANESE.toString())) {
            Log.d("CommonUtil", "System language is JAPANESE.");
        } else if(lang.equals("in")) {
            Log.d("CommonUtil", "System language is INDONESIAN.");
        } else {
            Log.d("CommonUtil", "System language is other.");
            lang = "en";
        }

        return lang;
    }



}

/*
 * Groups general helpers for an Android app behind one shared instance: network and device checks,
 * locale and app version, sound and vibration, file locations, and date, number, phone and text
 * formatting. getInstance must be called before any instance method, because they all read the
 * static context it stores, and each call refreshes that context and the weak caller reference
 * used by exit(). Most methods catch their own exceptions and return a fallback such as false, "",
 * null or "N/A". setSound stores the audio manager and player in fields that playSound then reads.
 */
package com.it.englishspoken.leaveapplication.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.it.englishspoken.utils.AppConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class Utilities implements AppConstants {

	/**
	 * Application context set by getInstance; instance methods called before the first getInstance
	 * would find it null.
	 */
	private static Context context;
	/**
	 * The last context passed to getInstance, held weakly; exit() casts it to Activity to finish
	 * it.
	 */
	private static WeakReference<Context> caller;
	private static final String TAG = Utilities.class.getSimpleName();
	private static Utilities singleton = null;
	AudioManager am;
	MediaPlayer mMediaPlayer;
	private ConnectivityManager cm;
	private AppSession appSession;
	/**
	 * Whole-string match of 8 to 14 digits; checkMobile strips non-digits before matching.
	 */
	Pattern MOBILE_NUMBER_PATTERN = Pattern.compile("^[0-9]{8,14}$");

	private Utilities()
	{

	}

	/**
	 * Every call replaces the stored context with the application context, so no Activity is kept
	 * alive by the singleton; the context passed in is held only weakly, for exit() to finish.
	 */
	public static Utilities getInstance(Context mContext) {
		context = mContext.getApplicationContext();
		caller = new WeakReference<>(mContext);
		// The instance is created only on the first call; later calls only refresh the two static
		// context fields.
		if (singleton == null) {
			synchronized (Utilities.class) {
				singleton = new Utilities();
			}
		}
		return singleton;
	}

	public boolean isNetworkAvailable() {
		try {
			cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null when no network is active, so both checks are
			// needed.
			if (networkInfo != null && networkInfo.isConnected()) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean isOnline() {
		boolean state = false;
		Runtime runtime = Runtime.getRuntime();
		try {
			// Sends one ping packet; exit code 0 means a reply came back. waitFor blocks the
			// calling thread until ping ends.
			Process ipProcess = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
			int exitValue = ipProcess.waitFor();
			if (exitValue == 0) {
				state = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return state;
	}

	public String getIMEIorDeviceId() {
		String deviceId = "";
		// Emulators get a fixed marker string instead of a telephony lookup.
		if (isAndroidEmulator()) {
			deviceId = "ANDROID_EMULATOR";
		} else {
			try {
				TelephonyManager mTelephonyMgr = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				deviceId = mTelephonyMgr.getDeviceId();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Turns a null id, or one left unset by a caught exception, into "".
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = "";
			}
		}
		return deviceId;
	}

	public void setDeviceDefaultLocality(String lang) {
		try {
			Locale myLocale = new Locale(lang);
			Resources res = context.getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			Configuration conf = res.getConfiguration();
			// Replaces the locale in the application resources' configuration, e.g. lang "fr"
			// gives Locale("fr").
			conf.locale = myLocale;
			res.updateConfiguration(conf, dm);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getAppVersion() {
		String versionName = "";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public boolean isAndroidEmulator() {
		boolean flag = false;
		String product = Build.PRODUCT;
		if (product != null) {
			// Matches "sdk" exactly or any product name containing "_sdk" or "sdk_", e.g.
			// "sdk_gphone_x86".
			if (product.equals("sdk") || product.contains("_sdk")
					|| product.contains("sdk_")) {
				flag = true;
			} else {
				flag = false;
			}
		}
		return flag;
	}

	public boolean checkEmail(String email) {
		boolean valid = false;
		try {
			// A null email makes matcher throw, which is caught, so the result is false.
			valid = AppConstants.EMAIL_ADDRESS_PATTERN.matcher(email).matches();
		} catch (NullPointerException e) {
		}
		return valid;
	}

	public void exit() {
		Intent intent;
		try {
			// The home intent is started from the application context, which needs
			// FLAG_ACTIVITY_NEW_TASK; if the weak caller is cleared or not an Activity, the
			// exception is caught after home has already launched.
			intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			((Activity) caller.get()).finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setSound(int Sound_notification) {
		try {
			am = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			// Raises the music stream to its maximum before any sound is played; flag 0 shows no
			// volume UI.
			int maxVol = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			am.setStreamVolume(AudioManager.STREAM_MUSIC, maxVol, 0);
			// The player is built only once, so later calls keep the first loaded sound whatever
			// resource id they pass.
			if (mMediaPlayer == null) {
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mMediaPlayer.setVolume(maxVol, maxVol);
				mMediaPlayer.release();
				// MediaPlayer.create prepares the player from the raw resource and returns null on
				// failure, which playSound checks.
				mMediaPlayer = MediaPlayer.create(context,
						Sound_notification);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void playSound(int Sound_notification) {
		try {
			setSound(Sound_notification);
			if (mMediaPlayer != null) {
				// Plays only in normal ringer mode; silent and vibrate modes skip the sound.
				if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
					mMediaPlayer.start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void vibrate() {
		try {
			am = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			// Vibrates for 1000 ms in vibrate or normal mode, never in silent mode.
			if (am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE
					|| am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
				Vibrator vibrator = (Vibrator) context
						.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getCurrentDateTime() {
		String date = null;
		try {
			Date currentDate = new Date();
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			date = dateFormat.format(currentDate);
		} catch (Exception e) {
			e.printStackTrace();
			// A fixed timestamp string is returned if formatting fails.
			date = "2015-01-01 00:00:00";
		}
		return date;
	}

	public SimpleDateFormat getSimpleDateFormat(String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault());
	}

	public File getNewFile(String directoryName, String imageName) {
		File file = null;
		// directoryName is appended without a separator, so it must begin with "/", e.g. "/Pics"
		// gives ".../Pics".
		String file_path = Environment.getExternalStorageDirectory()
				+ directoryName;
		if (isSDCARDMounted()) {
			File dir = new File(file_path);
			dir.mkdirs();
			file = new File(file_path, imageName);
		} else {
			// Without external storage the file goes in internal storage and directoryName is
			// ignored.
			file = new File(context.getFilesDir(), imageName);
		}
		return file;
	}

	public boolean isSDCARDMounted() {
		return Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED);
	}

	public String getAbsolutePath(Uri uri) {
		String result = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection,
				null, null, null);
		if (cursor != null) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// Only the first row is read; the moveToFirst result is not checked.
			cursor.moveToFirst();
			result = cursor.getString(column_index);
			cursor.close();
		}
		return result;
	}

	public void deletePicture() {
		try {
			String root = Environment.getExternalStorageDirectory().toString();
			File myDir = new File(root + "/DCIM/CROP_PICTURES");
			// mkdirs makes sure the folder exists so listFiles returns an array; only plain files
			// are deleted, so the final folder delete fails if subfolders remain.
			myDir.mkdirs();
			myDir = new File(root + "/DCIM/CROP_PICTURES");
			File[] files = myDir.listFiles();
			for (int i = 0; i < files.length; ++i) {
				if (files[i].isFile()) {
					files[i].delete();
				}
			}
			myDir.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Pattern used by convertUtcToLocalTime to parse incoming timestamps.
	 */
	public String input = "yyyy-MM-dd HH:mm:ss";

	public String outPut = "dd MMM yyyy,hh:mm a";

	/**
	 * Built from outPut when the instance is created; later changes to outPut do not affect it.
	 */
	SimpleDateFormat DD_MMM_YYYY =  new SimpleDateFormat(outPut, Locale.getDefault());

	/**
	 * Parses a UTC timestamp with the input pattern and formats it with the caller's format, whose
	 * time zone decides the shown time, e.g. 12:00:00 UTC shown as 05:30 PM under UTC+5:30.
	 */
	public String convertUtcToLocalTime(String updateTime,SimpleDateFormat outPut) {
		String result = null;
		// The all-zero timestamp means no value; equals runs before the empty check, so updateTime
		// must not be null.
		if(updateTime.equals("0000-00-00 00:00:00")){
			result = "N/A";
		}else{
			try {
				if (TextUtils.isEmpty(updateTime)) {
					result = "N/A";
				} else {
					if (updateTime.equalsIgnoreCase("N/A")) {
						result = "N/A";
					} else {
						SimpleDateFormat dateFormat = new SimpleDateFormat(input);
						dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
						Date updateDate = dateFormat.parse(updateTime);
						result = outPut.format(updateDate);
					}

				}
			}catch (Exception error){
				error.printStackTrace();
				result = "N/A";
			}
		}

		return result;
	}

	/**
	 * Like convertUtcToLocalTime, but the caller's dateFormat parses; its time zone is set to UTC
	 * on the passed object itself.
	 */
	public String convertUtcToLocalTimeWithInput(String updateTime,SimpleDateFormat outPut,SimpleDateFormat dateFormat) {
		String result = null;
		if(updateTime.equals("0000-00-00 00:00:00")){
			result = "N/A";
		}else{
			try {
				if (TextUtils.isEmpty(updateTime)) {
					result = "N/A";
				} else {
					if (updateTime.equalsIgnoreCase("N/A")) {
						result = "N/A";
					} else {
						dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
						Date updateDate = dateFormat.parse(updateTime);
						result = outPut.format(updateDate);
					}

				}
			}catch (Exception error){
				error.printStackTrace();
				result = "N/A";
			}
		}

		return result;
	}


	public String readRawFileAsString(Context ctx, int resId) throws IOException {
		InputStream inputStream = ctx.getResources().openRawResource(resId);
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		StringBuilder builder = new StringBuilder();
		String line;
		// readLine drops line terminators, so lines are joined with no separator.
		while ((line = bufferedReader.readLine()) != null) {
			builder.append(line);
		}
		bufferedReader.close();
		return builder.toString();
	}

	/**
	 * Formats numeric strings to two decimals, e.g. "3.5" gives "3.50"; null, "", "null" and
	 * non-numeric values are returned unchanged.
	 */
	public String getFormattedValue(String value) {
		DecimalFormat mFormat = new DecimalFormat("0.00");
		try {
			if (value != null) {
				if (!value.equals("") && !value.equals("null")) {
					mFormat.setMinimumFractionDigits(2);
					value = mFormat.format(Double.parseDouble(value));
				}
			}
		} catch (final NumberFormatException e) {
			e.printStackTrace();
		}
		return value;
	}
	public void ok(){
		Toast.makeText(context, "Work in progerss..", Toast.LENGTH_SHORT).show();
	}

	public String getFormatedDecimalString(Float amt, int digitAfterPoint) {
		String value;
		DecimalFormat decimalFormat = new DecimalFormat("#");
		// Raising the minimum fraction digits also raises the maximum, so 0.5f with 2 digits
		// formats as ".50", and the check below makes it "0.50".
		decimalFormat.setMinimumFractionDigits(digitAfterPoint);
		value = decimalFormat.format(amt);
		if (("" + value.charAt(0)).equals(".")) {
			value = "0" + value;
		}
		return value;
	}

	public String getMeterstoMiles(long amt) {
		String value;
		// Meters times 0.000621371 gives miles, e.g. 1000 gives about 0.621371.
		float miles = amt * 0.000621371f;
		value = miles + "";
		return value;
	}

	
	public boolean checkMobile(String mobile) {
		boolean valid = false;
		try {
			// Keeps digits only, e.g. "+1 (555) 123-4567" becomes "15551234567", 11 digits, so
			// valid; null throws inside the try and gives false.
			mobile = mobile.replaceAll("[^0-9]", "");
			valid = MOBILE_NUMBER_PATTERN.matcher(mobile).matches();
		} catch (Exception e) {
		}
		return valid;
	}

	

	/**
	 * Looks up a drawable named "country_" plus the lower-cased code, e.g. "IN" gives
	 * "country_in"; returns 0 when none exists or on error.
	 */
	private int getFlagResource(Context context, String countryIso) {
		int flagId = 0;
		try {
			flagId = context.getResources().getIdentifier("country_"
							+ countryIso.toLowerCase(), "drawable",
					context.getPackageName());
		}catch (Exception e){
			e.printStackTrace();
		}
		return flagId;
	}

	public String getReceiveFileDirectory() {
		File cacheDir = null;
		try {
			// Uses a REALTIMECALORIES folder on external storage when mounted, else the app cache
			// directory; returns null on exception.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				cacheDir = new File(Environment.getExternalStorageDirectory(),
						"REALTIMECALORIES/");
			} else {
				cacheDir = context.getCacheDir();
			}
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			return cacheDir.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Teg", "Exception FileCache(Context context)");
		}
		return null;
	}

	/**
	 * Returns null for future or non-positive times. Integer division truncates, e.g. a 125-minute
	 * diff of 7,500,000 ms passes the 90-minute branch and gives 7,500,000 / 3,600,000 = "2 hours
	 * ago"; diffs of 50 to 89 minutes all give "an hour ago".
	 */
	public String getTimeAgo(final long time, final long currentTime) {
		if (time > currentTime || time <= 0) {
			return null;
		}
		final long diff = currentTime - time;
		if (diff < 1000 * 60) {
			return "just now";
		} else if (diff < 2 * 1000 * 60) {
			return "a minute ago";
		} else if (diff < 50 * 1000 * 60) {
			return diff / (1000 * 60) + " minutes ago";
		} else if (diff < 90 * 1000 * 60) {
			return "an hour ago";
		} else if (diff < 24 * 1000 * 60 * 60) {
			return diff / (1000 * 60 * 60) + " hours ago";
		} else if (diff < 48 * 1000 * 60 * 60) {
			return "yesterday";
		} else {
			return diff / (1000 * 60 * 60 * 24) + " days ago";
		}
	}
	public String formatedPhoneNumber(String phoneNumber) {
		String phoneFormatted = null;
		if (TextUtils.isEmpty(phoneNumber)) {
			phoneFormatted = "N/A";
		} else {
			StringBuilder sb = new StringBuilder(phoneNumber);

			if (TextUtils.isEmpty(phoneNumber)) {
				phoneFormatted = "N/A";
			}
			try {
				if (phoneNumber.length() >= 8) {

					// The second index counts the first hyphen, so "5551234567" becomes
					// "555-123-4567"; 5 to 7 characters get one hyphen, e.g. "55512" gives
					// "555-12", and 4 or fewer stay unchanged.
					sb.insert(3, '-').insert(7, '-');
					phoneFormatted = sb.toString();
				} else if (phoneNumber.length() > 4) {

					sb.insert(3, '-');
					phoneFormatted = sb.toString();

				} else {

					phoneFormatted = sb.toString();

				}
			}catch (Exception error){
				error.printStackTrace();
				phoneFormatted = "N/A";
			}

		}
		return phoneFormatted;
	}


	public String formatedDateString(String time,SimpleDateFormat displayFormat) {
		String result = null;
		try {
			// Parses with the shared AppConstants format; null is returned on a ParseException.
			Date mDate = AppConstants.YYYY_MM_DD_HH_MM_SS.parse(time);
			result = displayFormat.format(mDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Splits on single spaces and capitalizes each word; the result begins with a space, e.g.
	 * "hello world" gives " Hello World", and double spaces keep their empty words.
	 */
	public static String allUpperCaseFirst(String value) {
		String result = value;
		if (value != null && !value.equals("")) {
			if (value.contains(" ")) {
				result = "";
				String arr[] = value.split(" ");
				for (int i = 0; i < arr.length; i++) {
					result = result + " " + upperCaseFirst(arr[i]);
				}
			} else {
				result = upperCaseFirst(value);
			}
		}
		return result;
	}

	/**
	 * Only the first character is upper-cased; the rest stay as given.
	 */
	public static String upperCaseFirst(String value) {
		if (value != null && !value.equals("")){
			char[] array = value.toCharArray();
			array[0] = Character.toUpperCase(array[0]);
			value = new String(array);
		}
		return value;
	}

}

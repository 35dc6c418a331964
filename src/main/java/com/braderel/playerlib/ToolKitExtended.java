/*
 * Collects general helpers that the app's other classes call as static methods. getUserParams
 * turns stored profile preferences and device details into a flat string map, and RequestHttp runs
 * a single GET on a throwaway Volley queue. A group of methods works together to turn a name or
 * path into an image: getDrawable calls GetBitmap, which probes several storage locations through
 * TryGetFileInputStream. When no file is found, getDrawable falls back to a drawable resource
 * looked up by the same name through getResourceIdFromPath. The remaining methods are separate
 * dialogs, a location-settings prompt, collection filter and map, logcat capture and string
 * utilities.
 */
package com.braderel.playerlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.util.Log;
import android.util.Patterns;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.braderel.coreplayer.ToolKit;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToolKitExtended {
	private static final String LOG_TAG = "ToolKitExtended";
	private static String data_collection_req = "data_collection";

	/**
	 * Builds a new map on each call. Profile keys missing from the preferences file come back as
	 * empty strings rather than being left out, so every key shown is always present.
	 */
	public static Map<String, String> getUserParams(Context p_context){
		String currentAgent = null;

		SharedPreferences prefs = p_context.getSharedPreferences("VogoTSharedPref", 0);
		String email = prefs.getString("email", "");
		String bundleversion = ToolKit.GetBundleVersion (p_context); // app version
		currentAgent = ToolKit.GetOSType();

		String OSVersion = ToolKit.GetOSVersion ();
		String DeviceModel = ToolKit.GetDeviceModel ();

		Map<String, String> headers = new HashMap<String, String> ();
		headers.put ("deviceid", ToolKit.GenerateUUID (p_context));
		headers.put ("email", email);
		String birthday = prefs.getString("birthday", "");
		headers.put("birthday", birthday);
		String zipcode = prefs.getString("zipcode", "");
		headers.put("zipcode", zipcode);
		String sex = prefs.getString("sex", "");
		headers.put ("sex", sex);
		headers.put ("country", ToolKit.GetCountryCode());
		headers.put ("bundleversion", bundleversion);
		headers.put ("ostype", currentAgent);
		headers.put ("osversion", OSVersion);
		headers.put ("devicemodel", DeviceModel);
		return headers;
	}
	
	/**
	 * Receives the text the user confirms in PromptString.
	 */
	interface StringSetter{
		void setString(String s);
	};


	/**
	 * Each call builds its own RequestQueue and stops it in whichever callback fires, so the queue
	 * serves this one request. The handler gets exactly one of onResponse or onError.
	 */
	public static void RequestHttp(final String url, Context p_context, final StringRequestHandler handler){

		final RequestQueue MyRequestQueueVolley = Volley.newRequestQueue (p_context);
		StringRequest MyStringRequestVolley = new StringRequest (Request.Method.GET, url,
				new Response.Listener <String> () {
					@Override
					public void onResponse(String response) {
						handler.onResponse (response);
						MyRequestQueueVolley.stop();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i (LOG_TAG, "Failed Volley request to " + url + " / " + error.getLocalizedMessage());
						handler.onError();
						MyRequestQueueVolley.stop();
					}
				}

		);

		MyRequestQueueVolley.add(MyStringRequestVolley);
	}

	public interface StringRequestHandler{
		void onResponse(String s);
		void onError();
	}
	
	/**
	 * Shows a cancelable alert whose single Ok button only dismisses it. No result is reported to
	 * the caller.
	 */
	public static void BasicError(String title, String message, Context context) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setTitle(title);

        builder.setCancelable(true);

        builder.setPositiveButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

       builder.create().show();
       
    }

	/**
	 * Returns true only when the permission is currently granted. It does not request anything.
	 */
	public static boolean hasPermission(Context p_context, String p_permission) {
		int res = ContextCompat.checkSelfPermission (p_context, p_permission);
		return res == PackageManager.PERMISSION_GRANTED;
	}

	public interface ConnectionHandler{
		void onError();
		void onOk();
	}

	/**
	 * Connects a Play Services client and checks whether the device's location settings allow a
	 * low-power request. The check is issued right after connect(), and the result callback
	 * disconnects the client. The handler gets onOk when settings are satisfied and onError when
	 * they cannot be changed, the resolution dialog fails to launch, or the connection is
	 * suspended. When the dialog does launch, neither handler method is called here.
	 */
	public static void promptToEnableLocalization(final Activity activity, final ConnectionHandler handler){
		GoogleApiClient.ConnectionCallbacks cb = new GoogleApiClient.ConnectionCallbacks() {
			@Override
			public void onConnected(Bundle bundle) {
				// The outcome is reported by the location settings check below.
			}

			@Override
			public void onConnectionSuspended(int i) {
				handler.onError();
			}
		};
		final GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(activity)
				.addApi(LocationServices.API)
				.addConnectionCallbacks(cb)
				.build();
		mGoogleApiClient.connect();

		LocationRequest locationRequest = LocationRequest.create();
		locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
		// 1 * 60 * 60 * 1000 = 3,600,000 ms, one hour between updates.
		locationRequest.setInterval(1 * 60 * 60 * 1000);
		locationRequest.setFastestInterval(1 * 60 * 60 * 1000); // the fastest rate in milliseconds at which your app can handle location updates. Closely related to setInterval(long).

		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
				.addLocationRequest(locationRequest);
		builder.setAlwaysShow(true);

		PendingResult<LocationSettingsResult> result =
				LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
		result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
			@Override
			public void onResult(LocationSettingsResult result) {
				mGoogleApiClient.disconnect();
				final Status status = result.getStatus();
				result.getLocationSettingsStates();
				// Status codes other than the three listed fall through without calling the
				// handler.
				switch (status.getStatusCode()) {
					case LocationSettingsStatusCodes.SUCCESS:
						// All location settings are satisfied. The client can initialize location
						// requests here.
						handler.onOk();
						break;
					case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
						// When the dialog launches, the outcome arrives in the activity's
						// onActivityResult with request code 1000, and a failure to launch the
						// dialog calls onError.
						try {
							// Show the dialog by calling startResolutionForResult(),
							// and check the result in onActivityResult().
							status.startResolutionForResult(activity, 1000);
						} catch (IntentSender.SendIntentException e) {
							handler.onError();
						}
						break;
					case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
						handler.onError();
						break;
				}
			}
		});
	}

	/**
	 * Opens a dialog with one text field prefilled with currentValue. OK passes the edited text to
	 * stringSetter, while Cancel closes the dialog without calling it.
	 */
	public static void PromptString(Activity activity, StringSetter stringSetter, String title, String currentValue) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		final EditText input = new EditText(activity);
		input.setInputType(InputType.TYPE_CLASS_TEXT);
		input.setText(currentValue);
		builder.setView(input);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				stringSetter.setString(input.getText().toString());
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		builder.show();
	}

	/**
	 * Calls the four-argument overload with no size limit.
	 */
	public static Drawable getDrawable(Context context, int resource, String path){
		return getDrawable(context, resource, path, null);
	}

	/**
	 * Tries the path first, and only if that yields nothing uses the explicit resource id. A
	 * resource of 0 disables this fallback, so the result can be null.
	 */
	public static Drawable getDrawable(Context context, int resource, String path, Integer maxSize){
		Drawable d = getDrawable(context, path, maxSize);
		if (d == null && resource != 0){
			d = ResourcesCompat.getDrawable(context.getResources(), resource, null);
		}
		return d;
	}

	public static Drawable getDrawable(Context context, String path){
		return getDrawable(context, path, null);
	}

	/**
	 * The lookup order is a decoded image file first, then a drawable resource named after the
	 * path. For example, "icon.png" with no matching file is looked up as the resource "icon.png",
	 * then as "icon". A file rejected by maxSize also falls through to the resource lookup.
	 */
	public static Drawable getDrawable(Context context, String path, Integer maxSize) {
		if (path == null)
			return null;
		if (path.isEmpty())
			return null;

		Drawable d = null;

		final Bitmap bitmap = GetBitmap(path, context, maxSize);
		if (bitmap != null) {
			d = new BitmapDrawable(context.getResources(), bitmap);
		} else {
			int resource = getResourceIdFromPath(context, path);
			if (resource != 0) {
				d = ResourcesCompat.getDrawable(context.getResources(), resource, null);
			}
		}
		return d;
	}

	/**
	 * A BitmapDrawable that holds a bitmap is returned as is, without redrawing.
	 */
	public static Bitmap drawableToBitmap(Drawable p_drawable) {
		if (p_drawable == null)
		{
			return null;
		}
		if (p_drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) p_drawable;
			if (bitmapDrawable.getBitmap() != null) {
				return bitmapDrawable.getBitmap();
			}
		}

		Bitmap bitmap;
		// Drawables with no intrinsic size, such as a plain color, report -1, so a 1x1 bitmap is
		// drawn instead.
		if(p_drawable.getIntrinsicWidth() <= 0 || p_drawable.getIntrinsicHeight() <= 0) {
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap will be created of 1x1 pixel
		}  else {
			bitmap = Bitmap.createBitmap(p_drawable.getIntrinsicWidth(), p_drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(bitmap);
		// Changes the drawable's own bounds to fill the bitmap, and this change stays on the
		// drawable after the call.
		p_drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		p_drawable.draw(canvas);
		return bitmap;
	}

	public static int getResourceIdFromPath(Context context, String path){
		return getResourceIdFromPath(context, path, 0);
	}
	/**
	 * Looks up a drawable resource by name and strips one extension per recursive step until a
	 * match is found. For example, "a.b.png" tries "a.b.png", then "a.b", then "a". If the path is
	 * null or no name matches, it returns defaultValue.
	 */
	public static int getResourceIdFromPath(Context context, String path, int defaultValue){
		int id = 0;
		if (path != null) {
			id = context.getApplicationContext().getResources().getIdentifier(path, "drawable", context.getApplicationContext().getPackageName());
		}
		if (id == 0)
		{
			final String pathWithoutExtension = GetFileNameWithoutExtension(path);
			// Same reference means there was no extension to strip
			if (path != pathWithoutExtension)
			{
				id = getResourceIdFromPath(context, pathWithoutExtension, defaultValue);
			}
		}
		if (id == 0)
		{
			id = defaultValue;
		}
		return id;
	}

	/**
	 * Returns a new list of the elements the predicate accepts, in iteration order. The source
	 * collection is left unchanged.
	 */
	public interface IPredicate<T> { boolean apply(T type); }
	public static <T> List<T> filter(Collection<T> collection, IPredicate<T> predicate) {
		List<T> result = new ArrayList<T>();
		for (T element: collection) {
			if (predicate.apply(element)) {
				result.add(element);
			}
		}
		return result;
	}


	public interface IFunction<T>{
		T apply(T t);
	}
	/**
	 * Applies f to each element in iteration order and returns the results in a new list. The
	 * result type must match the input type T.
	 */
	public static <T> List<T> map(Collection<T> collection, IFunction <T> f)
	{
		List<T> result = new ArrayList<T>();
		for (T element: collection) {
			result.add(f.apply(element));
		}
		return result;
	}

    /**
     * Clears the logcat buffer and then starts a logcat process that writes entries matching p_tag
     * to a timestamped file in the app's external files directory. The processes are not waited
     * on, and a launch failure is only printed.
     */
    public static void StartLogcatToFile(Context p_context, String p_tag)
    {
        File outputFile = p_context.getExternalFilesDir(null);
        Date currentDate = new Date(System.currentTimeMillis());
        // The day_month_year_hour_minute_second format gives each run its own file name.
        SimpleDateFormat formatter = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
        String date = formatter.format(currentDate);
        File logFile = new File(outputFile, "vogolog-" + date + ".txt");

        try {
            Runtime.getRuntime().exec("logcat -c");
            Runtime.getRuntime().exec("logcat -f " + logFile + " " + p_tag);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Returns false for null, otherwise whether the whole sequence matches the platform's email
	 * pattern.
	 */
	public final static boolean isValidEmail(CharSequence target)
	{
		if (target == null)
		{
			return false;
		}
		return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	public static boolean fileExistAtPath(String filePath)
	{
		File file = new File(filePath);
		return (file.exists());
	}

	/**
	 * Tries the name as a file in the app's private files directory, then as a literal path.
	 * getFileStreamPath rejects names that contain a path separator, so full paths only succeed on
	 * the second attempt. It returns null when both attempts fail, and the caller must close any
	 * stream returned.
	 */
	private static FileInputStream TryGetFileInputStream(String p_str, Context p_context)
	{
		FileInputStream convertStream = null;
		File filepath = null;
		// try to open in application folder
		try {
			filepath = p_context.getApplicationContext().getFileStreamPath(p_str);
			convertStream = new FileInputStream(filepath);
			Log.i(LOG_TAG, "filepath for reading :" + filepath.getAbsolutePath());
		}
		catch (Exception ex) {
			Log.i(LOG_TAG, "exception reading " + p_str);
		}
		// try to open exact path
		if (convertStream == null)
		{
			try {
				filepath = new File(p_str);

				convertStream = new FileInputStream(filepath);
				Log.i(LOG_TAG, "filepath for reading :" + filepath.getAbsolutePath());
			}
			catch (Exception ex) {
				Log.i(LOG_TAG, "exception reading " + p_str);
			}
		}
		return convertStream;
	}

	/**
	 * Removes everything from the last dot onward, so "a.b.png" becomes "a.b". A name with no dot
	 * is returned as the same object, which getResourceIdFromPath relies on.
	 */
	private static String GetFileNameWithoutExtension(String p_str)
	{
		String result;
		if (p_str == null)
		{
			result = null;
		}
		else
		{
			int pos = p_str.lastIndexOf(".");
			if (pos == -1)
			{
				result = p_str;
			}
			else
			{
				result = p_str.substring(0, pos);
			}
		}
		return result;
	}

	public static Bitmap GetBitmap(String p_str, Context p_context){
		return GetBitmap(p_str, p_context, null);
	}

	/**
	 * Probes locations in this order: the name as given, the name without its extension, the app's
	 * external Downloads and Pictures folders, and the external storage root. It decodes the first
	 * stream that opens and returns null when nothing opens or the data cannot be decoded.
	 */
	public static Bitmap GetBitmap(String p_str, Context p_context, Integer maxSize)
	{
		Log.i (LOG_TAG,p_str == null ? "" : p_str);
		FileInputStream convertStream = null;
		convertStream = TryGetFileInputStream(p_str, p_context);
		if (convertStream == null)
		{
			final String fileNameWithoutExtension = GetFileNameWithoutExtension(p_str);
			convertStream = TryGetFileInputStream(fileNameWithoutExtension, p_context);
		}
		if (convertStream == null)
		{
			convertStream = TryGetFileInputStream(p_context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + p_str, p_context);
		}
		if (convertStream == null)
		{
			convertStream = TryGetFileInputStream(p_context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + p_str, p_context);
		}
		if (convertStream == null)
		{
			File externalDir = Environment.getExternalStorageDirectory();
			convertStream = TryGetFileInputStream(externalDir.toString() + File.separator + p_str, p_context);
		}
		Bitmap img = null;
		if (convertStream != null)
		{
			try
			{
				// An OutOfMemoryError from decoding is caught and yields null rather than ending
				// the process. The finally block closes the stream on every path.
				img = BitmapFactory.decodeStream(convertStream);
			}
			catch (OutOfMemoryError e)
			{
				Log.e (LOG_TAG, "Too big bitmap ! " + p_str);
				img = null;
			}
			finally
			{
				try
				{
					convertStream.close();
				}
				catch (IOException e)
				{
					Log.i(LOG_TAG, "exception closing " + p_str);
				}
			}
		}

		// The whole image is decoded before the limit is checked. For example, with maxSize 512, a
		// 600x400 image returns null.
		if (maxSize != null && img != null && (img.getHeight() > maxSize || img.getWidth() > maxSize))
		{
			return null;
		}

		return img;
	}

	public static int WindowToAndroidColor(int p_color)
	{
		// Moves the low byte to red and the third byte to blue, with green staying in the middle.
		// For example, 0x00112233 becomes red 0x33, green 0x22, blue 0x11. Color.rgb makes the
		// result fully opaque, so the input's top byte is ignored.
		return Color.rgb((p_color & 255),(p_color & 65280) >> 8,(p_color & 16711680) >> 16);
	}

	/**
	 * Returns the digest as 32 lowercase hex characters, or an empty string if the algorithm is
	 * unavailable. The bytes come from the platform default charset.
	 */
	public static final String MD5(String s) {
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
					.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuilder hexString = new StringBuilder();
			for (int i = 0; i < messageDigest.length; i++) {
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				// Pads single-digit values, so byte 0x0A becomes "0a" and each byte always takes
				// exactly two characters.
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}
}

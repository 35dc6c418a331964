/*
 * Collects static helpers for HTTP JSON posts, device and app identity strings, Wi-Fi details and
 * small string and timer utilities. POST sends a JSON body on the calling thread and returns the
 * response text, or "" on any failure. postJSONAsync runs POST through an AsyncTask so the network
 * call happens off the UI thread, then hands the text to a PostExecuteHandler. GenerateUUID and
 * the default handler both write to the "VogoTSharedPref" preferences file. getVOGOWifiInfo turns
 * a WifiInfo into a plain holder whose fields stay at 0 or "" when there is no usable Wi-Fi link.
 */
package com.braderel.coreplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.text.format.Formatter;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolKit
{
	/**
	 * Field defaults are 0 and "", so a caller still gets defined values when Wi-Fi details are
	 * not filled in.
	 */
	public static class VOGOWifiInfo
	{
		public int m_iWifiRssi      = 0;
		public int m_iWifiLinkspeed = 0;
		public String m_szSSID = "";
		public String m_szBSSID = "";
		public String m_szDetailsBSSID = "";
		public String m_szIpAdress = "";
	};
	
	// **********
	// Private methods
	// **********
	
	private static String convertInputStreamToString(InputStream inputStream) throws IOException
	{
		// readLine drops line terminators, so a multi-line body comes back as one string with its
		// lines joined directly.
		BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
		String result = "";
		String line = "";
		while (( line = bufferedReader.readLine()) != null)
			result += line;
		
		inputStream.close();
		
		return result;
	}
	
	
	
	/**
	 * Blocks for up to the two 10-second timeouts, so call it off the UI thread; the return value
	 * is the response body only for HTTP 200 and "" in every other case, including exceptions.
	 */
	public static String POST(String url, JSONObject json)
	{
		String result = "";
		
	    Log.d(LOG_TAG, "POST to : " + url + " - JSON: " + json.toString());
		
		HttpURLConnection urlConnection = null;
		try {
			// The connection is wrapped by Firebase Performance so request timing is recorded; it
			// is still used as a normal HttpURLConnection.
			urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(((new URL(url)).openConnection()));
			// setDoOutput(true) is required before getOutputStream can be used to send the body.
			urlConnection.setDoOutput(true);
			urlConnection.setRequestMethod("POST");
			urlConnection.setUseCaches (false);
			urlConnection.setConnectTimeout(10000);
			urlConnection.setReadTimeout(10000);
			
			urlConnection.setRequestProperty("Accept", "application/json");
			urlConnection.setRequestProperty("Content-Type", "application/json");
			urlConnection.connect();
			
			OutputStream os = urlConnection.getOutputStream();
			// The body is encoded explicitly as UTF-8 to match the application/json Content-Type.
			os.write(json.toString().getBytes("UTF-8"));
			os.close();


			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
				result = convertInputStreamToString(urlConnection.getInputStream());
			else
			{
				Log.i(LOG_TAG, "failed request:" + urlConnection.getResponseMessage());
				System.out.println();
			}
		}
		catch (Exception e)
		{
			Log.i(LOG_TAG, "failed exception :" + e.getLocalizedMessage());
		}
		finally
		{
			// disconnect runs in finally, so the connection is released on success, on a non-200
			// status and on exceptions alike.
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		
		Log.i(LOG_TAG, "result :" + result);
		return result;
	}

	public static void postJSONAsync(String url, JSONObject json, Context context)
    {
        // doInBackground runs POST on a worker thread, and the result reaches the handler on the
        // UI thread through onPostExecute.
        new HttpAsyncTask(new HttpAsyncTask.DefaultPostExecuteHandler(context)).execute(url, json);
    }

    public static void postJSONAsync(String url, JSONObject json, HttpAsyncTask.PostExecuteHandler handler)
    {
        new HttpAsyncTask(handler).execute(url, json);
    }
	
	public static class HttpAsyncTask extends AsyncTask<Object, Void, String>
    {
        public static interface PostExecuteHandler {
            void onPostExecute(String json);
        }

        public static class DefaultPostExecuteHandler implements PostExecuteHandler
        {
            Context mContext;
            public DefaultPostExecuteHandler(Context context)
            {
                mContext = context;
            }

            @Override
            public void onPostExecute(String json)
            {
                try {
                    // An empty result from a failed POST is not valid JSON, so it ends up in the
                    // JSONException branch and nothing is stored.
                    JSONObject jsonObj = new JSONObject(json);
                    if (jsonObj.has("data"))
                    {
                        // When the reply has a "data" key, a "datasuccess" marker is saved; commit
                        // writes it synchronously before returning.
                        SharedPreferences sharedpref = mContext.getSharedPreferences("VogoTSharedPref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedpref.edit();

                        editor.putString("datasuccess", "datasuccess");

                        editor.commit();

                    }

                } catch (JSONException e) {
                    Log.i(LOG_TAG, "onPostExecute / json parsing failed");
                }			}
        }

        PostExecuteHandler mHandler;
        public HttpAsyncTask(PostExecuteHandler handler)
        {
            mHandler = handler;
        }

        @Override
        protected String doInBackground(Object... params)
        {
            // params must be the URL String followed by the JSONObject, in the order that
            // postJSONAsync passes them.
            return ToolKit.POST((String)params[0], (JSONObject)params[1]);
        }

        @Override
        protected void onPostExecute(String json)
        {
            mHandler.onPostExecute(json);


        }
    }

	public static String GenerateUUID(Context _context) 
	{
		String szDeviceID = "";
		
		SharedPreferences sharedpref = _context.getSharedPreferences("VogoTSharedPref", Context.MODE_PRIVATE);
		// The id is created once with a random UUID and saved under "deviceid"; later calls read
		// it back, so the value stays the same until the app's preferences are cleared.
		szDeviceID = sharedpref.getString("deviceid", null);
		
		
		if( null == szDeviceID)
		{
			UUID uuid = UUID.randomUUID();
			szDeviceID = uuid.toString();

			SharedPreferences.Editor editor = sharedpref.edit();


			editor.putString("deviceid", szDeviceID);


			editor.commit();			
		}
		
		return szDeviceID;
	}

	public static String capitalize(String s) 
	{
		// null or empty input gives ""; otherwise only the first character changes, e.g. "phone"
		// becomes "Phone".
		if(s == null || s.length()==0) 
			return "";
		
	    char first = s.charAt(0);
	    if (Character.isUpperCase(first))
	        return s;
	    else
	        return Character.toUpperCase(first) + s.substring(1);
	}

	public static String GetDeviceModel()
	{
		String manufacturer = Build.MANUFACTURER;
		String model        = Build.MODEL;
	    // Avoids repeating the maker, e.g. manufacturer "maker" with model "maker X1" gives "Maker
	    // X1", and with model "X1" also gives "Maker X1"; the prefix test is case-sensitive.
	    if (model.startsWith(manufacturer)) {
	        return capitalize(model);
	    } else {
	        return capitalize(manufacturer) + " " + model;
	    }
	}

	public static String GetBundleVersion(Context _context)
	{
	    try 
	    {
			return _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionName;
		} 
	    catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
			
			// Returns "" when the package manager cannot find this app's own package.
			return "";
		}
	}

	public static String GetOSType()
	{
		return "Android";
	}

	public static String GetOSVersion()
	{
		return Build.VERSION.RELEASE;
	}

	public static String GetVersionName(Context _context)
	{

	    // A non-null ConfigApp.sVersionName takes priority; otherwise the version resource gets an
	    // "sdk-" prefix.
	    if( null == ConfigApp.sVersionName)
		{
			return "sdk-" + _context.getResources().getString(R.string.vogo_version_name);
		}
		else
		{
			return ConfigApp.sVersionName;
		}
	}



	public static String GetCountryCode()
	{
		// Locale.toString gives language plus country, e.g. "en_US", not the country code alone.
		return Locale.getDefault().toString();
	}

	public static String sanitizeString(String _szStr)
	{
		// Keeps only ASCII letters and digits, e.g. "a-b c!" becomes "abc"; null input throws.
		return _szStr.replaceAll("[^A-Za-z0-9]","");
	}

	public static boolean isValidBSSID( String _szBSSID )
	{
		// Rejects the all-zeros address as well as null and empty values, so getVOGOWifiInfo does
		// not fill in details for it.
		return (null != _szBSSID && !_szBSSID.isEmpty() && false == _szBSSID.equals("00:00:00:00:00:00"));
	}

	public static String timeSinceEpochToString(Long millisecondsSinceEpokch)
	{
		// Formats in the default time zone and keeps only the time of day, dropping the date.
		return (new SimpleDateFormat("HH:mm:ss")).format(new Date(millisecondsSinceEpokch));
	}

	/**
	 * Uses integer division: 2412 MHz gives (2412-2407)/5 = 1, 2437 gives 6, the special case 2484
	 * gives 14, and 5180 gives 5180/5-1000 = 36.
	 */
	public static int ieee80211_frequency_to_channel(int freq) 
	{
		if (freq == 2484)
			return 14;
		
		if (freq < 2484)
			return (freq - 2407) / 5;
		else
			return freq/5 - 1000;
	}

	private final static String LOG_TAG = "ToolKit";
	public static String convertCStringToJniSafeString(byte[] data) {
		try {
			// Decodes the bytes as UTF-8; "" is returned only if that charset is unavailable.
			return new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e(LOG_TAG, "Couldn't convert the jbyteArray to jstring");
			return "";
		}
	}
	
	/**
	 * Cancels and purges a non-null timer, and always returns null; callers must assign the result
	 * back, e.g. t = cleanAndPurge(t), because setting the parameter to null does not change their
	 * variable.
	 */
	public static Timer cleanAndPurge(Timer timer){
		if(timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		return timer;
	}

	public static VOGOWifiInfo getVOGOWifiInfo(WifiInfo info) 
	{
		VOGOWifiInfo vogoWifiInfo = new VOGOWifiInfo();
		            
		
		// Details are filled in only for a non-null info with a valid BSSID; otherwise every field
		// keeps its default.
		boolean bUseWifi = null != info && ToolKit.isValidBSSID(info.getBSSID());
		
		if( bUseWifi )
		{
			vogoWifiInfo.m_iWifiRssi = info.getRssi();  
			vogoWifiInfo.m_iWifiLinkspeed = info.getLinkSpeed();
			vogoWifiInfo.m_szIpAdress = Formatter.formatIpAddress(info.getIpAddress());
			vogoWifiInfo.m_szSSID = info.getSSID();
			vogoWifiInfo.m_szBSSID = info.getBSSID();
			
			// WifiInfo.getFrequency exists only from API 21, so on older devices m_szDetailsBSSID
			// stays "" instead of a value such as "Ch6".
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				vogoWifiInfo.m_szDetailsBSSID = "Ch" + ToolKit.ieee80211_frequency_to_channel(info.getFrequency());
			}
		}
		
		return vogoWifiInfo;

	}
}

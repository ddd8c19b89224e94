/*
 * Finds the device's city with the Baidu location client, reverse-geocodes it over HTTP, and
 * writes the city name into the TextViews passed to startLocation. Each fix starts a
 * CityGeocodeTask. Its fetch runs in the background, and parsing plus view updates run in
 * onPostExecute. A successful parse, a parse error or a null fix stops location, while an empty
 * city lets updates continue. The views, context and client are fields of one shared instance, so
 * a later startLocation replaces the views targeted by an earlier one. A static helper builds a
 * dialog whose options hand a latitude and longitude to map apps by URI.
 */
package com.belrerix.ekuaibao.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import com.belrerix.ekuaibao.view.dialog.NavigationDialog;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationHelper {
    /**
     * Created lazily on first getInstance and then shared by all callers.
     */
    private static LocationHelper instance;
    
    public static LocationHelper getInstance() {
    	if (instance == null) {
			instance = new LocationHelper();
		}
    	return instance;
    }
    
    /**
     * An inner class, so it reads the outer instance's cityViews and geocodeUrl and can call
     * stopLocation.
     */
    public class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation loc) {
			// A null fix marks every view with the failure hint and stops updates.
			if (loc == null) {
				if (cityViews != null && cityViews.length > 0) {
		        	for (int i = 0; i < cityViews.length; i++) {
		        		cityViews[i].setHint("定位失败");
					}
				}
				
				stopLocation();
				return;
			}

			// For a fix at 39.9, 116.4 this yields "&location=39.9,116.4".
			locationQuery = "&location=" + loc.getLatitude() + ","
					+ loc.getLongitude();
			// The query is appended to a copy of the base URL, so each fix sends one location.
			CityGeocodeTask cityGeocodeTask = new CityGeocodeTask();
			cityGeocodeTask.execute(geocodeUrl + locationQuery);
		}

	}
    
    private LocationClient locationClient;
	private LocationReceiver locationListener;
	private String locationQuery;
	private String geocodeUrl = "http://api.map.baidu.com/geocoder?output=json";
	private Context context;
	private TextView[] cityViews;
	private static double fallbackLatitude = 52.35987755982988;
	
	/**
	 * Builds a new client and listener on each call; stopLocation acts on whichever pair was built
	 * last.
	 */
	private void initLocationClient() {
		locationListener = new LocationReceiver();
		locationClient = new LocationClient(context);
        locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
		option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
		// Requests repeat every 5*1000 = 5000 ms.
		option.setScanSpan(5*1000);
		// With GPS off, fixes come from non-GPS sources only.
		option.setOpenGps(false);
		locationClient.setLocOption(option);
	}
	
	/**
	 * Context and views are stored first because the client is constructed with the context and
	 * the receiver writes into the views.
	 */
	public void startLocation(Context context, TextView... cityViews) {
		this.context = context;
		this.cityViews = cityViews;
		initLocationClient();
		if (!locationClient.isStarted()) {
			locationClient.start();
		}
	}
	
	/**
	 * Unregistering before stop keeps further callbacks from reaching the receiver; nothing
	 * happens if no client was built or it is not running.
	 */
	public void stopLocation() {
		if (locationClient != null && locationClient.isStarted()) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
	}
	
	/**
	 * Runs on the task's background thread and joins response lines without newlines; a non-200
	 * status or an I/O error returns "" or a partial body, which parseCity then fails to parse.
	 */
	public String fetchJson(String geocodeUrl) {
		InputStream is;
		StringBuilder builder = new StringBuilder();
		HttpClient client = new cz.msebera.android.httpclient.impl.client.DefaultHttpClient();
		cz.msebera.android.httpclient.client.methods.HttpGet httpGet = new cz.msebera.android.httpclient.client.methods.HttpGet(geocodeUrl);

		try {
			HttpResponse response = client.execute(httpGet);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				is = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
			} else {
				Log.e("JSON", "Failed to download file");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return builder.toString();
	}
	
	/**
	 * 跳转到【地图导航】
	 */
	public static NavigationDialog showMapChooser(String locStr, String longitude, final Activity context) {
		// locStr is used as the latitude; each option puts latitude then longitude into its URI,
		// starts the activity, and dismisses the dialog.
		final String latitude = locStr;
		NavigationDialog dialog = new NavigationDialog(context);
		dialog.setListener(new NavigationDialog.NavigationListener() {

			@Override
			public void onSougouSelected(NavigationDialog dialog) {
				String skyMobi = "sgmap://map.sogou.com/map_api?appid=YOUR_SOGOU_APP_ID&allowback=1&to="
						+ latitude
						+ ","
						+ longitude
						+ "&maptype=m&rc=1&by=b&tactic=2&sw=1&maxdis=1000&city=北京";
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse(skyMobi));
				context.startActivity(intent);
				dialog.dismiss();
			}

			@Override
			public void onTengxunSelected(NavigationDialog dialog) {
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse("qqmap://map/marker?marker=coord:"
								+ latitude + "," + longitude
								+ ";title:目的地;addr:项目所在地&referer=appname"));
				context.startActivity(intent);
				dialog.dismiss();
			}

			@Override
			public void onGaodeSelected(NavigationDialog dialog) {
				Intent i = new Intent("android.intent.action.VIEW",
						Uri.parse("androidamap://navi?sourceApplication="
								+ "示例应用" + "&lat=" + latitude
								+ "&lon=" + longitude + "&dev=0"));
				// Restricting the intent to this package keeps another app from handling it.
				i.setPackage("com.autonavi.minimap");
				context.startActivity(i);
				dialog.dismiss();
			}

			@Override
			public void onBaiduSelected(NavigationDialog dialog) {
				// getIntent parses an intent: URI string; a URISyntaxException is only printed and
				// the dialog stays open.
				try {
					Intent i = Intent
							.getIntent("intent://map/direction?origin=latlng:"
									+ "34.264642646862,108.95108518068|name:"
									+ "我的位置"
									+ "&destination="
									+ latitude
									+ ","
									+ longitude
									+ "&coord_type=gcj02&mode=driving&src=yourCompanyName|yourAppName#Intent;"
									+ "scheme=bdapp;package=com.baidu.BaiduMap;end");
					context.startActivity(i);
					dialog.dismiss();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
		});

		// The dialog is shown only when isNoMapInstalled() is false, and returned either way.
		if (!dialog.isNoMapInstalled()) {
			dialog.show();
		}

		return dialog;
	}

	/**
	 * The fetch runs on AsyncTask's background thread, and onPostExecute runs on the main thread,
	 * so the TextViews are updated there.
	 */
	private class CityGeocodeTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... url) {
			return requestAddress(url);
		}

		// Once the data has been read in from the URL,
		// it is parsed as JSON in order to access data elements
		@Override
		protected void onPostExecute(String result) {
			parseCity(result);
		}

		protected String requestAddress(String... url) {
			return fetchJson(url[0]);
		}

		/**
		 * Reads result.addressComponent.city; a missing key or an unparsable body throws
		 * JSONException and takes the failure path.
		 */
		protected void parseCity(String json) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				String cityName = jsonObject.getJSONObject("result")
						.getJSONObject("addressComponent").getString("city");
				// Returns without stopping, so the next periodic fix starts another lookup.
				if (cityName == null || cityName.equals("")) {
					return;
				}

				// Drops the last character; e.g. a three-character name keeps its first two, and a
				// one-character name becomes "".
				cityName = cityName.substring(0, cityName.length() - 1);
				if (cityViews != null && cityViews.length > 0) {
		        	for (int i = 0; i < cityViews.length; i++) {
		        		cityViews[i].setText(cityName);
					}
				}
				
				// Stopping after the first success means later fixes do not overwrite the shown
				// city.
				stopLocation();
			} catch (JSONException e) {
				e.printStackTrace();
				// Failure sets the hint, not the text, so any city already shown stays.
				if (cityViews != null && cityViews.length > 0) {
		        	for (int i = 0; i < cityViews.length; i++) {
		        		cityViews[i].setHint("定位失败");
					}
				}
				
				stopLocation();
			}
		}
	}
}

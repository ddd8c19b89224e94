/*
 * Lets the user pick a city and returns it to the caller as a "cityname" result extra. City rows
 * come from the local database through ChinaCityOperator, and hot cities come from a JSON string
 * kept in AppPreferences. A server reply delivered to onUpdateUi overwrites both stores, and
 * initData then rebuilds the list. Meanwhile the Baidu location client produces coordinates,
 * AddressResolveTask turns them into a city name through the Baidu geocoder over HTTP, and the
 * header row shows that name. Typing in the search box re-queries the database, and the letter bar
 * jumps to index positions kept by the adapter.
 */
package com.belrerix.ekuaibao.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.ChinaCity;
import com.belrerix.ekuaibao.database.operator.ChinaCityOperator;
import com.belrerix.ekuaibao.json.response.StringResponseModel;
import com.belrerix.ekuaibao.presenter.AboutUsPresenter;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.adapter.CityGridAdapter;
import com.belrerix.ekuaibao.view.adapter.CityIndexAdapter;
import com.belrerix.ekuaibao.view.base.BaseActivity;
import com.belrerix.ekuaibao.view.widget.ClearEditText;
import com.belrerix.ekuaibao.view.widget.MyGridView;
import com.belrerix.ekuaibao.view.widget.QuicLocationBar;
import com.draralia.toast.ToastManager;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.StatusLine;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class CityActivity extends BaseActivity<AboutUsPresenter> implements TextWatcher, View.OnClickListener {

    private TextView currentCityView;
    private MyGridView hotCityGrid;
    private ListView cityListView;
    private ClearEditText searchBox;
    private QuicLocationBar letterBar;
    private TextView letterDialogView;

    private LocationClient locationClient;
    private LocationReceiver locationListener;
    /**
     * Base geocoder query. onReceiveLocation appends a parameter starting with "&", so this string
     * must already carry a query part.
     */
    private String geocodeUrl = "http://api.map.baidu.com/geocoder?output=json";
    /**
     * Last location fragment built from a fix, in the form "&location=lat,lng".
     */
    private String locationParam;
    /**
     * Header row holding the current city and the hot-city grid, at ListView position 0.
     * setupHeader replaces it each time the list is rebuilt.
     */
    private View headerView;

    private CityIndexAdapter cityAdapter;
    private CityGridAdapter hotCityAdapter;
    /**
     * Maps an index letter to the first adapter position of that letter, not counting the header.
     * It is re-read every time the adapter's items change.
     */
    private HashMap<String, Integer> letterPositions;
    private List<ChinaCity> cities;
    private List<ChinaCity> hotCities;
    /**
     * Stays empty until geocoding yields a city. While it is empty, setupCityList starts location
     * and the header's current-city view stays disabled.
     */
    private String currentCity = "";

    @Override
    public void findView(View view) {
        titleBar.setImageviewLeftResource(R.drawable.webview_back);
        titleBar.setTitle("选择城市");
        titleBar.setImageviewLeftOnClick(this);
        letterBar = (QuicLocationBar)findViewById(R.id.city_loactionbar);
        letterBar.setOnTouchLitterChangedListener(new LetterChangeListener());
        letterDialogView = (TextView)findViewById(R.id.city_dialog);
        cityListView = (ListView)findViewById(R.id.city_list);
        letterBar.setTextDialog(letterDialogView);

        searchBox = (ClearEditText)view.findViewById(R.id.search_box);
        searchBox.addTextChangedListener(this);

        // The loading indicator is shown before the first load. initData reads only local stores,
        // so the list shows whatever was saved earlier until onUpdateUi stores server data.
        getApp().showLoading(this, R.string.loading, sessionId);
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_city;
    }

    @Override
    public AboutUsPresenter createManager(EKuaiBaoRequest request) {
        return new AboutUsPresenter(this, request);
    }

    @Override
    public void configFilter(IntentFilter intentFilter) {
    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        if (intent != null) {
            // Only broadcasts with a success status are handled; all others are ignored.
            boolean status = BaseManager.getStatus2(intent);
            if(status){
                Object objectValue = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
                if (objectValue != null && objectValue instanceof StringResponseModel) {
                    StringResponseModel result = (StringResponseModel) objectValue;
                    // "100" is the success code; any other code shows the error toast.
                    if (result.getCode().equals("100")) {
                        String currentCityJson = result.getObject();
						if (StringUtils2.isEmpty(currentCityJson)) {
							return;
						} 
						try {
							JSONObject obj = JSON.parseObject(currentCityJson);
							// The "citys" value is re-serialized to a JSON string and parsed as a
							// typed list, then saved to the database.
							List<ChinaCity> chinaCities = JSONArray.parseArray(JSONArray.toJSONString(obj.get("citys")), ChinaCity.class);
							ChinaCityOperator.saveChinaCities(this, chinaCities);
							List<ChinaCity> hotCitys = JSONArray.parseArray(JSONArray.toJSONString(obj.get("hotCitys")), ChinaCity.class);
							// Hot cities go to preferences under "HotCitys" rather than to the
							// database. initData reads them back from the same key.
							AppPreferences.getInstance().putString("HotCitys", JSONArray.toJSONString(hotCitys));
							// Rebuilds the list from the stores just written. This also recreates
							// the location client and the header.
							initData();
						} catch (Exception e) {
                        	ToastManager.peekInstance().showToast("城市列表返回错误", Toast.LENGTH_SHORT);
						}
                    } else {
                    	ToastManager.peekInstance().showToast("城市列表返回错误", Toast.LENGTH_SHORT);
                    }
                }
            }
        }
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            // The current-city view stays disabled until a city is resolved, so this branch
            // returns only a geocoded name.
            case R.id.current_city:
                Intent intent = new Intent();
                intent.putExtra("cityname", currentCityView.getText().toString());
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.imageview_left:
            	finish();
            	break;
            default:
            	break;
        }
    }

    /**
     * Order matters here. initLocation must create the client before setupCityList can call
     * startLocation, which dereferences it.
     */
    private void initData() {
        initLocation();
        cities = queryCities("");
        hotCities = JSONArray.parseArray(AppPreferences.getInstance().getString("HotCitys", ""), ChinaCity.class);
        setupCityList();
    }

    private void setupCityList() {
        // The hot-city adapter and its click handler both index into this list, so it must not be
        // null.
        if (hotCities == null){
            hotCities = new ArrayList<ChinaCity>();
        }
        // setupHeader runs before setAdapter, so the header is added before the adapter is
        // attached.
        cityAdapter = new CityIndexAdapter(this, cities);
        setupHeader();
        cityListView.setAdapter(cityAdapter);
        // Read after the adapter is built, because the positions are computed from its items.
        letterPositions = cityAdapter.getLetterPositions();
        cityListView.setOnItemClickListener(new CityItemClickListener());
        // Location runs only until a city is known. Once parseCity sets currentCity, later
        // rebuilds do not restart it.
        if (currentCity.equals("")){
            startLocation();
        }
    }

    private void refreshAdapters(){
        if (cityAdapter != null) {
            cityAdapter.notifyDataSetChanged();
        }
        if (hotCityAdapter != null){
            hotCityAdapter.notifyDataSetChanged();
        }
    }

    private void setupHeader() {
        // Removing the old header first stops repeated rebuilds from stacking headers at the top
        // of the list.
        if (cityListView.getHeaderViewsCount() > 0 && headerView != null){
            cityListView.removeHeaderView(headerView);
        }
		headerView = LayoutInflater.from(this).inflate(R.layout.listview_city_header, null);
		currentCityView = (TextView)headerView.findViewById(R.id.current_city);
		currentCityView.setOnClickListener(this);
		// The view is enabled only when a city has been resolved, so taps on the placeholder do
		// nothing.
		if (!StringUtils2.isEmpty(currentCity)) {
			currentCityView.setText(currentCity);
			currentCityView.setEnabled(true);
		} else {
			currentCityView.setEnabled(false);
		}
		hotCityGrid = (MyGridView)headerView.findViewById(R.id.hot_city);
		hotCityAdapter = new CityGridAdapter(this, hotCities);
		hotCityGrid.setAdapter(hotCityAdapter);
		hotCityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				// The grid has no header, so its position indexes hotCities directly.
				ChinaCity item = hotCities.get(postion);
				Intent intent = new Intent();
				intent.putExtra("cityname", item.getCity());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
        cityListView.addHeaderView(headerView);
    }

    /**
     * An empty keyword loads the full list. A null result from the database becomes an empty list,
     * so the adapter always gets a list.
     */
    private List<ChinaCity> queryCities(String keyword){
        List<ChinaCity> items = ChinaCityOperator.loadChinaCities(getBaseContext(), keyword);
        return items == null ? new ArrayList<ChinaCity>() : items;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the box itself and trims the text, so input made only of whitespace counts as
        // empty and brings the header back.
        String keyword = searchBox.getText().toString().trim();
        if (keyword.equals("")){
        	headerView.setVisibility(View.VISIBLE);
        	headerView.setPadding(0, 0, 0, 0);
        } else {
        	// Hides the header only while it is still visible, so getHeight is read while it is
        	// laid out. The negative top padding shifts it up by its own height; for example, a
        	// 300-pixel header gets top padding -300.
        	if (headerView.getVisibility() == View.VISIBLE) {
            	headerView.setVisibility(View.GONE);
            	headerView.setPadding(0, -headerView.getHeight(), 0, 0);
        	}
        }
        // Each edit re-queries the database and swaps the adapter's items. Letter positions are
        // then re-read, because they shift with the filtered list.
        cities = queryCities(keyword);
        cityAdapter.setItems(cities);
        cityAdapter.notifyDataSetChanged();
        letterPositions = cityAdapter.getLetterPositions();
    }

    private class LetterChangeListener implements QuicLocationBar.OnLetterChangedListener {
        @Override
        public void onLetterChanged(String letter) {
            // "#" scrolls to the very top, header included, and only once the list has rows.
            if(letter.equals("#")){
                if(cityListView != null && cityListView.getChildCount() > 0)
                    cityListView.setSelection(0);
            } else {
                if(letterPositions != null && letterPositions.get(letter) != null) {
                    int position = letterPositions.get(letter);
                    // Adds one for the header row at position 0. For example, if letterPositions
                    // maps "B" to 5, the list scrolls to row 6.
                    position = position + 1;
                    cityListView.setSelection(position);
                }
            }
        }
    }


    private class CityItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        	// position 0 is the header view
        	if (position == 0) {
        		return;
        	}
            // With a header added, ListView.getAdapter returns a wrapper that accounts for the
            // header, so position 1 maps to the first city.
            ChinaCity item = (ChinaCity)cityListView.getAdapter().getItem(position);
        	Intent intent = new Intent();
        	intent.putExtra("cityname", item.getCity());
        	setResult(Activity.RESULT_OK, intent);
        	finish();
        }
    }

    private void initLocation() {
        // Stops and unregisters any earlier client first, because initData runs again after server
        // data arrives.
        stopLocation();
        locationClient = new LocationClient(getApplicationContext());
        locationListener = new LocationReceiver();
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
        // With a 5000 ms span the client reports repeatedly. parseCity stops it once a city is
        // found.
        option.setScanSpan(5000);//设置发起定位请求的间隔时间为5000ms
        option.setOpenGps(false);//不使用gps
        locationClient.setLocOption(option);//设置locationClientOption
    }

    /**
     * Every fix, including each repeat from the scan span, starts a new geocoding task.
     */
    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                currentCityView.setText("获取失败");
                currentCityView.setEnabled(false);
            } else {
                // Latitude then longitude, joined by a comma into the geocoder's
                // location parameter.
                locationParam = "&location=" + location.getLatitude() + ","
                        + location.getLongitude();
                // For example, latitude 39.9 and longitude 116.4 give a URL ending in
                // "&location=39.9,116.4". The download runs in the task's background thread.
                new AddressResolveTask().execute(geocodeUrl + locationParam);
            }
        }
    }

    private class AddressResolveTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread. onPostExecute then parses the result on the main thread,
            // where the views can be touched.
            return fetchAddress(params);
        }

        @Override
        protected void onPostExecute(String result) {
            parseCity(result);
        }

        protected String fetchAddress(String... params) {
            return downloadJson(params[0]);
        }

        protected void parseCity(String result) {
            try {
                // A body that is not a JSON object, or that lacks result.addressComponent.city,
                // throws JSONException and shows the failure text.
                org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                org.json.JSONObject c = jsonObject.getJSONObject("result").getJSONObject("addressComponent");
                String city=c.getString("city");
                if((city!=null)&&(!city.equals(""))){
                    // Drops the last character of the returned name; a three-character name keeps
                    // its first two characters.
                    String substring = city.substring(0, city.length() - 1);
                    currentCityView.setText(substring);
                    currentCity = substring;
                    currentCityView.setEnabled(true);
                    // Stops repeated fixes once a city is known. An empty city leaves location
                    // running for the next fix.
                    stopLocation();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                currentCityView.setText("获取失败");
                currentCityView.setEnabled(false);
            }
        }
    }

    public void startLocation() {
        // Expects initLocation to have created the client already.
        if(!locationClient.isStarted()) {
            locationClient.start();
        }
    }

    public void stopLocation() {
        // The null check lets initLocation call this before any client exists.
        if(locationClient != null && locationClient.isStarted()) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
    }

    /**
     * Blocking HTTP GET, so it must run off the main thread, as it does in AddressResolveTask.
     * Lines are joined without separators. On a non-200 status or an I/O error it returns whatever
     * was read, which is an empty string if nothing was read.
     */
    public String downloadJson(String url){
        StringBuilder json = new StringBuilder();
        HttpClient httpClient = new cz.msebera.android.httpclient.impl.client.DefaultHttpClient();
        cz.msebera.android.httpclient.client.methods.HttpGet httpGet = new cz.msebera.android.httpclient.client.methods.HttpGet(url);
        try {
            HttpResponse response = httpClient.execute(httpGet);
            StatusLine statusLine = response.getStatusLine();
            if(statusLine.getStatusCode()==200){
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                while((line=reader.readLine())!=null){
                    json.append(line);
                }
            }else{
                Log.e("JSON", "Failed to download file");
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates so the client no longer calls back into the destroyed activity.
        stopLocation();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 re-queries the full list into the cities field and then notifies both
            // adapters; other codes are ignored.
            switch (msg.what) {
                case 0:
                    cities = queryCities("");
                    refreshAdapters();
                    break;
            }
        }
    };
}

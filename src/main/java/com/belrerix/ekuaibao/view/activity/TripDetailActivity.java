/*
 * Shows and edits the legs of a business trip inside a hosted TripDetailFragment, then checks them
 * and passes them on when the user leaves. findView reads the trip and its source from the intent,
 * loads the matching template, and lets loadTrip decide whether the trip is editable before the
 * fragment is attached. A new blank trip also starts location tracking, so the geocoder can fill
 * in the first leg's departure city. Each picker method stores the target leg, field key and view
 * in shared fields before launching a child activity, and onActivityResult writes the returned
 * value back through those same fields, so only one picker can be pending at a time. Back
 * navigation runs handleExit, which validates the trip and then lets saveTrip either open trip
 * creation or return the legs as the activity result.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.operator.TemplateOperator;
import com.belrerix.ekuaibao.model.ReqBusinessTrip;
import com.belrerix.ekuaibao.model.ReqTemplate;
import com.belrerix.ekuaibao.presenter.BusinessTripTemplateManager;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.CommonDialogManager;
import com.belrerix.ekuaibao.util.DateUtils;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.util.TemplateUtils;
import com.belrerix.ekuaibao.util.TimeFormatUtils;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.dialog.MessageDialog;
import com.belrerix.ekuaibao.view.fragment.TripDetailFragment;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class TripDetailActivity extends BaseFragmentActivity<BusinessTripTemplateManager> implements View.OnClickListener {


    private TripDetailFragment detailFragment;
    private ReqTemplate template;
    private ReqBusinessTrip trip;

    /**
     * Set to true by handleExit and only ever cleared by validateTrip when a required value is
     * missing; validateTrip reports its outcome through this field and dateValid, not through its
     * return value.
     */
    private boolean valid;
    /**
     * Cleared by validateTrip when a leg's start time does not match the date carried over from
     * the leg before it.
     */
    private boolean dateValid;

    private String fromSource;

    /**
     * Picker context (dateView, cityView, extraCityView, detail, fieldKey): the leg, extend-map
     * key and views that the next onActivityResult writes into; every picker launcher overwrites
     * part of it.
     */
    private EditText dateView;
    private TextView cityView;
    private EditText extraCityView;
    private ReqBusinessTrip.DetialBean detail;
    private String fieldKey;

    private LinearLayout editLayout;
    /**
     * True when the trip is new or its status allows changes; it decides whether leaving with
     * incomplete data asks for confirmation and whether the short-notice warning in saveTrip is
     * shown.
     */
    public boolean editable = false;

    // 定位相关
    private LocationClient locationClient;
    private LocationListener locationListener;
    /**
     * Which end of a leg a city result from request 201 fills: 1 is the departure place, 2 the
     * destination.
     */
    private int placeType;
    /**
     * Base geocoder query; LocationListener appends the location parameter to this field before
     * each lookup.
     */
    private String geocodeUrl = "http://api.map.baidu.com/geocoder?output=json";
    /**
     * Read at the end of saveTrip; false means the trip is handed on at once, true means a warning
     * dialog now owns the handoff.
     */
    private boolean saveSucceeded;

    @Override
    public void findView(View view) {
        Intent intent = getIntent();
        if (intent != null) {
            trip = (ReqBusinessTrip) intent.getSerializableExtra("data");
            fromSource = intent.getStringExtra("from");
        }

        mTitleBar.setTitle("行程明细");
        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewLeftOnClick(this);

        editLayout = (LinearLayout) this.findViewById(R.id.ll_edit_trip);

        // getTemplateid is called on trip before loadTrip checks it for null, so the intent is
        // expected to carry a "data" trip; a trip without a template id loads template 0.
        template = TemplateOperator.loadTemplate(this, trip.getTemplateid() != null ?
                Long.valueOf(trip.getTemplateid()) : 0, "B003");

        // May replace the intent's trip with a freshly built blank trip, so every later access
        // must go through this field.
        trip = loadTrip();

        initFragment();

    }

    public List<ReqTemplate.Fields> getFields() {
        return TemplateUtils.getDetailFields(template);
    }

    /**
     * An empty trip opened from BusinessTripDetailFragment stays read-only; any other empty trip
     * becomes an editable new trip with one type-1 leg, empty extend objects and location lookup
     * started. A trip with legs is editable only when its status is null, "400", "210" or "100".
     * In both editable cases the edit bar is hidden but still gets the click listener.
     */
    public ReqBusinessTrip loadTrip() {
        if (trip == null || trip.getDetails() == null || trip.getDetails().size() == 0) {
            if ("BusinessTripDetailFragment".equals(fromSource)) {
                editable = false;
            } else {
                editable = true;
                editLayout.setVisibility(View.GONE);
                editLayout.setOnClickListener(this);

                trip = new ReqBusinessTrip();
                trip.setExtend(new JSONObject());
                List<ReqBusinessTrip.DetialBean> details = new ArrayList<ReqBusinessTrip.DetialBean>();
                ReqBusinessTrip.DetialBean detailBean1 = new ReqBusinessTrip.DetialBean();
                detailBean1.setType(1);
                detailBean1.setExtend(new JSONObject());
                details.add(detailBean1);
                trip.setDetails(details);
                initLocation();
                startLocation();
            }
        } else if (trip.getStatus() == null || trip.getStatus().equals("400") || trip.getStatus().equals("210") || trip.getStatus().equals("100")) {
            editable = true;
            editLayout.setVisibility(View.GONE);
            editLayout.setOnClickListener(this);
        }
        return trip;
    }

    /**
     * handleExit, the result handlers and GeocodeTask all reach the trip and adapter through
     * detailFragment, so it must be created here before any of them run.
     */
    private void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        detailFragment = new TripDetailFragment();

        ft.replace(R.id.list_frame, detailFragment);
        ft.commit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment;
    }

    @Override
    public BusinessTripTemplateManager createManager(EKuaiBaoRequest rq) {
        return new BusinessTripTemplateManager(this, rq);
    }

    @Override
    public void configFilter(IntentFilter filter) {
    }

    @Override
    public void onUpdateUi(Context ctx, Intent intent) {
    }

    @Override
    public void onOtherBroadcast(Context ctx, Intent intent) {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.ll_edit_trip:
                handleExit();
                break;
            case R.id.imageview_left:
                onBackPressed();
        }
    }

    /**
     * For each leg, every template field whose optional flag is 0 must be present in the leg's
     * extend map. Type-3 legs need a destination and both times; other legs need both places and a
     * start time. Legs are also chained by date: the carried date is a type-3 leg's end time or
     * any other leg's start time, and the next leg must start on it. Example: leg A is type 3 from
     * 100 to 300, so the carried date is 300; leg B starting at 200 clears dateValid. The method
     * returns true in every case, so callers must reset and read the flags themselves.
     */
    public boolean validateTrip(ReqBusinessTrip trip) {
        if (trip == null || trip.getDetails() == null || trip.getDetails().size() == 0) {
            valid = false;
        } else {
            List<ReqBusinessTrip.DetialBean> details = trip.getDetails();
            long lastDate = 0;
            for (int i = 0; i < details.size(); i++) {
                ReqBusinessTrip.DetialBean detailBean = details.get(i);

                for (ReqTemplate.Fields field : getFields()) {
                    if (field.getOptional() == 0) { // 必填字段
                        try {
                            // Values the pickers store are not all strings (enum JSONObjects, Long
                            // dates); for those the cast throws and the catch only checks for
                            // null.
                            if (StringUtils2.isBlank((String) detailBean.getExtend().get(field.getField()))) {
                                valid = false;
                            }
                        } catch (Exception e) { // object
                            if (detailBean.getExtend().get(field.getField()) == null) {
                                valid = false;
                            }
                        } // end of try
                    } // end of if
                } // end of for for Fields

                // Renumbers each leg by its current list position as a side effect of validation.
                detailBean.setSindex(i);
                if (detailBean.getType() == 3) {
                    if (StringUtils2.isBlank(detailBean.getTo_place()) || detailBean.getFrom_time() == 0 || detailBean.getTo_time() == 0) {
                        valid = false;
                    }
                } else {
                    if (StringUtils2.isBlank(detailBean.getFrom_place()) || StringUtils2.isBlank(detailBean.getTo_place()) || detailBean.getFrom_time() == 0) {
                        valid = false;
                    }
                }

                // A mismatch leaves lastDate unchanged, so the leg after a bad one is still
                // compared against the last good carried date.
                if (lastDate != 0 && lastDate != detailBean.getFrom_time()) {
                    dateValid = false;
                } else {
                    if (detailBean.getType() == 3) {
                        lastDate = detailBean.getTo_time();
                    } else {
                        lastDate = detailBean.getFrom_time();
                    }
                }
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes: 1117 is a single date, 1118 a date range, 201 a city for a leg's place,
        // 1119 an extra date field, 1120 an enum or department field, and 1121 an extra city
        // field.
        if (requestCode == 1117) {
            if (resultCode == RESULT_OK && data != null) {
                // A missing extra yields 0, which validateTrip treats as an unset time.
                Long dateL = data.getLongExtra("date", 0L);
                String date = DateUtils.formatDate(new Date(dateL), "yyyy.MM.dd");
                // A non-null dateView means the date belongs to an extra field in the extend map;
                // pickDate passes a null view, so its result becomes the leg's start and end time
                // instead.
                if (dateView != null) {
                    detail.getExtend().put(fieldKey, dateL);
                    dateView.setText(date);
                } else {
                    if (detail != null) {
                        detail.setFrom_time(dateL);
                        detail.setTo_time(dateL);
                    }
                    // Leg times changed, so the fragment re-sorts its legs.
                    detailFragment.sortDetails();
                }
            }
        } else if (requestCode == 1118) {
            if (resultCode == RESULT_OK && data != null) {
                long dateS = data.getLongExtra("dateS", 0L);
                long dateE = data.getLongExtra("dateE", 0L);

                if (detail != null) {
                    detail.setFrom_time(dateS);
                    detail.setTo_time(dateE);
                }
                detailFragment.sortDetails();
            }
        } else if (requestCode == 201) {
            if (resultCode == RESULT_OK) {
                String place = data.getStringExtra("cityname");
                if (cityView != null) {
                    cityView.setText(place);
                    cityView.setTextColor(getResources().getColor(R.color.C_54595b));
                }
                if (detail != null) {
                    // For a type-3 leg a departure pick sets both ends to the same city; other
                    // legs get only their departure place.
                    if (placeType == 1) {
                        if (detail.getType() == 3) {
                            detail.setTo_place(place);
                            detail.setFrom_place(place);
                        } else {
                            detail.setFrom_place(place);
                        }
                    } else if (placeType == 2) {
                        detail.setTo_place(place);
                    }
                }

            }
        } else if (requestCode == 1119) {
            if (resultCode == RESULT_OK && data != null) {
                Long dateL = data.getLongExtra("date", 0L);
                if (detail != null) {
                    detail.getExtend().put(fieldKey, dateL);

                    String date = DateUtils.formatDate(new Date(dateL), "yyyy.MM.dd");

                    if (dateView != null) {
                        dateView.setText(date);
                    }
                }
            }
        } else if (requestCode == 1120) {
            if (resultCode == RESULT_OK && data != null) {
                com.belrerix.ekuaibao.database.dao.Enum enumObj = (com.belrerix.ekuaibao.database.dao.Enum) data.getSerializableExtra("enumData");

                if (detail != null) {
                    if (enumObj != null) {
                        // The chosen enum is stored as a JSON object with id, code and name, which
                        // is why validateTrip has to handle non-string extend values.
                        JSONObject enumJson = new JSONObject();
                        enumJson.put("id", enumObj.getId());
                        enumJson.put("code", enumObj.getCode());
                        enumJson.put("name", enumObj.getLabel());

                        detail.getExtend().put(fieldKey, enumJson);
                        detailFragment.tripAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (requestCode == 1121) {
            if (resultCode == RESULT_OK && data != null) {
                String place = data.getStringExtra("cityname");
                if (detail != null) {
                    detail.getExtend().put(fieldKey, place);
                    if (extraCityView != null) {
                        extraCityView.setText(place);
                    }
                }

            }
        }
    }

    /**
     * An empty key and a null view send the 1117 result to the leg's own start and end time.
     */
    public void pickDate(String type, ReqBusinessTrip.DetialBean detailBean) {
        openDatePicker(type, detailBean, "", null);
    }

    /**
     * Type "2" opens a range picker seeded with the leg's current times, "1" a single-day picker,
     * and "99" a single-day picker for an extra field. Any other type launches nothing but still
     * overwrites the picker context.
     */
    public void openDatePicker(String type, ReqBusinessTrip.DetialBean detailBean, String fieldKey, EditText view) {
        this.detail = detailBean;
        this.fieldKey = fieldKey;
        this.dateView = view;
        Intent intent = new Intent();
        intent.setClass(this, DateSelectActivity.class);
        if (type.equals("2")) {
            intent.putExtra("flag", true);
            intent.putExtra("inDay", detailBean.getFrom_time());
            intent.putExtra("outDay", detailBean.getTo_time());
            startActivityForResult(intent, 1118);
        } else if (type.equals("1")) {
            intent.putExtra("flag", false);
            intent.putExtra("selectDay", detailBean.getFrom_time());
            startActivityForResult(intent, 1117);
        } else if (type.equals("99")) {
            intent.putExtra("flag", false);
            intent.putExtra("selectDay", detailBean.getFrom_time());
            startActivityForResult(intent, 1119);
        }
    }

    public void openCityPicker(ReqBusinessTrip.DetialBean detailBean, String fieldKey, EditText view) {
        extraCityView = view;
        this.detail = detailBean;
        this.fieldKey = fieldKey;
        Intent intent = new Intent();
        intent.setClass(this, CityActivity.class);
        startActivityForResult(intent, 1121);
    }

    /**
     * Both the department and enum-type pickers answer on 1120 with a serialized Enum under
     * "enumData"; any other type launches nothing.
     */
    public void openEnumPicker(String type, ReqBusinessTrip.DetialBean detailBean, ReqTemplate.Fields field) {
        this.detail = detailBean;
        this.fieldKey = field.getField();
        Intent intent = new Intent();
        if (type.equals("DEPTCODE")) {
            intent.setClass(this, EnumDepartmentActivity.class);
            intent.putExtra("enumid", field.getEnumid());
            startActivityForResult(intent, 1120);
        } else if (type.equals("ENUMCODE")) {
            intent.setClass(this, EnumTypeActivity.class);
            intent.putExtra("fieldID", field.getId());
            intent.putExtra("enumtypecode", field.getEnumtypecode());
            intent.putExtra("exprptID", trip.getId());
            intent.putExtra("type", 6);
            startActivityForResult(intent, 1120);
        }
    }

    /**
     * The label is updated only by request 201 results, so the caller sets it before calling
     * selectCityForPlace.
     */
    public void setCityView(TextView cityView) {
        this.cityView = cityView;
    }

    public void selectCityForPlace(ReqBusinessTrip.DetialBean detail, int type) {
        this.placeType = type;
        this.detail = detail;
        Intent intent = new Intent();
        intent.setClass(this, CityActivity.class);
        startActivityForResult(intent, 201);
    }

    /**
     * Requests bd09ll coordinates every 5000 ms with GPS off; the listener keeps receiving fixes
     * until stopLocation runs.
     */
    private void initLocation() {
        locationClient = new LocationClient(getApplicationContext());
        locationListener = new LocationListener();
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        option.setOpenGps(false);
        locationClient.setLocOption(option);
    }

    /**
     * Assumes initLocation has already created locationClient.
     */
    public void startLocation() {
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
    }

    /**
     * locationClient exists only for new trips, hence the null check; the listener is unregistered
     * so that no more geocode tasks start.
     */
    public void stopLocation() {
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
    }

    /**
     * Blocking HTTP GET, run from GeocodeTask's worker thread because Android forbids network
     * calls on the main thread. Lines are joined without separators. A non-200 status or an I/O
     * error yields whatever was read so far, or an empty string.
     */
    public String fetchContent(String url) {
        String string = "";
        InputStream in = null;

        StringBuilder builder = new StringBuilder();
        HttpClient client = new DefaultHttpClient();
        cz.msebera.android.httpclient.client.methods.HttpGet httpGet = new cz.msebera.android.httpclient.client.methods.HttpGet(url);

        try {
            HttpResponse response = client.execute(httpGet);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                in = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            } else {
                Log.e("JSON", "Failed to download file");
            }
        } catch (ClientProtocolException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        string = builder.toString();
        return string;
    }

    @Override
    public void onBackPressed() {
        handleExit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopLocation();
    }

    /**
     * When all checks pass, the trip is saved. If required data is missing, an editable trip asks
     * before leaving without a result, while a read-only one just closes. If only the date chain
     * is broken, an editable trip is saved anyway and a read-only one just closes.
     */
    public void handleExit() {
        ReqBusinessTrip trip = detailFragment.getTrip();
        // validateTrip only ever clears these flags, so they must be set to true before each
        // check.
        valid = true;
        dateValid = true;
        if (validateTrip(trip)) {
            if (valid && dateValid) {
                saveTrip(trip);
            } else if (!valid) {
                if (editable) {
                    DialogHelper.showConfirm(this, "确认离开？",
                            "行程尚未填写完整，离开将清空已经填写的行程",
                            "留在这里", "离开", new CommonDialogManager.OnConfirmListener() {
                                @Override
                                public void onClick3(MessageDialog dialog) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                } else {
                    finish();
                }

            } else if (!dateValid) {
                if (editable) {
                    saveTrip(trip);
                } else {
                    finish();
                }

            }
        }
    }


    /**
     * Walks the legs in order, comparing each leg's days until departure with the configured check
     * day. A leg already in the past stops the loop and the trip is handed off at once. When the
     * trip is editable and a leg departs sooner than a positive check day, a warning is shown, its
     * confirm button performs the handoff, and the method returns with the activity still open.
     * Example: check day 3, a leg 1 day ahead shows the warning; 5 days ahead hands off directly.
     * On handoff, a trip from "main" opens CreateBusinessTripActivity with the whole trip; any
     * other trip returns its leg list as RESULT_OK.
     */
    public void saveTrip(final ReqBusinessTrip trip) {
        List<ReqBusinessTrip.DetialBean> details = trip.getDetails();
        int longCheckDay = AppPreferences.getInstance().getMallCheckDay();
        AppPreferences.getInstance().isMallCheckSwitchOn();
        for (ReqBusinessTrip.DetialBean detail : details) {
            int fromTimeDiff = TimeFormatUtils.getRemainingDays(detail.getFrom_time());
            if (fromTimeDiff < 0) {
                saveSucceeded = false;
                break;
            } else if (fromTimeDiff < longCheckDay && longCheckDay > 0 && editable) {
                DialogHelper.showConfirmDialog(TripDetailActivity.this, "申请离出行时间过近",
                        "申请时间离出行时间小于" + longCheckDay + "天,请尽量提前计划行程",
                        "知道了,继续",
                        new CommonDialogManager.OnConfirmListener() {
                            @Override
                            public void onClick3(MessageDialog dialog) {
                                dialog.dismiss();
                                Intent intent = new Intent();
                                if ("main".equals(fromSource)) {
                                    intent.setClass(TripDetailActivity.this, CreateBusinessTripActivity.class);
                                    intent.putExtra("data", trip);
                                    startActivity(intent);
                                } else {
                                    intent.putExtra("data", (Serializable) trip.getDetails());
                                    setResult(RESULT_OK, intent);
                                }
                                finish();
                            }
                        });
                saveSucceeded = true;
                return;
            } else {
                saveSucceeded = false;
            }
        }

        if (saveSucceeded == false) {
            Intent intent = new Intent();
            if ("main".equals(fromSource)) {
                intent.setClass(this, CreateBusinessTripActivity.class);
                intent.putExtra("data", trip);
                startActivity(intent);
            } else {
                intent.putExtra("data", (Serializable) trip.getDetails());
                setResult(RESULT_OK, intent);
            }
            finish();
        }

    }

    /**
     * doInBackground fetches the geocoder URL on a worker thread, and onPostExecute parses the
     * result on the main thread, where touching the fragment's adapter is allowed.
     */
    private class GeocodeTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchUrl((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            parseCity((String) o);
        }

        protected String fetchUrl(String... args) {
            return fetchContent(args[0]);
        }

        /**
         * Reads result.addressComponent.city, drops its last character (for example "ABC" becomes
         * "AB") and sets that as the first leg's departure place. It then stops location, so only
         * the first non-empty city is applied. An empty or malformed response throws
         * JSONException, which is logged, and location keeps running.
         */
        protected void parseCity(String jsonStr) {
            try {
                org.json.JSONObject json = new org.json.JSONObject(jsonStr);
                org.json.JSONObject result = json.getJSONObject("result");
                org.json.JSONObject addressComponent = result.getJSONObject("addressComponent");
                String city = addressComponent.getString("city");
                if (city != null && !city.equals("")) {
                    city = city.substring(0, city.length() - 1);

                    try {
                        // The fragment's trip may have no legs yet, so a failed lookup of leg 0 is
                        // logged instead of aborting the adapter refresh.
                        detailFragment.getTrip().getDetails().get(0).setFrom_place(city);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    detailFragment.tripAdapter.notifyDataSetChanged();
                    stopLocation();
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Each fix builds a latitude,longitude parameter, adds it to geocodeUrl and starts a new
     * GeocodeTask with the resulting URL.
     */
    public class LocationListener implements BDLocationListener {

        private String locationText;

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                locationText = "&location=" + location.getLatitude() + "," + location.getLongitude();
                geocodeUrl = geocodeUrl + locationText;
                new GeocodeTask().execute(new String[]{geocodeUrl}); // 反编码起飞地
            }
        }
    }

}

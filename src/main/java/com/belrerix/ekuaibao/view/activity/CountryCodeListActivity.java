/*
 * Shows a searchable list of country or region code records read from a local SQLite file, and
 * returns the one the user taps to the calling activity. findView loads every row, builds the
 * adapter with the caller's current choice, and wires up the search box. Each text change queries
 * the file again and refills the same list in place before notifying the adapter. A tap puts the
 * chosen CountryCode under the "CountryCode" extra with RESULT_OK and finishes, and both exit
 * paths hide the keyboard first through the overridden finish.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.CountryCodeDatabase;
import com.belrerix.ekuaibao.model.CountryCode;
import com.belrerix.ekuaibao.presenter.BankLocationManager;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.adapter.CountryCodeAdapter;
import com.belrerix.ekuaibao.view.base.BaseActivity;
import com.belrerix.ekuaibao.view.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class CountryCodeListActivity extends BaseActivity<BankLocationManager> implements TextWatcher, View.OnClickListener {

    private ListView cityListView;
    private List<CountryCode> countryCodes;
    private CountryCode selectedCountryCode;
    private CountryCodeAdapter countryAdapter;
    private ClearEditText searchBox;

    @Override
    public void findView(View view) {

        cityListView = (ListView) view.findViewById(R.id.city_list);
        countryCodes = loadAllCountryCodes();

        view.findViewById(R.id.city_loactionbar).setVisibility(View.GONE);
        // The caller's current choice arrives under the same "CountryCode" key that the result
        // uses. It may be null and is only handed to the adapter.
        selectedCountryCode= (CountryCode) getIntent().getSerializableExtra("CountryCode");
        titleBar.setTitle("选择国家或地区");
        searchBox = (ClearEditText) view.findViewById(R.id.search_box);
        searchBox.addTextChangedListener(this);
        searchBox.setHint("请输入国家或地区名称");
        titleBar.setImageviewLeftOnClick(this);
        
        countryAdapter = new CountryCodeAdapter(this, countryCodes,selectedCountryCode);
        cityListView.setAdapter(countryAdapter);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                VdsAgent.onItemClick(this, adapterView, view, position, id);
                // The position indexes the adapter's current, possibly filtered, rows, so the
                // record returned is the one shown on screen.
                CountryCode countryName = countryAdapter.getCountryCode(position);
                Intent intent = new Intent();
                intent.putExtra("CountryCode",countryName);
                setResult(RESULT_OK, intent);
                finish();

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_city;
    }

    @Override
    public BankLocationManager createManager(EKuaiBaoRequest request) {
        return null;
    }

    @Override
    public void configFilter(IntentFilter filter) {
    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
    }

    @Override
    @Instrumented
    public void onClick(View v) {
       VdsAgent.onClick(this, v);
       switch (v.getId()){
           case R.id.imageview_left:
               finish();
               break;
       }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the box itself rather than the Editable argument. Surrounding spaces are trimmed,
        // so a key of only spaces becomes empty and brings back the full list.
        String key = searchBox.getText().toString().trim();
        ArrayList<CountryCode> countries =searchCountryCodes(key);
        // The list is cleared and refilled in place instead of reassigned, which keeps the same
        // instance that was given to the adapter constructor.
        countryCodes.clear();
        countryCodes.addAll(countries);
        countryAdapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        hideKeyboard();
        super.finish();
    }

    private ArrayList<CountryCode> loadAllCountryCodes() {
        // Only the directory of the database path is kept; the file name is appended again when
        // the file is opened below.
        String DB_PATH = getDatabasePath("country_codee.db").getParent();

        CountryCodeDatabase dbHelper = new CountryCodeDatabase(this,DB_PATH);
        // The helper is opened and closed at once. Only what its open does to files under DB_PATH
        // matters, because the rows are read through a separate connection opened below.
        dbHelper.open();
        dbHelper.close();

        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB_PATH + "/country_codee.db", null);
       
        ArrayList<CountryCode> countryCodes = new ArrayList<>();

        Cursor cursor = db.rawQuery("SELECT * FROM countryCode",null);
        // An empty table leaves moveToFirst false and returns an empty list. Otherwise each row is
        // mapped column by column into a new CountryCode.
        if (cursor.moveToFirst()) {
            do {
                CountryCode countryCode = new CountryCode();
                countryCode.setChineseName(cursor.getString(cursor
                        .getColumnIndex("chineseName")));
                countryCode.setInternationalCode(cursor.getString(cursor
                        .getColumnIndex("internationalCode")));
                countryCode.setInternationalName(cursor.getString(cursor
                        .getColumnIndex("internationalName")));
                countryCode.setInternationalSimpleCode(cursor.getString(cursor
                        .getColumnIndex("internationalSimpleCode")));
                countryCodes.add(countryCode);
            } while (cursor.moveToNext());
        }
        db.close();
        return countryCodes;
    }

    private ArrayList<CountryCode> searchCountryCodes(String key) {
        String DB_PATH = getDatabasePath("country_codee.db").getParent();

        CountryCodeDatabase dbHelper = new CountryCodeDatabase(this,DB_PATH);
        dbHelper.open();
        dbHelper.close();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB_PATH + "/country_codee.db", null);

        ArrayList<CountryCode> countryCodes = new ArrayList<>();
        // Builds a LIKE pattern with a wildcard before and after each character, so the characters
        // must appear in order but need not be side by side. Example: key "中国" gives "%中%国%",
        // which matches any chineseName containing 中 followed later by 国. An empty key leaves just
        // "%", which matches every row.
        String searchTemplate ="%";
        if(!StringUtils2.isEmpty(key)) {
            // Single quotes are removed so the key cannot end the quoted literal in the query
            // string built below.
            char[] keyArr = key.replace("'", "").toCharArray();
            for (char letter : keyArr) {
                searchTemplate += letter + "%";
            }
        }
        // Only chineseName is searched, so input matches a row only when its characters appear in
        // that Chinese name.
        Cursor cursor = db.rawQuery("SELECT * FROM countryCode where chineseName like '"+searchTemplate+"'",null);
        if (cursor.moveToFirst()) {
            do {
                CountryCode countryCode =  new CountryCode();
                countryCode.setChineseName(cursor.getString(cursor
                        .getColumnIndex("chineseName")));
                countryCode.setInternationalCode(cursor.getString(cursor
                        .getColumnIndex("internationalCode")));
                countryCode.setInternationalName(cursor.getString(cursor
                        .getColumnIndex("internationalName")));
                countryCode.setInternationalSimpleCode(cursor.getString(cursor
                        .getColumnIndex("internationalSimpleCode")));
                countryCodes.add(countryCode);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return countryCodes;
    }
}

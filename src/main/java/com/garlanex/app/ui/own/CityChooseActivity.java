/*
 * Lets the user pick a new city from a list loaded from the asset file "city" and saves it through
 * CityChoosePresenter. The asset is split on commas into mData; each selectable entry holds a city
 * and its province joined by '_'. A list tap or hot-city click is checked against the city passed
 * in the intent and, if new, sent as "province-city". The letter bar scrolls the list by a
 * hard-coded letter-to-position map, and when the presenter calls setData the choice is stored in
 * UserManager, posted as a CityEvent and the screen closes.
 */
package com.garlanex.app.ui.own;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.presenter.own.CityChoosePresenter;
import com.garlanex.app.store.perfectInfo.model.CityEvent;
import com.garlanex.app.util.event.EventBus;
import com.garlanex.app.util.presenter.DataReceiver;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.view.own.CityListView;
import com.garlanex.app.view.own.ClickShowLetterView;
import com.garlanex.app.view.own.LetterView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市选择
 */

public class CityChooseActivity extends BaseActivity implements LetterView.OnLetterClickListener, CityListView.OnHotCityClickListener, DataReceiver<String> {
    /**
     * Intent extra key for the currently chosen city.
     */
    public static final String CITY = "1";
    private CityListView mCityListView;
    private LetterView mLetterView;
    private ClickShowLetterView mClickShowLetterView;
    private List<String> mData;
    private CityChoosePresenter mCityChoosePresenter;
    private Map<String, Integer> map;
    /**
     * Last picked city and province, kept until setData stores them.
     */
    private String mCity;
    private String mProvincial;
    /**
     * Reads the whole asset in one read of available() bytes and decodes it with the platform
     * default charset. If opening or reading fails, it shows an error, finishes the activity and
     * returns an empty string, which splits into a single empty entry.
     */
    private String getCity() {
        String city = "";
        try {
            InputStream is = getAssets().open("city");//从assets目录获取city文件的流
            int lenght = is.available();//获取文件的字节数
            byte[] buffer = new byte[lenght];//创建byte数组
            is.read(buffer);//将文件中的数据读到byte数组中
            is.close();
            city = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.showError(R.string.maka_exception_data_please_try);
            finish();
        }
        return city;

    }

    /**
     * Returns false, and closes the screen without saving, when the candidate equals or contains
     * the city from the intent. For example, a previous value "C" and candidate "P-C" match.
     * Otherwise it returns true and the caller submits the change.
     */
    private boolean isHaveChoose( String provincialCity ) {
        if (provincialCity.equals(getHaveChooseCity()) || (provincialCity.contains(getHaveChooseCity()))) {
            finish();
            return false;
        }
        return true;
    }
    
    public static void open(Context context, String city) {
        Intent intent = new Intent(context, CityChooseActivity.class);
        intent.putExtra(CITY, city);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_city_choose;
    }

    @Override
    protected void initData() {
        super.initData();
        mLetterView.setOnClickItemListener(this);
        mCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is not a city entry; later positions are shifted down by one so
                // position i reads mData[i - 1].
                if (0 == i){
                    return;
                }
                i = i-1;
                if( i < mData.size()){
                    String entity = mData.get(i);
                    // Entries of length 0 or 1 are skipped; longer ones are split on '_' and need
                    // a second part so that ar[1] exists.
                    if (entity.length() > 1){
                        String[] ar = entity.split("_");
                        mCity = ar[0];
                        mProvincial = ar[1];
                        // 判断是否重复选择
                        if (isHaveChoose(ar[1] + "-" + ar[0])){
                            mCityChoosePresenter.modifyCity(ar[1] + "-" + ar[0]);
                        }
                    }
                }

            }
        });
        // mData is filled after the click listener is registered; the listener reads it only at
        // tap time.
        String[] strings = getCity().split(",");
        mData = new ArrayList<>();
        for (int i=0;i<strings.length;i++){
            mData.add(strings[i]);
        }
        mCityListView.setAdapter(mData);
        initMap();
        mCityChoosePresenter = new CityChoosePresenter(this);
    }

    public String getHaveChooseCity() {
        return getIntent().getStringExtra(CITY);
    }

    /**
     * Maps each lowercase letter to the list position where its section starts; i, u and v have no
     * entry. The positions are fixed numbers, so they only line up while the asset keeps its
     * present order and count.
     */
    public void initMap() {
        map = new HashMap<>();
        map.put("a", 0);
        map.put("b", 11);
        map.put("c", 31);
        map.put("d", 52);
        map.put("e", 76);
        map.put("f", 80);
        map.put("g", 90);
        map.put("h", 105);
        map.put("j", 150);
        map.put("k", 186);
        map.put("l", 195);
        map.put("m", 235);
        map.put("n", 245);
        map.put("o", 256);
        map.put("p", 258);
        map.put("q", 270);
        map.put("r", 286);
        map.put("s", 292);
        map.put("t", 333);
        map.put("w", 362);
        map.put("x", 381);
        map.put("y", 412);
        map.put("z", 450);
    }

    @Override
    protected void initView() {
        super.initView();
        // initData registers listeners on these views, so they have to be found before it runs.
        mCityListView = (CityListView) findViewById(R.id.cityListView);
        mLetterView = (LetterView) findViewById(R.id.letterView);
        mClickShowLetterView = (ClickShowLetterView) findViewById(R.id.clickShowLetterView);
    }

    /**
     * Index 0 jumps to the top and shows '#'. Any other index i stands for the letter i - 1 places
     * after 'a': i = 3 gives "c", whose position 31 is selected as 32 to step over the leading
     * row, and "C" is shown. Letters without a map entry show their letter but do not scroll.
     */
    @Override
    public void onClickItem(int i) {
        if (i == 0) {
            mCityListView.setSelection(0);
            mClickShowLetterView.setText("#");
        } else {
            String value = (char) ((i - 1) + 97) + "";
            Integer index = map.get(value);
            if (index != null) {
                mCityListView.setSelection(index + 1);
            }
            mClickShowLetterView.setText((char) ((i - 1) + 65) + "");
        }
    }

    @Override
    public void onHotClick(String data) {
        // A hot pick sets only mProvincial; mCity keeps whatever an earlier list tap left.
        mProvincial = data;
        if (isHaveChoose(data)){
            // An empty hot-city value is never sent to the presenter.
            if (!TextUtils.isEmpty(data)){
                mCityChoosePresenter.modifyCity(data);
            }
        }

    }

    @Override
    public void setData(String data) {
        ToastUtil.showSuccess(R.string.maka_modify_success);
        UserManager.getInstance().updateCity(mProvincial, mCity);
        EventBus.getInstance().post(new CityEvent(mCity,mProvincial));
        finish();
    }
}

/* Stand-in for the gzuliyujiang AndroidPicker address picker (not served here): a bottom dialog with province /
 * city / county columns (framework NumberPickers) over the given data (setData, or else the JSON asset
 * "china_address.json": [{code, name, cityList: [{code, name, areaList: [{code, name}]}]}]); confirm reports
 * the chosen three to the OnAddressPickedListener. */
package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.contract.OnAddressPickedListener;
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the address list lazily, from setData or else from the JSON asset, where a missing or
 * unreadable asset gives an empty list. show then builds a bottom dialog whose three NumberPickers
 * fill in cascade: the chosen province fills the cities, and the chosen city fills the counties.
 * Each column starts on the default name or code, or on index 0, and an empty column shows one
 * blank row. Changing a province or city refills the columns below it from their first entry. OK
 * reads the current three, puts empty entities in place of missing ones, dismisses the dialog and
 * then calls the listener.
 */
public class AddressPicker {

    protected final Activity activity;
    private List<ProvinceEntity> mData;
    private String mDefaultProvince = "", mDefaultCity = "", mDefaultCounty = "";
    private OnAddressPickedListener mListener;
    private Dialog mDialog;
    private NumberPicker mProvinceView, mCityView, mCountyView;

    public AddressPicker(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<ProvinceEntity> data) {
        mData = data;
    }

    /** Opens on the named province / city / county (names or codes); unknown ones fall back to the first. */
    public void setDefaultValue(String province, String city, String county) {
        mDefaultProvince = province == null ? "" : province;
        mDefaultCity = city == null ? "" : city;
        mDefaultCounty = county == null ? "" : county;
    }

    public void setOnAddressPickedListener(OnAddressPickedListener listener) {
        mListener = listener;
    }

    private List<ProvinceEntity> data() {
        if (mData == null) mData = loadAsset("china_address.json");
        return mData;
    }

    private List<ProvinceEntity> loadAsset(String name) {
        List<ProvinceEntity> list = new ArrayList<>();
        try (InputStream in = activity.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            JSONArray provinces = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < provinces.length(); i++) {
                JSONObject p = provinces.getJSONObject(i);
                ProvinceEntity province = new ProvinceEntity(p.optString("code"), p.optString("name"));
                JSONArray cities = p.optJSONArray("cityList");
                for (int j = 0; cities != null && j < cities.length(); j++) {
                    JSONObject c = cities.getJSONObject(j);
                    CityEntity city = new CityEntity(c.optString("code"), c.optString("name"));
                    JSONArray areas = c.optJSONArray("areaList");
                    for (int k = 0; areas != null && k < areas.length(); k++) {
                        JSONObject a = areas.getJSONObject(k);
                        city.getCountyList().add(new CountyEntity(a.optString("code"), a.optString("name")));
                    }
                    province.getCityList().add(city);
                }
                list.add(province);
            }
        } catch (Exception e) {
            // no address data shipped: the columns stay empty
        }
        return list;
    }

    private static int find(List<?> list, String wanted) {
        for (int i = 0; i < list.size(); i++) {
            Object o = list.get(i);
            String name = o instanceof ProvinceEntity ? ((ProvinceEntity) o).getName() : o instanceof CityEntity ? ((CityEntity) o).getName() : ((CountyEntity) o).getName();
            String code = o instanceof ProvinceEntity ? ((ProvinceEntity) o).getCode() : o instanceof CityEntity ? ((CityEntity) o).getCode() : ((CountyEntity) o).getCode();
            if (wanted.equals(name) || wanted.equals(code)) return i;
        }
        return 0;
    }

    private static void fill(NumberPicker picker, List<?> items, int selected) {
        picker.setDisplayedValues(null);
        if (items.isEmpty()) {
            picker.setMinValue(0);
            picker.setMaxValue(0);
            picker.setDisplayedValues(new String[]{""});
            return;
        }
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) names[i] = String.valueOf(items.get(i));
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(Math.max(0, Math.min(selected, names.length - 1)));
        picker.setWrapSelectorWheel(false);
    }

    private ProvinceEntity province() {
        List<ProvinceEntity> d = data();
        return d.isEmpty() ? null : d.get(mProvinceView.getValue());
    }

    private CityEntity city() {
        ProvinceEntity p = province();
        return p == null || p.getCityList().isEmpty() ? null : p.getCityList().get(Math.min(mCityView.getValue(), p.getCityList().size() - 1));
    }

    private CountyEntity county() {
        CityEntity c = city();
        return c == null || c.getCountyList().isEmpty() ? null : c.getCountyList().get(Math.min(mCountyView.getValue(), c.getCountyList().size() - 1));
    }

    private void fillCities(String defaultCity, String defaultCounty) {
        ProvinceEntity p = province();
        List<CityEntity> cities = p == null ? new ArrayList<CityEntity>() : p.getCityList();
        fill(mCityView, cities, find(cities, defaultCity));
        fillCounties(defaultCounty);
    }

    private void fillCounties(String defaultCounty) {
        CityEntity c = city();
        List<CountyEntity> counties = c == null ? new ArrayList<CountyEntity>() : c.getCountyList();
        fill(mCountyView, counties, find(counties, defaultCounty));
    }

    public void show() {
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = text(activity.getString(android.R.string.cancel));
        TextView ok = text(activity.getString(android.R.string.ok));
        bar.addView(cancel);
        bar.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(ok);
        panel.addView(bar);
        LinearLayout columns = new LinearLayout(activity);
        mProvinceView = new NumberPicker(activity);
        mCityView = new NumberPicker(activity);
        mCountyView = new NumberPicker(activity);
        for (NumberPicker p : new NumberPicker[]{mProvinceView, mCityView, mCountyView}) {
            p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // dark words on the white panel, whatever the theme's text colour
            if (android.os.Build.VERSION.SDK_INT >= 29) p.setTextColor(Color.BLACK);
            columns.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        panel.addView(columns);
        fill(mProvinceView, data(), find(data(), mDefaultProvince));
        fillCities(mDefaultCity, mDefaultCounty);
        mProvinceView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCities("", "");
            }
        });
        mCityView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCounties("");
            }
        });
        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(panel);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProvinceEntity p = province();
                CityEntity c = city();
                CountyEntity k = county();
                dismiss();
                if (mListener != null) {
                    mListener.onAddressPicked(p != null ? p : new ProvinceEntity(), c != null ? c : new CityEntity(),
                            k != null ? k : new CountyEntity());
                }
            }
        });
        mDialog.show();
    }

    private TextView text(String s) {
        TextView tv = new TextView(activity);
        tv.setText(s);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(16);
        int pad = Math.round(14 * activity.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    public void dismiss() {
        if (mDialog != null) mDialog.dismiss();
    }
}

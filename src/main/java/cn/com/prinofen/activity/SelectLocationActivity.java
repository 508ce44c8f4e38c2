/*
 * Lets the user drill down from country to province to city using the world_country_province_city
 * XML resource. It builds a dotted location code, sends it to the server through sendAction, and
 * returns it as the activity result. All steps run on the main thread through mHandler. A load
 * message fills one of three lists and sets mStatus, then WHAT_UPDATE_LIST_VIEW rebuilds the
 * adapter and tap handler for that level. The chosen codes are shared by the handler, the tap
 * listener, onBackPressed and the XML queries. Every list row is a String[] of {name, code}, read
 * from attributes 0 and 1 of an XML tag.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.fetionyh.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 选择地区的activity
 *
 */
public class SelectLocationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag passed to PrinofenLog when XML parsing fails.
     */
    private final String                 fTag = "SelectLocationActivity";
    /**
     * 选择地区的code
     */
    public static final String           ACTIVITY_RESULT_LOCATION_CODE = "ACTIVITY_RESULT_LOCATION_CODE";

    /**
     * These hold the code picked at each level and start empty. Each value is element [1] of the
     * tapped row. Picking a country clears the province and city codes.
     */
    private String                       mCountryCode                  = "";
    private String                       mProvinceCode                 = "";
    private String                       mCityCode                     = "";

    /**
     * Levels that decide which list is shown, which title is used, and what a tap or Back does.
     */
    private final static int             STATUS_COUNTRY    = 1;
    private final static int             STATUS_PROVINCE   = 2;
    private final static int             STATUS_CITY       = 3;
    /**
     * This field is static, so its value is shared by every instance. A successful country load
     * sets it back to STATUS_COUNTRY.
     */
    private static int                   mStatus                       = STATUS_COUNTRY;

    /**
     * Message codes for mHandler. Codes 1 to 4 load a level, and code 10 redraws the list for the
     * current mStatus.
     */
    private final static int             WHAT_GET_COUNTRY_NAMES_AND_CODES = 1;
    private final static int             WHAT_GET_PROVINCE_NAMES_AND_CODES = 2;
    private final static int             WHAT_GET_CITY_NAMES_AND_CODES = 3;
    /**
     * Used when the chosen country has no provinces, so cities are searched directly under the
     * country.
     */
    private final static int             WHAT_GET_CITY_NAMES_AND_CODES_NO_PROVINCE = 4;
    private final static int             WHAT_UPDATE_LIST_VIEW = 10;

    private ProgressDialogF              mProgressDialog;
    private List<String[]>               mProvinceList;
    private List<String[]>               mCityList;
    private List<String[]>               mCountryList;
    private ListView                     mListView;
    /**
     * The final dotted code. It is sent to the server and put in the result intent.
     */
    private String                       mLocationCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectprovince);
        mProgressDialog = new ProgressDialogF(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialog) {

            }
        });
        mTitleTextView.setText(R.string.activity_select_country_title);
        mListView = (ListView) findViewById(R.id.listview_id_provincelist);
        // Starts the flow. The message is handled after onCreate returns, on the main looper.
        mHandler.sendEmptyMessage(WHAT_GET_COUNTRY_NAMES_AND_CODES);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * every case below runs on the UI thread and may touch views.
     */
    private final Handler mHandler = new Handler() {
        public final void handleMessage(Message message) {

            switch (message.what) {

                case WHAT_GET_COUNTRY_NAMES_AND_CODES:
                    mCountryList = getCountryList();
                    // If the list is empty, no redraw is sent and the list stays blank.
                    if (mCountryList != null && mCountryList.size() > 0) {
                        mStatus = STATUS_COUNTRY;
                        mHandler.sendEmptyMessage(WHAT_UPDATE_LIST_VIEW);
                    }
                    break;
                // 下一页为省份
                case WHAT_GET_PROVINCE_NAMES_AND_CODES:
                    // getAreaNameAndCodeMapList always returns a list, never null. An empty list
                    // means the country has no Province tags, so the flow falls through to a city
                    // search under the country alone.
                    mProvinceList = getProvinceList();
                    if (null != mProvinceList) {
                        if (mProvinceList.size() > 0) {
                            mStatus = STATUS_PROVINCE;
                            mHandler.sendEmptyMessage(WHAT_UPDATE_LIST_VIEW);
                        } else if (mProvinceList.size() == 0){
                              mHandler.sendEmptyMessage(WHAT_GET_CITY_NAMES_AND_CODES_NO_PROVINCE);
                        }
                    }
                    break;
                case WHAT_GET_CITY_NAMES_AND_CODES:
                    // If the province has no cities, nothing is redrawn and the screen stays at
                    // the province level.
                    mCityList = getCityList(true);
                    if (null != mCityList) {
                        if (mCityList.size() > 0) {
                            mStatus = STATUS_CITY;
                            mHandler.sendEmptyMessage(WHAT_UPDATE_LIST_VIEW);
                        }
                    }
                    break;
                case WHAT_GET_CITY_NAMES_AND_CODES_NO_PROVINCE:
                    mCityList = getCityList(false);
                    if (null != mCityList) {
                        if (mCityList.size() > 0) {
                            mStatus = STATUS_CITY;
                            mHandler.sendEmptyMessage(WHAT_UPDATE_LIST_VIEW);
                        } else {
                            // The country has neither provinces nor cities, so the code is the
                            // country code plus a dot. For example, "AA" gives "AA.".
                            mLocationCode = mCountryCode + ".";
                            sendToServer(mLocationCode);
                            // Sets the result and finishes right away, without waiting for the
                            // server reply that showHint handles.
                            returnLocation();
                        }
                    }
                    break;
                case WHAT_UPDATE_LIST_VIEW:
                    // A fresh adapter is built on each redraw. The title and the list both come
                    // from mStatus.
                    LocationListAdapter adapter = new LocationListAdapter();

                    if (mStatus == STATUS_COUNTRY) {
                        mTitleTextView.setText(R.string.activity_select_country_title);
                        adapter.setLocationList(mCountryList);
                    } else if (mStatus == STATUS_PROVINCE) {
                        mTitleTextView.setText(R.string.activity_selectprovince_title);
                        adapter.setLocationList(mProvinceList);
                    } else if (mStatus == STATUS_CITY) {
                        mTitleTextView.setText(R.string.activity_select_city_title);
                        adapter.setLocationList(mCityList);
                    }
                    mListView.setAdapter(adapter);

                    // The listener is set again on each redraw and reads mStatus at tap time, so
                    // one anonymous listener serves every level.
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                                long id) {
                            if (mStatus == STATUS_COUNTRY) {
                                // The adapter item is the row's String[]; index 1 is the code.
                                mCountryCode = ((String[]) mListView.getAdapter().getItem(position))[1];
                                mProvinceCode = "";
                                mCityCode = "";
                                // Clearing the lower codes stops codes from an earlier pass, after
                                // Back, from leaking into the built code.
                                mHandler.sendEmptyMessage(WHAT_GET_PROVINCE_NAMES_AND_CODES);
                            } else if (mStatus == STATUS_PROVINCE) {
                                mProvinceCode = ((String[]) mListView.getAdapter().getItem(position))[1];
                                mHandler.sendEmptyMessage(WHAT_GET_CITY_NAMES_AND_CODES);
                            } else if (mStatus == STATUS_CITY) {
                                mCityCode = ((String[]) mListView.getAdapter().getItem(position))[1];
                                // Built as country.province.city. For example, "CN", "P1" and "C1"
                                // give "CN.P1.C1.". With no province, the country fills the middle
                                // slot: "AA", "" and "C1" give "AA.AA.C1.".
                                String locationCode = mCountryCode + "." +
                                        (TextUtils.isEmpty(mProvinceCode)
                                                ? mCountryCode
                                                : mProvinceCode) + "."
                                        + mCityCode + ".";
                                // For CN, a province that matches an entry of
                                // select_location_special_code replaces the whole code with that
                                // entry plus a dot. The loop does not break, so the last match
                                // wins.
                                if (mCountryCode.equals("CN")) {
                                    String[] codeSpecial = getResources().getStringArray(R.array.select_location_special_code);
                                    for (int i = 0; i < codeSpecial.length; i++) {
                                        if (mProvinceCode.equals(codeSpecial[i])) {
                                            locationCode = codeSpecial[i] + ".";
                                        }
                                    }
                                }
                                mLocationCode = locationCode;
                                sendToServer(mLocationCode);
                                returnLocation();
                            }
                        }

                    });
                    break;
            }

        };
    };

    /**
     * Back moves up one level instead of leaving, except at the country level. From the city
     * level, it goes to the province level only when the province list had entries; a country
     * without provinces reached cities directly, so Back returns to the country level. The redraw
     * message is sent in every branch.
     */
    public void onBackPressed() {
        if (mStatus == STATUS_COUNTRY) {
            super.onBackPressed();
        } else if (mStatus == STATUS_PROVINCE) {
            mStatus = STATUS_COUNTRY;
        } else if (mStatus == STATUS_CITY) {
            if (mProvinceList != null) {
                if (mProvinceList.size() > 0) {
                    mStatus = STATUS_PROVINCE;
                } else {
                    mStatus = STATUS_COUNTRY;
                }
            }
        }
        mHandler.sendEmptyMessage(WHAT_UPDATE_LIST_VIEW);
    }

    /**
     * Adapter over {name, code} rows. Each row shows the name at index 0.
     */
    class LocationListAdapter extends BaseAdapter {

        private List<String[]> mLocationNameList;
        private TextView       provinceNameTextView;
        private View           view;

        public void setLocationList(List<String[]> locationNameList) {
            // Keeps the list reference it is given; it does not make a copy.
            mLocationNameList = locationNameList;
            view = getLayoutInflater().inflate(R.layout.item_selectprovince, null);
            provinceNameTextView = (TextView) view.findViewById(R.id.textview_selectprovince_listitem_provincename);
        }

        @Override
        public int getCount() {
            // A null list gives zero rows, so getView is not called for a list that was never set.
            return null != mLocationNameList ? mLocationNameList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null != mLocationNameList ? mLocationNameList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ViewHolder pattern: a row is inflated only when none is recycled, and its TextView
            // is cached in the tag. Both branches set the text, because a recycled row still shows
            // the text of its previous position.
            if (convertView == null) {
                convertView = LayoutInflater.from(SelectLocationActivity.this).inflate(
                        R.layout.item_selectprovince, null);
                ViewHolder holder = new ViewHolder();
                holder.nameTextView = (TextView) convertView
                        .findViewById(R.id.textview_selectprovince_listitem_provincename);
                holder.nameTextView.setText(mLocationNameList.get(position)[0]);
                convertView.setTag(holder);
            } else {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                holder.nameTextView.setText(mLocationNameList.get(position)[0]);
            }
            return convertView;
        }

        private final class ViewHolder {
            TextView nameTextView;
        }

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Returns mLocationCode to the caller under ACTIVITY_RESULT_LOCATION_CODE with RESULT_OK, then
     * closes the screen.
     */
    private void returnLocation() {
        Intent result = new Intent();
        result.putExtra(ACTIVITY_RESULT_LOCATION_CODE, mLocationCode);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    /**
     * With a network, it sends an action intent carrying the code and type value 5, and passes the
     * reply to showHint. Without a network, it only shows a failure toast and sends no request.
     */
    private void sendToServer(String locationCode) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_SET_USERINFO");
            intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SET_USERINFO_CONTENT", locationCode);
            intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SET_USERINFO_TYPE", 5);
            sendAction(intent, new ActionCallback() {
                @Override
                public final void onActionResult(Intent intent) {
                    showHint(intent);
                }
            });
        } else {
            ToastHelper.makeToast(this, "资料修改失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    private void showHint(Intent data) {
        // A status of 200 writes the code into the launching intent, sets RESULT_OK and finishes.
        // Any other status, or a missing one (read as -1), shows a failure toast.
        switch (data.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1)) {
            case 200:
                Intent resultData = this.getIntent();
                resultData.putExtra(SelectLocationActivity.ACTIVITY_RESULT_LOCATION_CODE, mLocationCode);
                setResult(Activity.RESULT_OK, resultData);
                finish();
                break;
            default:
                ToastHelper.makeToast(this, R.string.activity_editusername_toast_fail, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 得到地区id
     */
    private List<String[]> getCountryList() {
        // An empty code list selects country mode in getAreaNameAndCodeMapList.
        List<String> countryCodes = new ArrayList<String>();
        return getAreaNameAndCodeMapList(this, R.xml.world_country_province_city, countryCodes);
    }

    private List<String[]> getProvinceList() {
        // One code, the country, selects province mode.
        List<String> codes = new ArrayList<String>();
        codes.add(mCountryCode);
        return getAreaNameAndCodeMapList(this, R.xml.world_country_province_city, codes);
    }

    /**
     * With a province, it passes two codes to get the cities under that province. Without one,
     * getCityNameAndCodeMapList collects every city under the country, whatever its province.
     */
    private List<String[]> getCityList(boolean hasProvince) {
        List<String[]> cityNameAndCodeMapList;
        List<String> provinceCodes = new ArrayList<String>();
        // 选择了省，就检索省下所有市，否则直接检索国家下所有市
        if (hasProvince) {
            provinceCodes.add(mCountryCode);
            provinceCodes.add(mProvinceCode);
            cityNameAndCodeMapList = getAreaNameAndCodeMapList(this, R.xml.world_country_province_city, provinceCodes);
        } else {
            provinceCodes.add(mCountryCode);
            cityNameAndCodeMapList = getCityNameAndCodeMapList(this, R.xml.world_country_province_city, provinceCodes);
        }
        return cityNameAndCodeMapList;
    }

    /**
     * The mode depends on codes.size(): 0 gives countries, 1 gives the provinces of codes[0], and
     * 2 gives the cities of codes[1] within codes[0]. It walks the start tags in document order.
     * lastCountryCode and lastProvinceCode act as flags for being inside the chosen element: each
     * is set at a matching Country or Province tag and cleared at a non-matching one. A parse
     * error is logged, and the rows gathered so far are returned.
     */
    private List<String[]> getAreaNameAndCodeMapList(Context context, int id, List<String> codes) {
        List<String[]> areaNameAndCodeMapList = new ArrayList<String[]>();
        // String : 0.名称 1.值
        String lastCountryCode = "";
        String lastProvinceCode = "";
        // pecialCodes holds names and pecialCodesZIP holds codes, paired by index. Indexes 0 to 2
        // are read, so both arrays need at least three entries.
        String[] pecialCodes = getResources().getStringArray(
                R.array.select_location_special);
        String[] pecialCodesZIP = getResources().getStringArray(
                R.array.select_location_special_code);
        XmlResourceParser xmlResourceParser = context.getResources().getXml(id);

        try {
            while (xmlResourceParser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (xmlResourceParser.getEventType() == XmlResourceParser.START_TAG) {
                    String nodeName = xmlResourceParser.getName();
                    if (codes.size() == 0) {
                        if (nodeName.equals("Country")) {
                            // A country whose name attribute equals one of the first three special
                            // names is left out of the country list.
                            if (!xmlResourceParser.getAttributeValue(0).equals(pecialCodes[0])
                                    && !xmlResourceParser.getAttributeValue(0).equals(pecialCodes[1])
                                    && !xmlResourceParser.getAttributeValue(0).equals(pecialCodes[2])) {
                                areaNameAndCodeMapList.add(new String[] {
                                        xmlResourceParser.getAttributeValue(0),
                                        xmlResourceParser.getAttributeValue(1)});
                            }                            
                        }
                    } else if (codes.size() == 1) {
                        // 正在取省级内容
                        if (nodeName.equals("Country")) {
                            // Matches on attribute 1, the code, so the flag stays set for the
                            // Province tags that follow this Country tag.
                            if (xmlResourceParser.getAttributeValue(1).equals(codes.get(0))) {
                                lastCountryCode = codes.get(0);
                            } else {
                                lastCountryCode = "";
                            }
                        }

                        // Province tags without attributes are skipped, since attributes 0 and 1
                        // are read.
                        if (nodeName.equals("Province") && xmlResourceParser.getAttributeCount() > 0) {
                            // 如果通过限定条件，则说明此省的编码位于之前选的国家下，将其加入列表
                            if (!TextUtils.isEmpty(lastCountryCode)){
                                areaNameAndCodeMapList.add(new String[] {
                                    xmlResourceParser.getAttributeValue(0),
                                    xmlResourceParser.getAttributeValue(1)});
                            }
                        }
                    } else if (codes.size() == 2) {
                        String codeCountry = codes.get(0);

                        String codeProvince = codes.get(1);
                        if (nodeName.equals("Country")) {
                            if (xmlResourceParser.getAttributeValue(1).equals(codeCountry)) {
                                lastCountryCode = codeCountry;
                                // For CN with a special province, a single {name, code} row is
                                // added when the CN Country tag is reached, before any City tag.
                                if (codeCountry.equals("CN")){
                                    if (codeProvince.equals(pecialCodesZIP[0])) {
                                        areaNameAndCodeMapList.add(new String[] {
                                            pecialCodes[0], pecialCodesZIP[0]});
                                    } else if (codeProvince.equals(pecialCodesZIP[1])) {
                                        areaNameAndCodeMapList.add(new String[] {
                                                pecialCodes[1], pecialCodesZIP[1]});
                                    } else if (codeProvince.equals(pecialCodesZIP[2])) {
                                        areaNameAndCodeMapList.add(new String[] {
                                                pecialCodes[2], pecialCodesZIP[2]});
                                    }
                                }
                            } else {
                                lastCountryCode = "";
                            }
                        }

                        if (nodeName.equals("Province") && xmlResourceParser.getAttributeCount() > 0) {
                            if (xmlResourceParser.getAttributeValue(1).equals(codeProvince)) {
                                lastProvinceCode = codeProvince;
                            } else {
                                lastProvinceCode = "";
                            }
                        }

                        // Both flags must be set. For example, with codes [CN, P2] and the layout
                        // CN > P1 > A, P2 > B, the P1 tag clears the province flag, so A is
                        // skipped, and the P2 tag sets it, so B is added.
                        if (nodeName.equals("City") && xmlResourceParser.getAttributeCount() > 0) {
                            if (!TextUtils.isEmpty(lastCountryCode)
                                    && !TextUtils.isEmpty(lastProvinceCode)) {
                                areaNameAndCodeMapList.add(new String[] {
                                    xmlResourceParser.getAttributeValue(0),
                                    xmlResourceParser.getAttributeValue(1)});
                            }
                        }
                    }
                } else if (xmlResourceParser.getEventType() == XmlResourceParser.END_TAG) {
                } else if (xmlResourceParser.getEventType() == XmlResourceParser.TEXT) {
                }
                // Advances to the next parser event. Without this, the loop would never reach
                // END_DOCUMENT.
                xmlResourceParser.next();
            }
        } catch (XmlPullParserException e) {
            if (PrinofenLog.enabled) {
                PrinofenLog.error(this.fTag, e.getMessage());
            }
        } catch (IOException e) {
            if (PrinofenLog.enabled) {
                PrinofenLog.error(this.fTag, e.getMessage());
            }
        } finally {
            // Closes the parser on success and on a caught error alike.
            xmlResourceParser.close();
        }
        // The CN province list gets every special entry appended after the parsed provinces, so
        // those entries appear at the end of the list.
        if (codes.size() == 1 && !TextUtils.isEmpty(codes.get(0)) && codes.get(0).equals("CN")) {
            for (int i = 0; i < pecialCodesZIP.length; i++) {
                areaNameAndCodeMapList.add(new String[] {
                    pecialCodes[i], pecialCodesZIP[i] });
            }
        }
        return areaNameAndCodeMapList;
    }

    /**
     * Same walk as getAreaNameAndCodeMapList, in one-code mode only. It adds every City under the
     * matching Country and ignores Province tags; with no codes, it returns an empty list.
     */
    private List<String[]> getCityNameAndCodeMapList(Context context, int id, List<String> codes) {
        List<String[]> areaNameAndCodeMapList = new ArrayList<String[]>();
        // String : 0.名称 1.值
        String lastCountryCode = "";
        XmlResourceParser xmlResourceParser = context.getResources().getXml(id);
        try {
            while (xmlResourceParser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (xmlResourceParser.getEventType() == XmlResourceParser.START_TAG) {
                    String nodeName = xmlResourceParser.getName();
                    if (codes.size() == 0) {
                    } else if (codes.size() == 1) {
                        String codeCountry = codes.get(0);
                        if (nodeName.equals("Country")) {
                            if (nodeName.equals("Country")) {
                                // Matches the country on attribute 1, the code. A non-matching
                                // Country tag clears the flag, so cities of later countries are
                                // not added.
                                if (xmlResourceParser.getAttributeValue(1).equals(codeCountry)) {
                                    lastCountryCode = codeCountry;
                                } else {
                                    lastCountryCode = "";
                                }
                            }
                        }

                        // Only City tags with attributes are taken, and only after a matching
                        // Country tag.
                        if (nodeName.equals("City") && xmlResourceParser.getAttributeCount() > 0) {
                            if (!TextUtils.isEmpty(lastCountryCode)){
                                areaNameAndCodeMapList.add(new String[] {
                                    xmlResourceParser.getAttributeValue(0),
                                    xmlResourceParser.getAttributeValue(1)});
                            }
                        }
                    }
                } else if (xmlResourceParser.getEventType() == XmlResourceParser.END_TAG) {
                } else if (xmlResourceParser.getEventType() == XmlResourceParser.TEXT) {
                }
                xmlResourceParser.next();
            }
        } catch (XmlPullParserException e) {
            if (PrinofenLog.enabled) {
                PrinofenLog.error(this.fTag, e.getMessage());
            }
        } catch (IOException e) {
            if (PrinofenLog.enabled) {
                PrinofenLog.error(this.fTag, e.getMessage());
            }
        } finally {
            xmlResourceParser.close();
        }
        return areaNameAndCodeMapList;
    }
}

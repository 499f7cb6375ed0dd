/*
 * Lets the user search agency records by firm name, business scope, certificate number and up to
 * three areas, and shows the results as a paged list. Both the search button and load-more call
 * loadDataFromServer. It turns the inputs into "|"-separated query strings, fetches one page in an
 * AbThread task and appends that page to the adapter. The area picker popup stores the chosen
 * areas in selectedCitySet as "name;id" strings and copies them into mCity's text and tag, and the
 * request reads that tag. CurrentPageIndex is shared state: a search resets it to 1, and each full
 * page moves it forward.
 */
package com.zennelio.appliance.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbThread;
import com.ab.util.AbAppUtil;
import com.zennelio.appliance.R;
import com.zennelio.appliance.adapter.CityAdapter;
import com.zennelio.appliance.adapter.DataAssistangAgentAdapter;
import com.zennelio.appliance.adapter.ProvinceAdapter;
import com.zennelio.appliance.db.AreaDao;
import com.zennelio.appliance.global.Constant;
import com.zennelio.appliance.model.BaseModel;
import com.zennelio.appliance.model.CityModel;
import com.zennelio.appliance.model.ProvinceModel;
import com.zennelio.appliance.util.CommonJSONParser;
import com.zennelio.appliance.util.DateUtil;
import com.zennelio.appliance.webservice.WebService;
import com.example.afinal4listview.XListView;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 数据辅助模块 代理机构菜单
 * 
 */
public class DataAssistangAgentFragment extends BasicFragment implements View.OnClickListener,
        XListView.IXListViewListener, AdapterView.OnItemClickListener {

    private static final String TAG = "DataAssistangAgentFragment";

    /**
     * Host activity, cast in onCreate, so the host must be an AbActivity. It provides toasts, the
     * fragment manager and the context for the adapters and the area database.
     */
    private AbActivity mAbActivity;

    private XListView mListView;
    private PopupWindow mPopWindow;
    /**
     * Chosen areas as "name;id" strings, kept to three by the popup. The same reference is passed
     * to CityAdapter, so the popup and this fragment share one set.
     */
    private Set<String> selectedCitySet = new HashSet<String>();
    /**
     * Shows the chosen area names joined by ",". Its tag holds the matching ids joined by ";", or
     * "" or null when nothing is chosen, and the request reads the tag.
     */
    private TextView mCity;

    private View cityParent;

    private EditText keyWordFirmName;
    private EditText keyWordOperateRange;
    private EditText keyWordCertificateNumber;

    private Button mSearchBtn;
    private Button mClearBtn;

    private View mQueryRegionBtn;
    private View mQueryRegion;
    private View mExpandDirection;
    private View mTipsLable;// 没有数据显示lable
    private DataAssistangAgentAdapter mDataAssistangAgentAdapter;

    /**
     * Page number the next request asks for. A search sets it to 1, and each response that returns
     * a full page adds one.
     */
    private int CurrentPageIndex = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAbActivity = (AbActivity) getActivity();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_data_assis_agent;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        mDataAssistangAgentAdapter = new DataAssistangAgentAdapter(mAbActivity);
        // listView
        mListView = (XListView) rootView.findViewById(R.id.data_assistant_agent_listview);
        mListView.setXListViewListener(this);
        // Both pull gestures start off. Load-more is switched on only after a response returns a
        // full page.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setCloseInterpolator(new AccelerateInterpolator());
        mListView.setOpenInterpolator(new AccelerateInterpolator());
        mListView.setOnItemClickListener(this);
        mListView.setRefreshTime(DateUtil.getDateFormat("yyyy-MM-dd HH:mm:ss"));
        mListView.setAdapter(mDataAssistangAgentAdapter);

        mCity = (TextView) rootView.findViewById(R.id.city);
        // An empty tag means no area filter, so a search made before any area is picked sends an
        // empty area string.
        mCity.setTag("");

        // 地区父view
        cityParent = rootView.findViewById(R.id.city_parent_layout);
        cityParent.setOnClickListener(this);
        keyWordFirmName = (EditText) rootView.findViewById(R.id.key_word_FirmName);
        keyWordOperateRange = (EditText) rootView.findViewById(R.id.key_word_OperateRange);
        keyWordCertificateNumber = (EditText) rootView.findViewById(R.id.key_word_CertificateNumber);

        mSearchBtn = (Button) rootView.findViewById(R.id.search_btn);
        mSearchBtn.setOnClickListener(this);
        mClearBtn = (Button) rootView.findViewById(R.id.clear_btn);
        mClearBtn.setOnClickListener(this);

        mQueryRegion = rootView.findViewById(R.id.query_region);
        mQueryRegionBtn = rootView.findViewById(R.id.btn_query_region);
        mExpandDirection = rootView.findViewById(R.id.expand_direction);
        mQueryRegionBtn.setOnClickListener(this);

        mTipsLable = rootView.findViewById(R.id.tips_lable);
        rootView.findViewById(R.id.btn_clear_area).setOnClickListener(this);
    }

    /**
     * Pull-to-refresh is switched off in initView, so nothing is reloaded here.
     */
    @Override
    public void onRefresh() {
    }

    /**
     * Fetches the page at CurrentPageIndex, which the last full page already advanced, and appends
     * it to the current rows.
     */
    @Override
    public void onLoadMore() {
        // 加载服务器更多数据
        loadDataFromServer();

    }

    // 停止刷新或者加载
    private void onLoad() {
        // Runs on every response and when the network is down, so the list's indicators stop
        // whether or not a request was sent.
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == cityParent.getId()) {// 选择区域
            showPopupwindowMenu(cityParent);
        } else if (i == mQueryRegionBtn.getId()) {
            // 切换查询区域显示状态
            if ("false".equals(mQueryRegionBtn.getTag())) {
                mQueryRegionBtn.setTag("true");
                mQueryRegion.setVisibility(View.VISIBLE);
                mExpandDirection.setBackgroundResource(R.drawable.icon_up_arrow);
            } else {
                mQueryRegionBtn.setTag("false");
                mQueryRegion.setVisibility(View.GONE);
                mExpandDirection.setBackgroundResource(R.drawable.icon_down_arrow);
            }

        } else if (i == mSearchBtn.getId()) {// 搜索
            if (checkEnterParams()) {
                // A new search starts again from the first page, which also makes
                // loadDataFromServer clear the old rows and show the loading dialog.
                CurrentPageIndex = 1;
                loadDataFromServer();
            }
        } else if (i == mClearBtn.getId()) {// 清空数据
            clearData();
        } else if (i == R.id.btn_clear_area) {
            // A null tag affects the request the same way as "", because loadDataFromServer then
            // leaves the area string empty. Unlike the clear button, this keeps the keyword
            // fields.
            mCity.setTag(null);
            mCity.setText("");
            selectedCitySet.clear();
        }
    }

    /**
     * 清空数据
     */
    private void clearData() {
        mCity.setTag("");
        mCity.setText("");

        // 清空所有选择的城市
        selectedCitySet.clear();

        // 清空之条件选择框中的数据
        keyWordCertificateNumber.setText("");
        keyWordOperateRange.setText("");
        keyWordFirmName.setText("");

    }

    /**
     * 校验输入条件
     */
    private boolean checkEnterParams() {
        // Always passes, so every search click reaches loadDataFromServer.
        return true;
    }

    /**
     * 地区选择
     * 
     * @param referenceView
     */
    private void showPopupwindowMenu(View referenceView) {
        final List<ProvinceModel> dataList;
        // Provinces come from the local AreaDao. The first province's cities fill the city list
        // when the popup opens, so the list must hold at least one province.
        dataList = new AreaDao(mAbActivity).getAllProvincesData();
        View view =
                LayoutInflater.from(mAbActivity).inflate(R.layout.popup_seach_city_layout, null);
        ListView listView1 = (ListView) view.findViewById(R.id.city_listview);
        ListView gvProvinces = (ListView) view.findViewById(R.id.provinces_listview);

        final ProvinceAdapter provinceAdapter;
        // The city adapter receives the same selectedCitySet reference, so picks made in this
        // popup and in earlier ones share one set.
        final CityAdapter cityAdapter = new CityAdapter(mAbActivity, selectedCitySet);
        cityAdapter.setCityList(dataList.get(0).getCityList());
        listView1.setAdapter(cityAdapter);
        provinceAdapter = new ProvinceAdapter(mAbActivity);
        provinceAdapter.setProvinceList(dataList);
        gvProvinces.setAdapter(provinceAdapter);
        gvProvinces.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the tapped province and swaps in its cities. Picks made under other
                // provinces stay in the set.
                provinceAdapter.setSelectedPosition(position);
                cityAdapter.setCityList(dataList.get(position).getCityList());
                cityAdapter.notifyDataSetChanged();
                provinceAdapter.notifyDataSetChanged();
            }
        });

        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CityModel model = (CityModel) cityAdapter.getItem(position);
                String cityInfo = model.getmAreaName() + ";" + model.getmAreaID();
                if (!selectedCitySet.contains(cityInfo)) {
                    // Picking an entry whose id contains "--" first removes every entry of the
                    // current city list from the set. Picking any other entry removes only the
                    // "--" entries of that list.
                    if (model.getmAreaID().contains("--")) {
                        // 移出所有的市
                        for (int i = 0; i < cityAdapter.getCount(); i++) {
                            CityModel cityModel = (CityModel) cityAdapter.getItem(i);
                            selectedCitySet.remove(cityModel.getmAreaName() + ";" + cityModel.getmAreaID());
                        }
                    } else {
                        // 移出包含"--"的数据也就是省
                        for (int i = 0; i < cityAdapter.getCount(); i++) {
                            CityModel cityModel = (CityModel) cityAdapter.getItem(i);
                            if (cityModel.getmAreaID().contains("--")) {
                                selectedCitySet.remove(cityModel.getmAreaName() + ";" + cityModel.getmAreaID());
                            }
                        }
                    }
                    // The limit is checked after those removals. Example: three areas are chosen,
                    // two of them under this province, and the user picks its "--" entry. Removing
                    // the two leaves one, so the add goes ahead and the set ends at two.
                    if (selectedCitySet.size() == 3) {// 只能选择三个
                        mAbActivity.showToast("已经选择3个地区，不能多于3个");
                        return;
                    }
                    selectedCitySet.add(cityInfo);
                } else {
                    selectedCitySet.remove(cityInfo);
                }
                cityAdapter.notifyDataSetChanged();
                // Rebuilds the label and tag from the whole set. For {"A;1", "B;2"} the loop
                // builds "A,B," and "1;2;", and cutting the trailing separator gives "A,B" and
                // "1;2". A HashSet has no fixed order, so the names can appear in any order.
                if (!selectedCitySet.isEmpty()) {
                    StringBuffer nameStr = new StringBuffer();
                    StringBuffer idStr = new StringBuffer();
                    for (String str : selectedCitySet) {
                        nameStr.append(str.split(";")[0]);
                        idStr.append(str.split(";")[1]);
                        nameStr.append(",");
                        idStr.append(";");
                    }
                    mCity.setText(nameStr.toString().substring(0, nameStr.toString().length() - 1));
                    mCity.setTag(idStr.toString().substring(0, idStr.toString().length() - 1));
                } else {
                    mCity.setText("");
                    mCity.setTag("");
                }

            }
        });
        // 创建一个PopupWindow
        // 参数1：contentView 指定PopupWindow的内容
        // 参数2：width 指定PopupWindow的width
        // 参数3：height 指定PopupWindow的height
        mPopWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

        mPopWindow.setFocusable(true); // 设置PopupWindow可获得焦点
        mPopWindow.setOutsideTouchable(false); // 设置非PopupWindow区域不可触摸
        // 需要设置一下此参数，点击外边可消失
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());

        // 在referenceView的正下方显示
        mPopWindow.showAsDropDown(referenceView, 0, 0);
        // 设置PopupWindow退出事件
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            // Nothing is done on dismiss, because each city tap has already written the selection
            // to mCity.
            @Override
            public void onDismiss() {

            }
        });
        // 设置动画效果
        mPopWindow.setAnimationStyle(R.style.popupwindowAnimation);

        // 刷新状态
        mPopWindow.update();

        // 设置PopupWindow触摸点击事件
        mPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves each touch to the popup's default handling.
                return false;
            }
        });

    }

    /**
     * Tapping a result row does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 分页获取数据
     */
    protected void loadDataFromServer() {
        // With no network the request is skipped, but onLoad still runs so a load-more the user
        // started stops.
        if (!AbAppUtil.isNetworkAvailable(mAbActivity)) {
            mAbActivity.showToast("网络异常，请检查网络！");
            onLoad();
            return;
        }

        // 查询条件
        String strAreaName = "";
        // Replaces each ";" between ids with "|" and strips "--", so a tag "11;22--" becomes
        // "11|22". A null tag leaves the area string empty.
        if (mCity.getTag() != null) {
            strAreaName = mCity.getTag().toString().replace(";", "|").replace("--", "");
        }
        final String AreaName = strAreaName;
        // Commas, full-width commas and spaces each become "|", so "abc def,ghi" is sent as
        // "abc|def|ghi". Each space gets its own "|", so two spaces give "||".
        final String FirmName = keyWordFirmName.getText().toString().replace(",", "|").replace("，", "|").replace(" ", "|");
        final String OperateRange = keyWordOperateRange.getText().toString().replace(",", "|").replace("，", "|").replace(" ", "|");
        final String CertificateNumber = keyWordCertificateNumber.getText().toString().replace(",", "|").replace("，", "|")
                .replace(" ", "|");

        AbThread mAbTaskThread = new AbThread();
        final LoadingFragment loadingFragment = new LoadingFragment();
        // Only the first page clears the old rows and shows the blocking loading dialog. Later
        // pages are appended under the list's own load-more indicator.
        if (CurrentPageIndex == 1) {
            mDataAssistangAgentAdapter.dataList.clear();
            loadingFragment.setLoadMessage("正在加载中\n请稍后");
            loadingFragment.show(mAbActivity.getSupportFragmentManager(), "DataAssistangAgentFragment");
        }
        final AbTaskItem item = new AbTaskItem();
        item.listener = new AbTaskListener() {
            // Set by get() to the parsed response and read by update(), which expects it to be
            // set.
            BaseModel dataModel = null;

            @Override
            public void update() {
                onLoad();
                if (CurrentPageIndex == 1) {
                    // Dismissed with state loss allowed, so the call does not throw if the host
                    // has already saved its state.
                    loadingFragment.dismissAllowingStateLoss();
                }
                // A ret of "1" means success. Any other value shows the server's message and
                // leaves the rows as they were, apart from the page-1 clear already done.
                if ("1".equals(dataModel.getRet())) {
                    // 请求成功
                    if (dataModel.getData() != null) {

                        List<Map<String, Object>> dataList = (List<Map<String, Object>>) dataModel.getData();
                        // A successful response collapses the query panel, and the tag goes back
                        // to "false" so the toggle stays in step with it.
                        mQueryRegionBtn.setTag("false");
                        mQueryRegion.setVisibility(View.GONE);
                        mExpandDirection.setBackgroundResource(R.drawable.icon_down_arrow);
                        // A short page marks the end. If page_size were 20, a 20-row page would
                        // enable load-more and advance the page, while a 12-row page would switch
                        // it off. Results that end on an exact page take one more request, which
                        // comes back short, to reach that state.
                        if (dataList.size() < Constant.page_size) {// 数据无更多
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                            CurrentPageIndex++;
                        }
                        mDataAssistangAgentAdapter.dataList.addAll(dataList);
                    }
                } else {
                    // 请求失败
                    mAbActivity.showToast(dataModel.getMsg());
                }
                mDataAssistangAgentAdapter.notifyDataSetChanged();
                // The empty-state label follows the adapter count, so it also shows when page 1
                // fails, since those rows were cleared before the request.
                if (mDataAssistangAgentAdapter.getCount() > 0) {
                    mTipsLable.setVisibility(View.GONE);
                } else {
                    mTipsLable.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void get() {
                // Reads CurrentPageIndex when the task runs, so it includes any increment from the
                // previous response, and sends page_size as the page length.
                String jsonStr = WebService.DataGetCompanyAgencyList(FirmName, OperateRange, CertificateNumber, AreaName,
                        CurrentPageIndex, Constant.page_size);
                dataModel = new BaseModel(CommonJSONParser.parse(jsonStr.toString()));
            }
        };
        // get() makes the service call and fills dataModel, then update() applies it to the list
        // and views.
        mAbTaskThread.execute(item);

    }
}

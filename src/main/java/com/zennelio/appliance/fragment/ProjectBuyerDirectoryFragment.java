/*
 * Lists the buyers from the host ProjectAnalysisDetailActivity's "BidPurchases" value, one entry
 * per line. Once the page is prepared and visible, lazyLoad splits the value on CRLF and hands the
 * lines to a new CommonTextAdapter.
 */
package com.zennelio.appliance.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zennelio.appliance.R;
import com.zennelio.appliance.activity.ProjectAnalysisDetailActivity;
import com.zennelio.appliance.adapter.CommonTextAdapter;

import java.util.Arrays;
import java.util.List;

public class ProjectBuyerDirectoryFragment extends BasicFragment {
	private static final String TAG = "ProjectBuyerDirectoryFragment";
	private ProjectAnalysisDetailActivity mAbActivity;
	private ListView mListView;
	private String mInfoId;

	/** The system re-creates the page through this one; its data comes from the host. */
	public ProjectBuyerDirectoryFragment() {
	}

	public ProjectBuyerDirectoryFragment(String typeCode) {
		mInfoId = typeCode;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAbActivity = (ProjectAnalysisDetailActivity) getActivity();
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_buyer_directory_layout;
	}

	@Override
	protected void lazyLoad() {
		if (isPrepared && isVisible) {
			// A new adapter is created on each pass, so showing the page again replaces the rows
			// instead of adding to them.
			CommonTextAdapter adapter = new CommonTextAdapter(mAbActivity);
			mListView.setAdapter(adapter);
			if (mAbActivity.getDataMap() != null) {
				String Remark = String.valueOf(mAbActivity.getDataMap()
						.get("BidPurchases"));
				// A missing key yields the four-character text "null", which passes this check and
				// shows as one row.
				if (Remark.length() > 0) {
					// For example, "A\r\nB\r\n" becomes ["A", "B"], because split drops trailing
					// empty strings. Lines that end in a bare "\n" are not split.
					String strArr[] = Remark.split("\r\n");
					List<String> list = Arrays.asList(strArr);
					adapter.setDataList(list);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		mListView = (ListView) rootView.findViewById(R.id.buyer_directory_listview);
	}
}

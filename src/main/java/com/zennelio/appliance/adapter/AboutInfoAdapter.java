/*
 * Binds a list of string-keyed maps to rows that show a title, a time and a type label. Rows are
 * reused through a holder kept in each view's tag. The constructor keeps the caller's list itself,
 * not a copy, so later changes to it appear once the list is redrawn. getView reads each row's map
 * by position and writes the three text fields.
 */
package com.zennelio.appliance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennelio.appliance.R;

import java.util.List;
import java.util.Map;

public class AboutInfoAdapter extends BaseAdapter {

    private Context mContext = null;

    // Data
    private List<Map<String, Object>> dataList;

    // Other
    private android.view.LayoutInflater mInflater;

    public AboutInfoAdapter(Context context,
                            List<Map<String, Object>> dataList) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.dataList = dataList;
    }

    public int getCount() {
        // A null list counts as empty, so a list view given no data shows no rows instead of
        // failing.
        return dataList != null ? dataList.size() : 0;
    }

    public Object getItem(int position) {
        return dataList.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so only the position identifies a row.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewCache = null;
        // Only a fresh row is inflated and searched for its three text views. A recycled row
        // already carries its holder in the tag, which is set just below.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.about_info_listview_item, null);

            viewCache = new ViewHold();
            viewCache.mInfoTitle = (TextView) convertView.findViewById(R.id.info_title);
            viewCache.mReleaseTime = (TextView) convertView.findViewById(R.id.release_time);
            viewCache.mInformationType = (TextView) convertView.findViewById(R.id.information_type);

            convertView.setTag(viewCache);
        }
        Map<String, Object> m  = dataList.get(position);

        viewCache = (ViewHold) convertView.getTag();
        // String.valueOf turns a missing key into the text "null" instead of throwing.
        // Concatenation with the label does the same for InfoType.
        viewCache.mInfoTitle.setText(String.valueOf(m.get("InfoTitle")));
        viewCache.mReleaseTime.setText(String.valueOf(m.get("InfoTime")));
        viewCache.mInformationType.setText("类型：" + m.get("InfoType"));

        // Clears any selected state a recycled row may carry over from the position it showed
        // before.
        convertView.setSelected(false);
        return convertView;
    }

    private static class ViewHold {
        private TextView mInfoTitle;
        private TextView mReleaseTime;
        private TextView mInformationType; // 资讯类型
    }
}

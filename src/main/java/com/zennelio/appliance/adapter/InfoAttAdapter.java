/*
 * Lists attachments with a type icon, a title and a download button, and starts a download when
 * that button is clicked. getView binds each row and stores its position on the button. onClick
 * reads that row's title and path and builds the target file inside the folder
 * DownloadService.getAttpath returns. It then starts DownloadService with the URL and target path
 * unless isServiceRun finds the service already running.
 */
package com.zennelio.appliance.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.zennelio.appliance.R;
import com.zennelio.appliance.service.DownloadService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 
 * 类说明：附件列表 
 */
public class InfoAttAdapter extends BaseAdapter implements  View.OnClickListener {
	private Context mContext = null;
	
	public List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	private LayoutInflater mInflater;

	public InfoAttAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);

	}

	public int getCount() {
		return (dataList != null) ? dataList.size() : 0;
	}

	public List<Map<String, Object>> getDataList() {
		return dataList;
	}

	public void setDataList(List<Map<String, Object>> dataList) {
		this.dataList = dataList;
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHold viewCache = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.info_att_listview_item,	null);
			viewCache = new ViewHold();
			viewCache.mInfoAttName = (TextView) convertView
					.findViewById(R.id.att_name);
			viewCache.mBtnDownload = (TextView) convertView
					.findViewById(R.id.btn_download);
			viewCache.mAttType = (ImageView) convertView
					.findViewById(R.id.att_type);
			convertView.setTag(viewCache);
		}
		Map<String, Object> map = dataList.get(position);

		viewCache = (ViewHold) convertView.getTag();

		viewCache.mBtnDownload.setOnClickListener(this);

		viewCache.mBtnDownload.setTag(Integer.valueOf(position));

		// The button is clickable only when AttIsCanDownload reads "true"; both branches set it
		// because the view may be recycled.
		if ("true".equals(String.valueOf(map.get("AttIsCanDownload")))) {

			viewCache.mBtnDownload.setEnabled(true);

		} else {
			viewCache.mBtnDownload.setEnabled(false);

		}

		// Unknown or missing AttachType values fall back to the same icon as "其他".
		if ("标书".equals(String.valueOf(map.get("AttachType")))) {
			viewCache.mAttType
					.setBackgroundResource(R.drawable.icon_biaoshu);
		} else if ("目录".equals(String.valueOf(map.get("AttachType")))) {
			viewCache.mAttType.setBackgroundResource(R.drawable.icon_mulu);
		} else if ("其他".equals(String.valueOf(map.get("AttachType")))) {
			viewCache.mAttType.setBackgroundResource(R.drawable.icon_qita);
		} else{
			viewCache.mAttType.setBackgroundResource(R.drawable.icon_qita);
		}
		viewCache.mInfoAttName.setText(String.valueOf(map.get("AttTitle")));

		// Clears any selected state left on a recycled row.
		convertView.setSelected(false);
		return convertView;
	}

	private static class ViewHold {
		private TextView mInfoAttName;

		private TextView mBtnDownload;
		
		private ImageView mAttType;

	}

	@Override
	public void onClick(View v) {
		int posistion = ((Integer) v.getTag()).intValue();

		Map<String, Object> map = (Map<String, Object>) getItem(posistion);
		String attName = String.valueOf(map.get("AttTitle"));
		String attDownloadPath = String.valueOf(map.get("AttPath"));
		// The null check is needed because String.valueOf turns a missing path into the text
		// "null", which would pass the empty-string test.
		if (map.get("AttPath") != null && !"".equals(attDownloadPath)) {
			// Each "%%" in the stored path is turned into a space before it is used as the URL.
			attDownloadPath = attDownloadPath.replace("%%", " ");
			String attFolder = DownloadService.getAttpath();
			File attFile = new File(attFolder
					+ attName);
			// The target is the folder string joined directly to the title, so a title such as
			// "../x" would resolve outside the folder; such titles get the same toast as an empty
			// path.
			if (!isInsideFolder(attFolder, attFile)) {
				((AbActivity) mContext).showToast("附件下载地址错误！");
				return;
			}
			// An older copy is deleted so the download writes a new file; it is kept while a
			// running DownloadService means no download starts.
			if (attFile.exists() && !isServiceRun(mContext)) {

				attFile.delete();

			}

			// While the service runs, a click does nothing and shows no message.
			if (!isServiceRun(mContext)) {
				// 启动附件下载服务
				Intent intent = new Intent();
				intent.setClass(mContext, DownloadService.class);
				// DownloadService receives the source under "URL" and the destination file path
				// under "APK_SDPATH".
				intent.putExtra("URL", attDownloadPath);
				intent.putExtra("APK_SDPATH", attFile.getPath());
				mContext.startService(intent);

			}
		} else {
			((AbActivity) mContext).showToast("附件下载地址错误！");

		}

	}

	private static boolean isInsideFolder(String folder, File file) {
		try {
			String base = new File(folder).getCanonicalPath();
			// The trailing separator keeps a sibling folder with a longer name from matching: for
			// base /a/att, the file /a/attx/f does not start with /a/att/.
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			// A path that cannot be resolved to a canonical form is treated as outside the folder.
			return false;
		}
	}

	/**
	 * 判断下载服务是否正在运行
	 */
	public boolean isServiceRun(Context context) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 50 running services are examined, and each class name is printed to
		// standard output during the scan.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(50);

		for (ActivityManager.RunningServiceInfo info : serviceList) {

			System.out.println(info.service.getClassName());
			if (info.service.getClassName().equals(
					DownloadService.class.getName())) {
				isRunning = true;
				break;
			}

		}

		return isRunning;
	}

}

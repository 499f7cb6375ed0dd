/*
 * Keeps ResultRecords in a JSON array in a private app file, plus a separate send list held only
 * in memory. Each add runs under the instance lock: it reloads the file into `mListResultRec`,
 * appends, and rewrites the whole file, so the file, not the list, is the source of truth.
 * setContext must be called before any method that touches the file.
 */
package com.qualevel.beacon.service.module;

import android.content.Context;

import com.qualevel.beacon.service.vo.ResultRecord;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONTokener;

public class ResultCache {

	private static ResultCache sMe = new ResultCache();

	/**
	 * Opened by name through openFileInput and openFileOutput, so it lives in the app's private
	 * files directory.
	 */
	private final String mTempFile = "atlasRR.tmp";

	private List<ResultRecord> mListResultRec;
	/**
	 * Never written to the file; its contents last only as long as this instance.
	 */
	private List<ResultRecord> mListResultRecSend;

	private Context mContext;

	public static ResultCache getInstance() {
		return sMe;
	}

	public ResultCache() {

		mListResultRec = new ArrayList<ResultRecord>();
		mListResultRecSend = new ArrayList<ResultRecord>();
	}

	/**
	 * Replaces `mListResultRec` with the file's contents. A missing file gives an empty list; a
	 * parse failure or a non-array value is printed, and the previous list is kept.
	 */
	private void readResults() {
		FileInputStream is = null;
		ByteArrayOutputStream bos = null;

		try {

			is = mContext.openFileInput(mTempFile);
			bos = new ByteArrayOutputStream();

			int i = -1;

			byte[] buff = new byte[1024];
			try {
				// An IOException here stops the loop, and whatever bytes were read so far are
				// still parsed below.
				while ((i = is.read(buff)) != -1) {
					bos.write(buff, 0, i);
				}

			} catch (IOException e) {
				e.printStackTrace();
			}

			JSONTokener jsonParser = new JSONTokener(new String(bos.toByteArray(), "UTF-8"));

			JSONArray jsonArr = (JSONArray) jsonParser.nextValue();

			List<ResultRecord> lists = new ArrayList<ResultRecord>();

			for (int j = 0; j < jsonArr.length(); j++) {

				lists.add(new ResultRecord(jsonArr.getJSONObject(j)));
			}

			mListResultRec = lists;

		} catch (FileNotFoundException e) {

			mListResultRec = new ArrayList<ResultRecord>();
		}catch (Exception e) {

			e.printStackTrace();
		}finally{
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}

	/**
	 * Writes the whole in-memory list. MODE_PRIVATE overwrites the file, so records that are on
	 * disk but not in memory are lost; failures are only printed.
	 */
	private void saveResults() {

		JSONArray mJSONArray = new JSONArray();
		FileOutputStream os = null;
		BufferedOutputStream bos = null;

		try {

			for (ResultRecord rr : mListResultRec) {

				mJSONArray.put(rr.getJSON());
			}

			os = mContext.openFileOutput(mTempFile, Context.MODE_PRIVATE);

			bos = new BufferedOutputStream(os);

			bos.write(mJSONArray.toString().getBytes());

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			// The buffered stream is closed before `os` so its buffered bytes are flushed into a
			// stream that is still open.
			if (bos != null) {
				try {
					bos.close();

				} catch (IOException e) {

					e.printStackTrace();
				}

			}

			if (os != null) {

				try {
					os.close();

				} catch (IOException e) {

					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Reload, add and save happen together under the lock so that concurrent adds do not overwrite
	 * each other; for example, a file holding 2 records is rewritten with 3.
	 */
	public void addRecord(ResultRecord data) {

		synchronized (this) {

			readResults();		
			mListResultRec.add(data);
			saveResults();

		}

	}

	public void addRecordList(List<ResultRecord> data) {

		synchronized (this) {

			readResults();		
			mListResultRec.addAll(data);
			saveResults();

		}

	}
	
	public void addRecordListSend(List<ResultRecord> data) {

		synchronized (this) {

			mListResultRecSend.addAll(data);
		
		}

	}

	public void addRecordSend(ResultRecord data) {

		synchronized (this) {

			mListResultRecSend.add(data);
		}

	}

	/**
	 * Writes the current list (a JSON "[]" on a fresh instance) so that later reads find a file.
	 */
	public void checkFileExist() {

		// the cache file lives in the app's private files directory
		if (mContext == null || !mContext.getFileStreamPath(mTempFile).exists()) {
			saveResults();

		}
	}

	/**
	 * Overwrites the file with an empty JSON array.
	 */
	public void emptyResults() {

		mListResultRec = new ArrayList<ResultRecord>();
		saveResults();
	}
	/**
	 * Reloads from the file, then returns the live list rather than a copy, so the caller sees
	 * later changes.
	 */
	public List getResults() {

		readResults();

		return mListResultRec;
	}
	

	/**
	 * Returns the live send list; changes made by the caller change the cache's own list.
	 */
	public List<ResultRecord> getResultsSend() {

		return mListResultRecSend;
	}


	public void setContext(Context cxt) {
		mContext = cxt;

	}

}

/*
 * Lets the user type a project search keyword and, if the field is not empty and the network check
 * passes, opens the result list with that keyword as the extra "keyword" and then closes itself.
 * The title bar's left view closes the page, and its right view is hidden. onSeachDataFromServer
 * shows the loading dialog, waits three seconds in an AbThread task, then dismisses the dialog,
 * reports that no data came back and closes the page.
 */
package com.zennelio.appliance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbThread;
import com.zennelio.appliance.R;

/**
 * 项目研判搜索
 */
public class ProjectAnalysisSeachActivity extends BasicAbActivity implements View.OnClickListener {
    private static final String TAG = "ProjectAnalysisSeachActivity";
    private Button mSeachBtn;//搜索按钮
    private EditText mKeyWord;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_project_analysis_seach_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mAbTitleBar.setTitleText("项目搜索");
        mRightView.setVisibility(View.INVISIBLE);
        mLeftView.setOnClickListener(this);
        mKeyWord = (EditText) findViewById(R.id.key_word);
        mRightView.findViewById(R.id.rightButton).setOnClickListener(this);
        mSeachBtn = (Button) findViewById(R.id.seach_btn);
        mSeachBtn.setOnClickListener(this);
        isAnimation = false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == mLeftView.getId()) {
            isAnimation = true;
            finish();
        } else if (id == R.id.seach_btn) {
            // Only an empty field is rejected here; a keyword made only of spaces has a nonzero
            // length and is sent on as typed.
            if (mKeyWord.getText().toString().length() <= 0) {
                showToast("请输入搜索关键字");
            } else if(!checkNetWork(this)){
                showToast("网络异常\n请稍候");
            } else {
                // 跳转到搜索结果页
                Intent intent = new Intent();
                intent.putExtra("keyword",mKeyWord.getText().toString());
                intent.setClass(getApplicationContext(),ProjectAnalysisSeachResultActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_global_open_enter,R.anim.activity_global_open_exit);
                // Finishing here removes the search page from the back stack, so leaving the
                // result list goes back to whatever page opened the search.
                finish();
            }
        }
    }

    /**
     * 功能描述：显示加载弹出框，等待后提示未获取到数据并关闭页面
     */
    public void onSeachDataFromServer() {
        mLoadingFragment.show(getSupportFragmentManager(), TAG);
        mLoadingFragment.setLoadMessage("正在搜索中\n请等待");
        //获取数据线程
        AbThread abThread = new AbThread();
        AbTaskItem item = new AbTaskItem();
        item.listener = new AbTaskListener() {
            @Override
            public void get() {
                try {
                    // get() only waits and fetches nothing, so update() always shows the no-data
                    // message and closes the page.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void update() {
                mLoadingFragment.dismiss();
                showToast("暂未获取到数据，请重试！");
                finish();
            }
        };
        abThread.execute(item);
    }
}

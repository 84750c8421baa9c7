/*
 * Shows the current downloads, using the DownloadManager obtained from DownloadService with the
 * application context and handing it to a DownloadListAdapter.
 */
package com.belleto.designerasistant.ui.common;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belleto.designerasistant.BaseActivity;
import com.belleto.designerasistant.R;
import com.belleto.designerasistant.adapter.common.DownloadListAdapter;
import com.belleto.designerasistant.util.DownloadManager;

public class DownLoadList extends BaseActivity {

	private ListView downloadList;

	private DownloadListAdapter downloadListAdapter;

	private DownloadManager downloadManager;

	private Context mAppContext;

	private TextView titleText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_list);
		// Views are looked up first because init() writes to titleText and sets the list's
		// adapter.
		findView();
		mAppContext = this.getApplicationContext();
		init();
	}

	/**
	 * 初始化控件
	 */
	public void findView() {

		downloadList = (ListView) findViewById(R.id.download_list);
		titleText=(TextView) findViewById(R.id.title_text);
	}
	
	/**
	 * 初始化数据
	 */
	public void init() {
		titleText.setText("下载管理");
		// Obtained with the application context rather than this activity.
		downloadManager = DownloadService.getDownloadManager(mAppContext);
		downloadListAdapter = new DownloadListAdapter(mAppContext, downloadManager);
		downloadList.setAdapter(downloadListAdapter);

	}
	
	public void back(View v){
		this.finish();
	}
}

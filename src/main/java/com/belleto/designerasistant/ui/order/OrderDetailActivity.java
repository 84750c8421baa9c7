/*
 * Shows the details of one order, fetched by the "orderId" intent extra, and lets the user queue
 * its attached file for download. init asks OrderDao for the detail with this activity as the
 * DaoListener. callBack then parses the JSON into the bean field and fills the views, and download
 * later reads that same bean. Empty contact fields show a gray placeholder, and the file row is
 * made visible only when the detail has a file URL.
 */
package com.belleto.designerasistant.ui.order;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleto.designerasistant.BaseActivity;
import com.belleto.designerasistant.R;
import com.belleto.designerasistant.dao.DaoListener;
import com.belleto.designerasistant.dao.OrderDao;
import com.belleto.designerasistant.pojo.DemandDetailBean;
import com.belleto.designerasistant.ui.common.DownloadService;
import com.belleto.designerasistant.util.Constant;
import com.belleto.designerasistant.util.DownloadManager;
import com.belleto.designerasistant.util.SystemMethod;
import com.belleto.designerasistant.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.lang.reflect.Type;

public class OrderDetailActivity extends BaseActivity implements DaoListener {

	private TextView			titleText;
	private TextView			demandTitleText;
	private TextView			dateText;
	private TextView			serviceTypeText;
	private TextView			apartAreaText;
	private TextView			contactText;
	private TextView			mobileText;
	private TextView			emailText;
	private TextView			demandText;
	private TextView			fileNameText;
	private TextView			fileSizeText;

	private RelativeLayout		fileView;
	private View				fileLine;

	private DownloadManager		downloadManager;
	/**
	 * Null until the ORDER_DETAIL reply is parsed; download must only be used after that.
	 */
	private DemandDetailBean	bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_rushed_detail);

		findView();
		init();
	}

	public void findView() {
		titleText = (TextView) findViewById(R.id.title_text);
		demandTitleText = (TextView) findViewById(R.id.title);
		dateText = (TextView) findViewById(R.id.date_time);
		serviceTypeText = (TextView) findViewById(R.id.service_type);
		apartAreaText = (TextView) findViewById(R.id.apart_area);
		contactText = (TextView) findViewById(R.id.contact);
		mobileText = (TextView) findViewById(R.id.mobile);
		emailText = (TextView) findViewById(R.id.email);
		demandText = (TextView) findViewById(R.id.demand);
		fileNameText = (TextView) findViewById(R.id.file_name);
		fileSizeText = (TextView) findViewById(R.id.file_size);
		fileView = (RelativeLayout) findViewById(R.id.file_view);
		fileLine = (View) findViewById(R.id.file_line);
	}

	public void init() {
		titleText.setText("需求详细");
		// download() adds its tasks to the manager that DownloadService hands out here.
		downloadManager = DownloadService.getDownloadManager(this);
		
		// The reply comes back through callBack with the type ORDER_DETAIL.
		OrderDao.getRushedOrderDetail(getIntent().getStringExtra("orderId"), OrderDetailActivity.this, this);
	}

	public void back(View v) {
		finish();
	}

	/**
	 * 下载
	 */
	public void download(View v) {
		// Rejects names that carry a path or are "." or "..", so the target file stays directly
		// inside DOWNLOAD_PATH.
		if (!isPlainFileName(bean.getFile_name())) {
			ToastUtil.showCustomToast(this, "下载失败！");
			return;
		}
		// The local path is the download folder followed by the server-given file name.
		String target = Constant.DOWNLOAD_PATH + bean.getFile_name();
		try {
			// The remote address is a fixed host prefix followed by file_url. A DbException from
			// addNewDownload is logged and shown as a failure toast.
			downloadManager.addNewDownload("http://img.decor-files.example/" + bean.getFile_url(), bean.getFile_name(), target, true,
					true, null);
			ToastUtil.showCustomToast(this, "已添加到下载列表！");
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
			ToastUtil.showCustomToast(this, "下载失败！");
		}
	}

	/**
	 * A name is plain when File.getName returns it unchanged, which means it has no directory
	 * part. For example, "plan.dwg" passes, but "../plan.dwg" yields "plan.dwg" and fails.
	 */
	private static boolean isPlainFileName(String name) {
		return name != null && name.length() > 0 && name.equals(new File(name).getName())
				&& !".".equals(name) && !"..".equals(name);
	}

	@Override
	public void callBack(String backMsg, String type, String remark) {
		// A null reply or any other type leaves the screen unchanged.
		if ("ORDER_DETAIL".equals(type) && backMsg != null) {
			LogUtils.i("需求详细" + backMsg);
			Type lt = new TypeToken<DemandDetailBean>() {}.getType();
			Gson gson = new Gson();
			// The parsed bean is kept in the field so that download() can read the file name and
			// URL later.
			bean = gson.fromJson(backMsg, lt);
			
			demandTitleText.setText(bean.getTitle());
			dateText.setText(SystemMethod.getDate(bean.getCreate_datetime()));
			serviceTypeText.setText(bean.getService_item());
			// Joins the apartment name and the area with two spaces: "3B" and "90" give "3B
			// 90平方". When both are null the string is empty and the placeholder is shown.
			String apartStr = (bean.getApartment_name() == null ? "" : bean.getApartment_name() + "  ")
					+ (bean.getArea() == null ? "" : bean.getArea() + "平方");
			apartAreaText.setText("".equals(apartStr) ? "暂未填写" : apartStr);
			if("".equals(apartStr)){
				apartAreaText.setText("暂未填写");
				// Placeholder values are drawn in gray (#999999) to set them apart from real data.
				apartAreaText.setTextColor(Color.parseColor("#999999"));
			}else{
				apartAreaText.setText(apartStr);
			}
			if (bean.getNickname() == null || "".equals(bean.getNickname())){
				contactText.setText("暂未填写");
				contactText.setTextColor(Color.parseColor("#999999"));
			} else{
				contactText.setText(bean.getNickname());
			}
				
			if (bean.getMobile() == null || "".equals(bean.getMobile())){
				mobileText.setText("暂未填写");
				mobileText.setTextColor(Color.parseColor("#999999"));
			} else{
				mobileText.setText(bean.getMobile());
			}
			if (bean.getEmail() == null || "".equals(bean.getEmail())){
				emailText.setText("暂未填写");
				emailText.setTextColor(Color.parseColor("#999999"));
			} else{
				emailText.setText(bean.getEmail());
			}
			
			// The label stays in the view's own style, and the description is appended as a span
			// in #111111 at 0.9 size. The result is two styles in one TextView.
			demandText.setText("需求描述       ");
			if(bean.getSpecific() != null && !"".equals(bean.getSpecific())){
				SpannableString spanText = new SpannableString(bean.getSpecific());
				spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#111111")), 0, spanText.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				spanText.setSpan(new RelativeSizeSpan(0.9f), 0, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				demandText.append(spanText);
			}else{
				SpannableString spanText = new SpannableString("暂未填写");
				spanText.setSpan(new RelativeSizeSpan(0.9f), 0, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				demandText.append(spanText);
			}
			
			// The file row and its divider appear only when a file URL exists, and only the name
			// is filled in here.
			if (bean.getFile_url() != null) {
				fileView.setVisibility(View.VISIBLE);
				fileLine.setVisibility(View.VISIBLE);
				fileNameText.setText(bean.getFile_name());
			}
		}
	}

}

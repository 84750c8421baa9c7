/*
 * Shows a customer's base details inside the detail screen's content area. When the view is
 * created it reads the signed-in user id from the "basic_data" preferences and the consumer id
 * from the hosting activity's intent. It then asks ConsumerDao for that record, passing itself as
 * the DaoListener. The reply arrives in callBack, which turns the JSON "data" object into a
 * ConsumerBean with Gson and writes each field into the views found by findView. Because of this,
 * the views have to be looked up before the request is sent.
 */
package com.belleto.designerasistant.ui.consumer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleto.designerasistant.R;
import com.belleto.designerasistant.dao.ConsumerDao;
import com.belleto.designerasistant.dao.DaoListener;
import com.belleto.designerasistant.pojo.ConsumerBean;
import com.belleto.designerasistant.util.IBtnCallListener;
import com.belleto.designerasistant.util.SystemMethod;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Implements IBtnCallListener so the hosting ConsumerDetailActivity can capture it in
 * onAttachFragment and push refresh and write results to it; its transfermMessage ignores them.
 */
public class ConsumerBaseInfoFragment extends Fragment implements DaoListener,IBtnCallListener {
	private View parentView;
	private TextView phoneText;
	private TextView consumerTypeText;
	private TextView posibilityText;
	private TextView fromTypeText;
	private TextView birthText;
	private TextView qouteText;
	private TextView addrText;
	private TextView qqText;
	private TextView weixinText;
	private TextView level1Text;
	private TextView level2Text;
	private TextView level3Text; 
	private TextView needsText;
	
	/**
	 * Only "userId" is read from these preferences, and it falls back to an empty string when it
	 * was never stored.
	 */
	private SharedPreferences share;
	private ImageView fileImage;
	
	private IBtnCallListener mbtnListener;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.consumer_base_info,
				container, false);
		share = getActivity().getSharedPreferences("basic_data",
				Context.MODE_PRIVATE);
		findView();
		init();
		return parentView;
	}

	public void findView() {
		phoneText = (TextView) parentView.findViewById(R.id.telphone);
		consumerTypeText = (TextView) parentView
				.findViewById(R.id.consumer_type);
		posibilityText = (TextView) parentView.findViewById(R.id.posibility);
		fromTypeText = (TextView) parentView.findViewById(R.id.from_type);
		birthText = (TextView) parentView.findViewById(R.id.birthday);
		qouteText = (TextView) parentView.findViewById(R.id.qoute);
		addrText = (TextView) parentView.findViewById(R.id.addr);
		qqText = (TextView) parentView.findViewById(R.id.qq);
		weixinText = (TextView) parentView.findViewById(R.id.weixin);
		level1Text = (TextView) parentView.findViewById(R.id.level1);
		level2Text = (TextView) parentView.findViewById(R.id.level2);
		level3Text = (TextView) parentView.findViewById(R.id.level3);
		needsText = (TextView) parentView.findViewById(R.id.needs);
		fileImage=(ImageView) parentView.findViewById(R.id.file_image);

	}

	public void init() {
		imageLoader = ImageLoader.getInstance();
		// The loader is a process-wide singleton, and the detail activity may already have
		// initialised it, so it is initialised only when not yet done.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		}
		// The consumer id comes from the activity's intent rather than fragment arguments, so the
		// activity must have been started with a "consumerID" extra.
		ConsumerDao.getConsumerById(share.getString("userId", ""),
				getActivity().getIntent().getStringExtra("consumerID"),
				getActivity(), this);
	}

	@Override
	public void transfermMessage(String message) {

		
	}

	/**
	 * A reply whose "data" is missing or JSON null changes nothing. Any parse or view failure is
	 * caught at the bottom and only printed, so views filled before the failure keep their new
	 * values and the rest keep what they showed. The type and remark arguments are not used.
	 */
	@Override
	public void callBack(String backMsg, String type, String remark) {
		LogUtils.i("基本信息："+backMsg);
		JSONObject root = null;
		try {
			root = new JSONObject(backMsg);
			// A TypeToken over the plain bean class yields the same Type as ConsumerBean.class.
			Type lt = new TypeToken<ConsumerBean>() {
			}.getType();
			Gson gson = new Gson();
			ConsumerBean bean=null;
			
			if (!root.isNull("data")) {
				bean=gson.fromJson(root.getJSONObject("data").toString(), lt);
				phoneText.setText(bean.getMobile());
				// Codes "1", "2" and "3" map to three fixed labels; any other value, null
				// included, leaves the text as it was.
				if("1".equals(bean.getType())){
					consumerTypeText.setText("潜在客户");
				}else if("2".equals(bean.getType())){
					consumerTypeText.setText("正式客户");
				}else if("3".equals(bean.getType())){
					consumerTypeText.setText("失效客户");
				}
				posibilityText.setText(bean.getSign_possibility_name());
				fromTypeText.setText(bean.getFrom_type_name());
				// An empty birthday clears the field. Any other value, null included, goes through
				// getDate2, and an exception from it also leaves the field blank.
				if(!"".equals(bean.getBirthday())){//获取出生年月
					try{
						birthText.setText(SystemMethod.getDate2(bean.getBirthday()));
					}catch(Exception e){
						birthText.setText("");
					}
					
				}else{
					birthText.setText("");
				}
				qouteText.setText(bean.getQuote());
				// The address reads as a grey label followed by either the address or a lighter
				// grey placeholder. setText replaces earlier content first, so repeated callbacks
				// do not stack labels.
				SpannableString spanText=new SpannableString("联系地址       ");
				spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				addrText.setText(spanText);
				if (bean.getAddr() != null&&!"".equals(bean.getAddr())) {
					addrText.append(bean.getAddr());
				} else {
					SpannableString spanText1=new SpannableString("暂未填写");
					spanText1.setSpan(new ForegroundColorSpan(Color.parseColor("#d3d3d3")), 0, spanText1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					addrText.append(spanText1);
				}
				qqText.setText(bean.getQq()==null?"":bean.getQq());
				weixinText.setText(bean.getWeixin());
				// Each of the three levels maps "1", "2" and "3" to low, medium and high. Any
				// other value shows a not-chosen placeholder and turns the text grey.
				if("1".equals(bean.getRelation_level())){
					level1Text.setText("低");
				}else if("2".equals(bean.getRelation_level())){
					level1Text.setText("中");
				}else if("3".equals(bean.getRelation_level())){
					level1Text.setText("高");
				}else {
					level1Text.setText("尚未选择");
					level1Text.setTextColor(Color.parseColor("#999999"));
				}
				
				if("1".equals(bean.getValuation_level())){
					level2Text.setText("低");
				}else if("2".equals(bean.getValuation_level())){
					level2Text.setText("中");
				}else if("3".equals(bean.getValuation_level())){
					level2Text.setText("高");
				}else {
					level2Text.setText("尚未选择");
					level2Text.setTextColor(Color.parseColor("#999999"));
				}
				
				if("1".equals(bean.getCredit_level())){
					level3Text.setText("低");
				}else if("2".equals(bean.getCredit_level())){
					level3Text.setText("中");
				}else if("3".equals(bean.getCredit_level())){
					level3Text.setText("高");
				}else{
					level3Text.setText("尚未选择");
					level3Text.setTextColor(Color.parseColor("#999999"));
				}
				
				needsText.setText(bean.getDemand());
				// An attachment with a png or jpg extension is shown as a cropped thumbnail built
				// from its thumb_url, and other extensions leave the image view as it is. Without
				// an attachment the image becomes INVISIBLE, which still keeps its space in the
				// layout.
				if(bean.getFile_info()!=null){
					String appx=bean.getFile_info().getAppx();
					//如果是图片就去加载
					if("png".equals(appx)||"jpg".equals(appx)){
						imageLoader.displayImage("http://img.imagehost.example/thumb/item/"+bean.getFile_info().getThumb_url()+",c_fill,h_170,w_234.jpg", fileImage);
					}
				}else{
					//没有上传文件就隐藏图片
					fileImage.setVisibility(View.INVISIBLE);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		// Casting on attach makes a host that lacks IBtnCallListener fail at once with a
		// ClassCastException.
		try {
			mbtnListener = (IBtnCallListener) activity;
		} catch (Exception e) {
			throw new ClassCastException(activity.toString()
					+ "must implement mbtnListener");
		}

		super.onAttach(activity);
	}

}

/*
 * Shows a form for creating a customer record or, when the launching intent carries status "edit",
 * fetching an existing one by its consumerID and filling the form with it. onCreate binds views in
 * findView, then init sets up image options, the four single-choice dialog handlers and click
 * listeners, and fires DAO requests whose replies all come back through callBack, told apart by
 * tag. Pickers for contacts, customer type, source, signing likelihood and photos report through
 * onActivityResult; picked photos are uploaded and the returned ids and paths kept in fields.
 * saveConsumer validates the form and sends either an edit or a save call, and the matching
 * callback sets a result code and closes the screen.
 */
package com.belleto.designerasistant.ui.consumer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleto.designerasistant.BaseActivity;
import com.belleto.designerasistant.R;
import com.belleto.designerasistant.core.CircleBitmapDisplayer;
import com.belleto.designerasistant.dao.ConsumerDao;
import com.belleto.designerasistant.dao.DaoListener;
import com.belleto.designerasistant.pojo.ConsumerBean;
import com.belleto.designerasistant.ui.common.AddressBookListActivity;
import com.belleto.designerasistant.ui.common.NormalListForPickActivity;
import com.belleto.designerasistant.util.Constant;
import com.belleto.designerasistant.util.DateUtil;
import com.belleto.designerasistant.util.FileUtil;
import com.belleto.designerasistant.util.ImageUtil;
import com.belleto.designerasistant.util.SystemMethod;
import com.belleto.designerasistant.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every form row and as the DAO listener, so every server reply
 * arrives in callBack.
 */
public class ConsumerAddActivity extends BaseActivity implements View.OnClickListener, DaoListener{
	private Context mContext;
	private LinearLayout mainView;
	private Button saveBtn;

	private TextView titleText;
	private EditText unameEdit;
	private EditText phoneEdit;
	private EditText quoteEdit;
	private EditText addrEdit;
	private EditText qqEdit;
	private EditText needsEdit;
	private EditText weixinEdit;
	private LinearLayout selectContacts;
	private LinearLayout moreLay;
	private LinearLayout moreContent;
	private ImageView moreImage;
	private TextView moreLabel;
	private TextView sexText;
	private TextView startDateText;
	private TextView birthText;
	private RelativeLayout selectSexLay;
	private RelativeLayout selectStartTime;
	private RelativeLayout selectBirthLay;
	private RelativeLayout consumerTypeLay;
	private RelativeLayout fromTypeLay;
	private ImageView avatarImage;
	private ImageView addFileBtn;
	/**
	 * Server id of the attachment, taken from the edited record or an "upload_file" reply and sent
	 * as-is on save; null if neither happened.
	 */
	private String attachmentID;
	/**
	 * Avatar path and thumb from the edited record or the latest "upload_image" reply, both sent
	 * on save.
	 */
	private String avatarPath;
	private String avatarThumbPath;

	private ConsumerBean bean;  
	private TextView consumerTypeText;
	private TextView signPossibilityText;
	private TextView fromTypeText;
	
	private RelativeLayout selectLevel1Lay;
	private RelativeLayout selectLevel2Lay;
	private RelativeLayout selectLevel3Lay;
	private TextView Level1Text;
	private TextView Level2Text;
	private TextView Level3Text;
	
	/**
	 * -1 means no type chosen and blocks saving; 1, 2 and 3 are shown as potential, formal and
	 * expired customer.
	 */
	private int currentConsumerType = -1;
	/**
	 * String sentinel "-1" until a source is picked or loaded; saveConsumer compares against it.
	 */
	private String currentFromType = "-1";
	/**
	 * Set only when the type picker returns type 2; otherwise sent as null, or as whatever an
	 * earlier type-2 pick left.
	 */
	private String formalConsumerPrice;
	private String formalConsumerTime;
	private String currentSignPossibility = "-1";

	/**
	 * Lists of id/name maps built from the CONFIG reply; they stay null until it arrives, and
	 * their picker rows ignore taps until then.
	 */
	private List<Map<String, String>> fromTypeList;
	private List<Map<String, String>> signPossibilityList;
	/**
	 * Each handler owns the checked index of one dialog and writes the chosen label into its
	 * TextView; -1 means nothing chosen.
	 */
	private RadioOnClick rClick;
	private RadioOnClick relationClick;
	private RadioOnClick valuationClick;
	private RadioOnClick creditClick;
	/**
	 * Handed to the picker windows and read back in onActivityResult as the camera photo's file
	 * name under Constant.CAMERA_PATH.
	 */
	private StringBuffer tempPath = new StringBuffer();
	private File tempFile;
	/**
	 * Only the userId entry is read, defaulting to empty when absent.
	 */
	private SharedPreferences share;
	private ImageLoader imageLoader ;
	private DisplayImageOptions options;
	private DisplayImageOptions options2;

	private RelativeLayout signPossibilityLay;
	/**
	 * Set only in init from the "status" extra; selects the title, button text and which DAO save
	 * call is made.
	 */
	private boolean isEditing = false;

	/**
	 * The array index is the sex code sent to the server: 0 female, 1 male, 2 undisclosed;
	 * initEditContent maps codes the same way.
	 */
	private String[] sexs = {"女", "男", "保密"};
	/**
	 * Dialog indices 0..2 stand for stored levels 1..3 (low, medium, high); callers add or
	 * subtract one when converting.
	 */
	private String[] levels = {"低", "中", "高"};

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consumer_add);
        mContext = this;
        share = this.getSharedPreferences("basic_data", MODE_PRIVATE);
        // findView must run before init, because init hands the found TextViews to the
        // RadioOnClick handlers and attaches listeners to the found rows.
        findView();
        init();
    }
    /**
     * Branches are tested in order, so the 25 and 26 branches, which check only the result code,
     * catch any request answered with those codes that the earlier branches did not.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 19 && resultCode == 19 && data != null) {
			phoneEdit.setText(data.getStringExtra("phone"));
			unameEdit.setText(data.getStringExtra("username"));
		}else if(requestCode == 24 && resultCode == 24 && data != null){
			currentConsumerType = data.getIntExtra("type", -1);
			switch (currentConsumerType) {
			case 1:
				consumerTypeText.setText("潜在客户");
				break;
			case 2:
				consumerTypeText.setText("正式客户");
				formalConsumerPrice = data.getStringExtra("price");
				formalConsumerTime = data.getStringExtra("time");
				break;
			case 3:
				consumerTypeText.setText("失效客户");
				
				break;
			default:
				break;
			}
		}else if(resultCode == 26){  //签单可能性
			currentSignPossibility = data.getStringExtra("id");
			signPossibilityText.setText(data.getStringExtra("name"));
		}else if(resultCode == 25){  //客户来源
			// Same handling as the signing-likelihood pick, for the customer source.
			currentFromType = data.getStringExtra("id");
			fromTypeText.setText(data.getStringExtra("name"));
		}else if(requestCode == 2 && resultCode == 1){
			if(data != null){
				Bundle bundle = data.getExtras();
				List<String> stringArray = bundle.getStringArrayList("data");
				for (String string : stringArray) {
					File file = new File(string);
					FileUtil.uploadFile(this, file, share.getString("userId", ""), 1, this);
				}
			}
		}else if(requestCode == 7 && resultCode == RESULT_OK){
			Uri uri = null;
			if (SystemMethod.hasSdcard()) {
				tempFile = new File(Constant.CAMERA_PATH, tempPath.toString());
				uri = Uri.fromFile(tempFile);
			} else {
				ToastUtil.showCustomToast(mContext, "未找到存储卡，无法存储照片！");
			}

			if(uri != null){
				try {
					FileUtil.uploadFile(this, tempFile, share.getString("userId", ""), 1, this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else if(requestCode == 30 && resultCode == 1){
			if(data != null){
				Bundle bundle = data.getExtras();
				List<String> stringArray = bundle.getStringArrayList("data");
				for (String string : stringArray) {
					File file = new File(string);
					FileUtil.uploadFile(this, file, share.getString("userId", ""), 2, this);
				}
			}
		}else if(requestCode == 29 && resultCode == RESULT_OK){
			Uri uri = null;
			if (SystemMethod.hasSdcard()) {
				tempFile = new File(Constant.CAMERA_PATH, tempPath.toString());
				uri = Uri.fromFile(tempFile);
			} else {
				ToastUtil.showCustomToast(mContext, "未找到存储卡，无法存储照片！");
			}

			if(uri != null){
				try {
					FileUtil.uploadFile(this, tempFile, share.getString("userId", ""), 2, this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
    /**
     * Only looks up views; listeners are attached later in init.
     */
    public void findView(){
		mainView = (LinearLayout)findViewById(R.id.main_view);
    	titleText = (TextView)findViewById(R.id.title_text);
		sexText = (TextView)findViewById(R.id.sex_text);
		moreImage = (ImageView)findViewById(R.id.consumer_more_image);
    	avatarImage = (ImageView)findViewById(R.id.avatar);
		moreLabel = (TextView)findViewById(R.id.consumer_more_label);
    	unameEdit = (EditText)findViewById(R.id.name_text);
    	phoneEdit = (EditText)findViewById(R.id.phone_text);
    	quoteEdit = (EditText)findViewById(R.id.price_text);
    	addrEdit = (EditText)findViewById(R.id.address_text);
    	qqEdit = (EditText)findViewById(R.id.qq_text);
    	weixinEdit = (EditText)findViewById(R.id.weixin_text);
    	needsEdit = (EditText)findViewById(R.id.needs_text);
    	startDateText = (TextView)findViewById(R.id.date_text);
    	birthText = (TextView)findViewById(R.id.birth_text);
    	signPossibilityText = (TextView)findViewById(R.id.possible_text);
    	fromTypeText = (TextView)findViewById(R.id.from_text);
    	consumerTypeText = (TextView)findViewById(R.id.consumer_type_text);
		addFileBtn = (ImageView)findViewById(R.id.add_file_btn);

		moreLay = (LinearLayout)findViewById(R.id.more_lay);
		moreContent = (LinearLayout)findViewById(R.id.more_content);
		selectContacts = (LinearLayout)findViewById(R.id.select_contacts_lay);
		consumerTypeLay = (RelativeLayout)findViewById(R.id.select_consumer_type_lay);
		fromTypeLay = (RelativeLayout)findViewById(R.id.select_from_lay);
		signPossibilityLay = (RelativeLayout)findViewById(R.id.select_possible_lay);
    	selectSexLay = (RelativeLayout)findViewById(R.id.select_sex_lay);
    	selectStartTime = (RelativeLayout)findViewById(R.id.select_date_lay);
    	selectBirthLay = (RelativeLayout)findViewById(R.id.select_birth_lay);
    	
    	selectLevel1Lay = (RelativeLayout)findViewById(R.id.select_level1_lay);
    	selectLevel2Lay = (RelativeLayout)findViewById(R.id.select_level2_lay);
    	selectLevel3Lay = (RelativeLayout)findViewById(R.id.select_level3_lay);
    	Level1Text = (TextView)findViewById(R.id.level1_text);
    	Level2Text = (TextView)findViewById(R.id.level2_text);
    	Level3Text = (TextView)findViewById(R.id.level3_text);
		
    	saveBtn = (Button)findViewById(R.id.save_btn);
    	
    	
    }
    
    /**
     * Copies the fetched bean into both the form and the selection state, so saving an untouched
     * form sends the same values back. callBack runs it when CONSUMER_DETAIL arrives, by which
     * time init has already created the RadioOnClick handlers it updates.
     */
    public void initEditContent(){
    	//头像 
    	LogUtils.i("http://img.designer.example/thumb/item/"+bean.getThumb()+",c_fill,h_170,w_234.jpg");
    	
    	// The remote thumb is loaded only when it is neither null, empty nor the literal text
    	// "null"; otherwise the default avatar placeholder stays.
    	if(bean.getThumb() != null && !"".equals(bean.getThumb()) && !"null".equals(bean.getThumb()))
    		imageLoader.displayImage("http://img.designer.example/thumb/item/"+bean.getThumb()+",c_fill,h_170,w_234.jpg", avatarImage, options);
    	
    	unameEdit.setText(bean.getName());
   	    phoneEdit.setText(bean.getMobile());
   	 // The sex code is used directly as the dialog index, e.g. code 1 checks 男 at index 1 of sexs.
   	 int sexID = Integer.parseInt(bean.getSex());
   	 rClick.setIndex(sexID);
   	 switch (sexID) {
		case 1:
			sexText.setText("男");
			break;
		case 0:
			sexText.setText("女");
			break;
		default:
			sexText.setText("保密");
			break;
		}
   	    startDateText.setText(SystemMethod.getDate2(bean.getDevelop_time()));
   	 // Restoring the type lets validation pass without reopening the type picker; price and time
   	 // are not restored here.
   	 currentConsumerType = Integer.parseInt(bean.getType());
   	 switch (currentConsumerType) {
		case 1:
			consumerTypeText.setText("潜在客户");
			break;
			case 2:
				consumerTypeText.setText("正式客户");
				break;
				case 3:
					consumerTypeText.setText("失效客户");
					break;
		default:
			break;
		}
   	 
   	 // The ids are copied from the bean so their "-1" sentinels no longer block saving.
   	 currentSignPossibility = bean.getSign_possibility();
   	 signPossibilityText.setText(bean.getSign_possibility_name());
   	 
   	 currentFromType = bean.getFrom_type();
   	 fromTypeText.setText(bean.getFrom_type_name());
   	 //其他 
   	 if(bean.getBirthday() != null && !"".equals(bean.getBirthday()))
   		 try {
   			birthText.setText(SystemMethod.getDate2(bean.getBirthday()));
		} catch (Exception e) {
			birthText.setText("");
		}
   	 quoteEdit.setText(bean.getQuote());
   	 addrEdit.setText(bean.getAddr());
   	 qqEdit.setText(bean.getQq());
   	 weixinEdit.setText(bean.getWeixin());
   	 // Levels are stored 1..3 but dialog indices run 0..2, hence the minus one: relation level 3
   	 // becomes index 2 and label 高, and saveConsumer adds the one back.
   	 int relationLevel = Integer.parseInt(bean.getRelation_level());
   	 relationClick.setIndex(relationLevel-1);
   	 switch (relationLevel) {
		case 1:
			Level1Text.setText("低");
			break;
			case 2:
				Level1Text.setText("中");
			break;
			case 3:
				Level1Text.setText("高");
			break;
		default:
			break;
		}
   	 int valuationLevel = Integer.parseInt(bean.getValuation_level());
   	 valuationClick.setIndex(valuationLevel-1);
     	 switch (valuationLevel) {
		case 1:
			Level2Text.setText("低");
			break;
			case 2:
				Level2Text.setText("中");
			break;
			case 3:
				Level2Text.setText("高");
			break;
		default:
			break;
		}
   	 int creditLevel = Integer.parseInt(bean.getCredit_level());
   	 creditClick.setIndex(creditLevel-1);
   	 switch (creditLevel) {
		case 1:
			Level3Text.setText("低");
			break;
			case 2:
				Level3Text.setText("中");
			break;
			case 3:
				Level3Text.setText("高");
			break;
		default:
			break;
		}
   	 // Keeping the existing attachment and avatar values means a save without new uploads sends
   	 // the old ones.
   	 attachmentID = bean.getFile_id();
   	 avatarPath = bean.getAvatar();
   	 avatarThumbPath = bean.getThumb();
   	 needsEdit.setText(bean.getDemand());
   	 
   	 //附件 
   	 if(bean.getFile_info() != null){
   		 String appx = bean.getFile_info().getAppx();
   		 if("png".equals(appx) || "jpg".equals(appx)){
   			 imageLoader.displayImage("http://img.designer.example/thumb/item/"+bean.getFile_info().getThumb_url()+",c_fill,h_170,w_234.jpg", addFileBtn, options2);
   		 }
   	 }
    }
    /**
     * Initialises the shared ImageLoader with the default configuration only if nothing has yet,
     * builds display options, creates the dialog handlers and starts the DAO requests.
     */
    public void init(){
    	imageLoader = ImageLoader.getInstance();
    	if(!imageLoader.isInited()){
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		}//头像 options
    	// Avatar options draw a circular bitmap with the default avatar as placeholder; options2
    	// is used for the attachment thumbnail.
    	options = new DisplayImageOptions.Builder()
    	.showStubImage(R.drawable.user_avatar_default)
    	.showImageForEmptyUri(R.drawable.user_avatar_default)
    	.showImageOnFail(R.drawable.user_avatar_default)
    	.cacheInMemory()
    	.cacheOnDisc()
    	.displayer(new CircleBitmapDisplayer())
    	.build();
    	//其他options
    	options2 = new DisplayImageOptions.Builder()
    	.showStubImage(R.drawable.img_default)
    	.showImageForEmptyUri(R.drawable.img_default)
    	.showImageOnFail(R.drawable.img_default)
    	.cacheInMemory()
    	.cacheOnDisc()
    	.displayer(new SimpleBitmapDisplayer())
    	.build();
    	// Type 1 handlers take labels from sexs, type 2 from levels; all start at -1, meaning
    	// unchosen.
    	rClick = new RadioOnClick(-1,sexText,1);
    	relationClick = new RadioOnClick(-1,Level1Text,2);
    	valuationClick = new RadioOnClick(-1,Level2Text,2);
    	creditClick = new RadioOnClick(-1,Level3Text,2);
    	// Edit mode is chosen only by the "edit" status extra; the record's reply comes back as
    	// CONSUMER_DETAIL in callBack.
    	if("edit".equals(this.getIntent().getStringExtra("status"))){
    		isEditing = true;
    		//获取编辑的bean
        	ConsumerDao.getConsumerById(share.getString("userId", ""), this.getIntent().getStringExtra("consumerID"), this, this );
        	
    	}else{
    		isEditing = false;
    	}
    	//获取客户自定义选项
    	ConsumerDao.getFromtypeAndSignPossibility(this, this);
   	
    	if(isEditing){
    		titleText.setText("编辑客户");
    		saveBtn.setText("确认修改");
    	}else{
    	titleText.setText("新建客户");
    	}
    	
    	moreLay.setOnClickListener(this);
    	consumerTypeLay.setOnClickListener(this);
    	signPossibilityLay.setOnClickListener(this);
    	fromTypeLay.setOnClickListener(this);
    	selectSexLay.setOnClickListener(this);
    	selectContacts.setOnClickListener(this);
    	selectStartTime.setOnClickListener(this);
    	selectBirthLay.setOnClickListener(this);
    	addFileBtn.setOnClickListener(this);
    	selectLevel1Lay.setOnClickListener(this);
    	selectLevel2Lay.setOnClickListener(this);
    	selectLevel3Lay.setOnClickListener(this);
    	avatarImage.setOnClickListener(this);
    }

    public void back(View v){
    	finish();    	
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avatar:
			// tempPath is passed along so the chosen camera file name can be read back in
			// onActivityResult.
			ImageUtil.selectPickStyleWindow(this, mainView, tempPath);
			break;
		case R.id.select_contacts_lay:
			Intent intent = new Intent(mContext, AddressBookListActivity.class);
			this.startActivityForResult(intent, 19);
			break;
		case R.id.select_sex_lay:
			showSexList();
			break;
		case R.id.select_date_lay:
			DateUtil.showDateWithoutHour(startDateText.getText().toString(), mContext, startDateText, mainView);
			break;
		case R.id.select_consumer_type_lay:
			Intent typeIntent = new Intent(mContext, ConsumerTypeActivity.class);
			// The current type (-1 when none) goes to the picker, whose reply returns with request
			// code 24.
			typeIntent.putExtra("type", currentConsumerType);
			startActivityForResult(typeIntent, 24);
			break;
		case R.id.select_possible_lay:
			// Does nothing until the CONFIG reply has built the list.
			if(signPossibilityList != null){
				Intent intent2 = new Intent(mContext, NormalListForPickActivity.class);
				intent2.putExtra("type", "SIGN_POSSIBILITY");
				intent2.putExtra("beans", (Serializable)signPossibilityList);
				startActivityForResult(intent2, 26);
				}
			break;
		case R.id.select_from_lay:
			if( fromTypeList != null){
				Intent intent3 = new Intent(mContext, NormalListForPickActivity.class);
				intent3.putExtra("type", "FROM_TYPE");
				intent3.putExtra("beans", (Serializable)fromTypeList);
				startActivityForResult(intent3, 25);
			}
			break;
		case R.id.more_lay:
			// Toggles the optional section, switching its arrow icon and label text to match.
			if(moreContent.getVisibility()==View.VISIBLE){
				moreContent.setVisibility(View.GONE);
				moreImage.setImageResource(R.drawable.icon_more_down);
				moreLabel.setText("填写更多选填项目");
			}else{
				moreContent.setVisibility(View.VISIBLE);
				moreImage.setImageResource(R.drawable.icon_more_up);
				moreLabel.setText("隐藏选填项目");
			}
			break;
		case R.id.select_birth_lay:
			DateUtil.showDateWithoutHour(birthText.getText().toString(), mContext, birthText, mainView);
			break;
		case R.id.select_level1_lay:
			showRelationList();
			break;
		case R.id.select_level2_lay:
			showValuationList();
			break;
		case R.id.select_level3_lay:
			showCreditList();
			break;
			
		case R.id.add_file_btn:
			// Request 29 is handled as a camera result and 30 as a list of picked paths in
			// onActivityResult.
			ImageUtil.selectPickStyleWindowWithRequest(29, 30,this, mainView, tempPath);
			break;
		default:
			break;
		}
	}
    public void showSexList(){
		// Opens with the handler's current index checked, or nothing checked at -1; the handler
		// records the tap and closes the dialog.
		AlertDialog ad = new AlertDialog.Builder(mContext).setTitle("性别选择").setSingleChoiceItems(sexs, rClick.getIndex(), rClick).create();
		ad.show();
	}
    
    public void showRelationList(){
    	AlertDialog ad = new AlertDialog.Builder(mContext).setTitle("关系等级").setSingleChoiceItems(levels, relationClick.getIndex(), relationClick).create();
		ad.show();
    }
    
    public void showValuationList(){
    	AlertDialog ad = new AlertDialog.Builder(mContext).setTitle("价值评估").setSingleChoiceItems(levels, valuationClick.getIndex(), valuationClick).create();
		ad.show();
    }
    
    public void showCreditList(){
    	AlertDialog ad = new AlertDialog.Builder(mContext).setTitle("信用等级").setSingleChoiceItems(levels, creditClick.getIndex(), creditClick).create();
		ad.show();
    }
	
    /**
     * Checks required fields in order and shows a toast for the first that fails, sending nothing.
     * Levels go out as index+1, so an unset level (-1) is sent as "0" and 中 (index 1) as "2"; sex
     * goes out as its raw index.
     */
    public void saveConsumer(View v){
    	String name = unameEdit.getText().toString().trim();
    	String phone = phoneEdit.getText().toString().trim();
    	String developTime = startDateText.getText().toString();
    	String birthday = birthText.getText().toString();
    	String address = addrEdit.getText().toString();
    	if("".equals(name)){
    		ToastUtil.showCustomToast(mContext, "请输入客户名称");
    	}else if("".equals(phone)){
    		ToastUtil.showCustomToast(mContext, "请输入客户电话");
    	}else if(!SystemMethod.isMobileNO(phone)){
    		ToastUtil.showCustomToast(mContext, "请输入正确的客户电话");
    	}else if(rClick.index == -1){ 
    		ToastUtil.showCustomToast(mContext, "请选择性别");
    	}else if("".equals(developTime)){
    		ToastUtil.showCustomToast(mContext, "请选择开发时间");
    	}else if(currentConsumerType == -1){
    		ToastUtil.showCustomToast(mContext, "请选择客户类型");
    	}else if("-1".equals(currentSignPossibility)){
    		ToastUtil.showCustomToast(mContext, "请选择签单可能性");
    	}else if("-1".equals(currentFromType)){
    		ToastUtil.showCustomToast(mContext, "请选择客户来源");
    	}else if(isEditing && bean == null){
    		ToastUtil.showCustomToast(mContext, "未获取到客户信息");
    	}else{
    		if(isEditing){ //编辑模式
    			ConsumerDao.editConsumerInfo(bean.getId(), share.getString("userId", ""), name, phone, Integer.toString(rClick.index), developTime, birthday, quoteEdit.getText().toString(), Integer.toString(currentConsumerType), formalConsumerPrice, formalConsumerTime, currentSignPossibility, currentFromType, address, qqEdit.getText().toString(), weixinEdit.getText().toString(), Integer.toString(relationClick.index+1), Integer.toString(valuationClick.index+1), Integer.toString(creditClick.index+1), needsEdit.getText().toString(), attachmentID, avatarPath, avatarThumbPath,this,this);
    		}else{
    				ConsumerDao.saveConsumerInfo(share.getString("userId", ""), name, phone, Integer.toString(rClick.index), developTime, birthday, quoteEdit.getText().toString(), Integer.toString(currentConsumerType), formalConsumerPrice, formalConsumerTime, currentSignPossibility, currentFromType, address, qqEdit.getText().toString(), weixinEdit.getText().toString(), Integer.toString(relationClick.index+1), Integer.toString(valuationClick.index+1), Integer.toString(creditClick.index+1), needsEdit.getText().toString(), attachmentID, avatarPath, avatarThumbPath,this,this);
    		}
    	}
    }
	@Override
	public void callBack(String backMsg, String backTag, String remark) {
		if("CONFIG".equals(backTag)){
			LogUtils.i("监听返回的数据："+backMsg);
			//客户来源、签单可能性
			try {
				// Expects data.from_type and data.sign_possibility as objects mapping id to name;
				// a JSON error is logged and leaves the lists as built so far.
				JSONObject o = new JSONObject(backMsg);
				JSONObject object = o.getJSONObject("data");
				JSONObject fromType = object.getJSONObject("from_type");
				JSONObject signPossibility = object.getJSONObject("sign_possibility");
				Iterator it = fromType.keys();
				while(it.hasNext()){  //客户来源
					String next = (String) it.next();
					// Entries are appended to any existing list, in the order the JSON object
					// yields its keys.
					if(fromTypeList == null){
						fromTypeList = new ArrayList<Map<String,String>>();
					}
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", next);
					map.put("name", fromType.getString(next));
					fromTypeList.add(map);
				}
				
				Iterator i = signPossibility.keys();
				LogUtils.i("signPossibility.length:"+signPossibility.length());
				// Unlike the source list, these entries are ordered by id: each key is parsed and
				// stored at position key-1, so keys must be 1..n, e.g. keys "1","2","3" fill
				// sPs[0..2].
				String[] sPs = new String[signPossibility.length()];
				while(i.hasNext()){ //签单可能性
					String next = (String) i.next();
					sPs[Integer.parseInt(next)-1] = next;
				}
				if(signPossibilityList == null){
					signPossibilityList = new ArrayList<Map<String,String>>();
				}
				for (String string : sPs) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", string);
					map.put("name", signPossibility.getString(string));
					signPossibilityList.add(map);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if("upload_file".equals(backTag)){
			//上传文件
			LogUtils.i("上传文件返回："+backMsg);
			try {
				JSONObject o = new JSONObject(backMsg);
				LogUtils.i("附件-------------------------------------");
				// The returned id becomes the attachment id sent on save; the preview shows the
				// local file at remark.
				attachmentID = o.getString("id");
				imageLoader.displayImage("file://"+remark, addFileBtn);
				
		 				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if("upload_image".equals(backTag)){
			//上传图片
			LogUtils.i("上传图片返回："+backMsg);
			try {
				JSONObject o = new JSONObject(backMsg);
				LogUtils.i("头像文件-------------------------------------");
				// path and thumb from the reply are sent on save, while the preview uses the local
				// file so it does not depend on the server copy.
				avatarPath = o.getString("path");
				avatarThumbPath = o.getString("thumb");
		  		imageLoader.displayImage("file://"+remark, avatarImage,options);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if("add".equals(backTag)){
			// Result codes 33 for added and 34 for edited go back with the launching intent plus a
			// status extra, then the screen closes.
			setResult(33,getIntent().putExtra("status", "add"));
			finish();
		}else if("edit".equals(backTag)){
			setResult(34,getIntent().putExtra("status", "edit"));
			finish();
		}else if("CONSUMER_DETAIL".equals(backTag)){
			// Parses the record into ConsumerBean with Gson; a null data leaves the form unfilled,
			// and any exception, including one thrown inside initEditContent, is caught and
			// logged.
			try {
				JSONObject o = new JSONObject(backMsg);
				Type type= new TypeToken<ConsumerBean>(){}.getType();
				Gson gson = new Gson();
				if(!o.isNull("data")){
					bean = gson.fromJson(o.getJSONObject("data").toString(), type);
					initEditContent();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * State for one single-choice dialog: index is the checked item, itemText the label it
	 * updates, and type picks the label array (1 sexs, 2 levels). saveConsumer reads index
	 * directly.
	 */
	class RadioOnClick implements DialogInterface.OnClickListener{
		private int index;
		private TextView itemText;
		private int type;
		public RadioOnClick(int index,TextView itemText,int type){
			this.index=index;
			this.itemText = itemText;
			this.type = type;
		}
		public void setIndex(int _index)
		{
			index = _index;
		}
		
		public int getIndex()
		{
			return index;
		}
		
		/**
		 * whichButton is the tapped item's position, so it becomes the new index and selects the
		 * label before the dialog is dismissed.
		 */
		public void onClick(DialogInterface dialog, int whichButton){
			setIndex(whichButton);
			
			switch(this.type){
			case 1:	itemText.setText(sexs[index]); break;
			case 2:	itemText.setText(levels[index]); break;
			}
			dialog.dismiss();
		}
	}
}

/*
 * Collects a design case's name, cost, cascading location picks, style, color and three image
 * grids, then saves them through CaseDao. onCreate binds views, gives each image list a null
 * placeholder and calls CaseDao.initAdd, whose reply sets caseId and, for an edit action, loads
 * the existing images. Every server reply comes back through callBack and is dispatched on its
 * type string, so the screen's state lives in fields shared across asynchronous steps. An image
 * goes from the picker or camera to FileUtil.uploadFile, then to addCaseGallery, then into a grid.
 * Grid adapters post messages to mHandler to pick, delete or edit an image.
 */
package com.belleto.designerasistant.ui.anli;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleto.designerasistant.BaseActivity;
import com.belleto.designerasistant.R;
import com.belleto.designerasistant.adapter.anli.ApartGridImageItemAdapter;
import com.belleto.designerasistant.adapter.anli.MasterGridImageItemAdapter;
import com.belleto.designerasistant.adapter.anli.SiteGridImageItemAdapter;
import com.belleto.designerasistant.adapter.common.NormalItemAdapter;
import com.belleto.designerasistant.core.CustomGridView;
import com.belleto.designerasistant.dao.CaseDao;
import com.belleto.designerasistant.dao.CommonDao;
import com.belleto.designerasistant.dao.DaoListener;
import com.belleto.designerasistant.http.CustomRequestCallBack;
import com.belleto.designerasistant.pojo.CaseBean;
import com.belleto.designerasistant.pojo.CaseImageBean;
import com.belleto.designerasistant.ui.common.ColorListForPickActivity;
import com.belleto.designerasistant.ui.common.DistrictListForPickActivity;
import com.belleto.designerasistant.ui.common.ResidentialListForPickActivity;
import com.belleto.designerasistant.ui.common.StyleListForPickActivity;
import com.belleto.designerasistant.util.ConfirmDialog;
import com.belleto.designerasistant.util.Constant;
import com.belleto.designerasistant.util.FileUtil;
import com.belleto.designerasistant.util.ImageUtil;
import com.belleto.designerasistant.util.SystemMethod;
import com.belleto.designerasistant.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the DaoListener for every CaseDao, CommonDao and FileUtil call made here, and as the
 * click listener for the six picker rows.
 */
public class OwnCaseAddActivity extends BaseActivity  implements DaoListener, OnClickListener{

	private Context mContext;
	private LinearLayout mainView;
	//我的作品加入界面顶部
	private TextView titleText;
	//输入区域
	private CustomGridView imageGride1;
	private CustomGridView imageGride2;
	private CustomGridView imageGride3;
	private  EditText caseCostEdit;
	
	/**
	 * Opened on the basic_data preferences in onCreate; only userId is read, with an empty string
	 * as the default.
	 */
	private SharedPreferences share;
	
	private RelativeLayout townRel;
	private RelativeLayout residentRel;
	private RelativeLayout apartRel;
	private RelativeLayout areaRel;
	private RelativeLayout styleRel;
	private RelativeLayout colorRel;
	
	//控件内容
	private TextView caseNameText;
	private TextView townText;
	private TextView zoomText;
	private TextView apartmentText;
	private TextView areaText;
	private TextView styleText;
	private TextView colorText;
	

	
	//效果图列表数据、适配器
	private ArrayList<CaseImageBean> masterImageList=new ArrayList<CaseImageBean>();
	private MasterGridImageItemAdapter masterAdapter;
	//施工图列表数据、适配器
	private ArrayList<CaseImageBean> siteImageList=new ArrayList<CaseImageBean>();
	private SiteGridImageItemAdapter siteAdapter;
	//户型图列表数据、适配器
	private ArrayList<CaseImageBean> apartImageList=new ArrayList<CaseImageBean>();
	private ApartGridImageItemAdapter apartAdapter;

	private ImageLoader imageLoader;  
	private DisplayImageOptions options;  
	
	/**
	 * Handed to ImageUtil.selectPickStyleWindow and read again in onActivityResult as the camera
	 * file name under Constant.CAMERA_PATH, so both steps must use this same buffer instance.
	 */
	private StringBuffer tempPath = new StringBuffer();//临时存储路径
	private File tempFile; //相机临时文件对象
	
	/**
	 * Set only by the CASE_INIT_ADD reply; addCaseGallery and addCase both send it, so uploads and
	 * saving depend on initAdd having answered first.
	 */
	private String caseId;
	/**
	 * Holds "1", "2" or "3" (render, construction, apartment) from the last pick request; it goes
	 * with addCaseGallery and decides which list a CASE_ADD_IMAGE reply joins.
	 */
	private String imageType;
	private CaseImageBean imageBean;
	/**
	 * Keyed by the server file path from each upload reply, so several uploads in flight each keep
	 * their own bean until their gallery reply removes it.
	 */
	private Map<String,CaseImageBean> uploadedBeans = new HashMap<String,CaseImageBean>();
	private Dialog editDialog;
	/**
	 * These three hold the value sent with an edit request until the CASE_EDIT_IMAGE reply
	 * confirms it and writes it into the list.
	 */
	private String lastContent;
	private String lastSpaceId;
	private String lastSpaceName;
	
	/**
	 * "-1" means nothing chosen; onClick and save test for it, and choosing a different parent
	 * resets the dependent ids back to it.
	 */
	private String selectDistrictId="-1";  //城区
	private String selectZommId="-1";  //小区
	private String selectApartId="-1";  //户型
	private String selectAreaId="-1";  //面积
	private String selectStyleId="-1";  //风格
	private String selectColorId="-1";  //色调
	
	//效果图空间ID
	private Map<String,String> spaceMap;
	private String[] spaces;
	//可获得案例详细作品
	private CaseBean caseBean;
	
	//处理提示框返回的操作结果
	private Handler mHandler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) { 
        	Bundle bundle=msg.getData(); 
            switch (msg.what) {  
            case 0://图片选择（拍照/本地图库界面）
            	// Case 0 reads imageType as a String, while cases 1 and 2 read it as an int, so
            	// the sender must put each key with the matching type.
            	imageType=bundle.getString("imageType"); 
            	ImageUtil.selectPickStyleWindow(OwnCaseAddActivity.this,mainView, tempPath);
				break;  
            case 1://删除图片
            	// imgType 1, 2 and 3 select the render, construction and apartment lists; the
            	// position indexes into that list.
            	final int imgType=bundle.getInt("imageType");
            	final int imgPosition=bundle.getInt("position");
        		final ConfirmDialog dialog = new ConfirmDialog(OwnCaseAddActivity.this,R.style.MyDialogStyle);
        		dialog.setTipText("您确定要删除该图片吗？");
        		dialog.setCancelBtnListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
        		dialog.setSureBtnListener(new OnClickListener() {	//确认删除
					@Override
					public void onClick(View v) {
						String imageID=null;
						switch(imgType){
							case 1:
								imageID=masterImageList.get(imgPosition).getId();
								break;
							case 2:
								imageID=siteImageList.get(imgPosition).getId();
								break;
							case 3:
								imageID=apartImageList.get(imgPosition).getId();
								break;
						}
						LogUtils.i("imageType"+imageID);
						// Position and type go as strings; the CASE_DELETE_IMAGE branch expects
						// its remark as position, underscore, type and removes that entry only
						// after a 200 status.
						CaseDao.deleteCaseGallery(Integer.toString(imgPosition), Integer.toString(imgType),imageID,OwnCaseAddActivity.this,OwnCaseAddActivity.this);
						dialog.dismiss();
					}
				});
        		dialog.show();
				break;  
            case 2://打开图片编辑区
            	// Only types 1 and 2 can be edited: a render image first fetches the space list,
            	// whose COMMON_SPACES reply carries the position as remark and opens the chooser;
            	// a construction image opens the description dialog at once.
            	switch(bundle.getInt("imageType")){
            	case 1:
            		CommonDao.getSpaces(bundle.getInt("position"),OwnCaseAddActivity.this, OwnCaseAddActivity.this);
            		break;
            	case 2:
            		showEditDialog(bundle.getInt("position"));
            		break;
            	}
				break;   
            }  
        }  
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.own_case_add);
		mContext=this;
		share = getSharedPreferences("basic_data", MODE_PRIVATE);
		// Keeps the keyboard hidden on entry even though the screen has input fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		findView();
		init();
	}

	
	// 绑定界面控件
	public void findView() {
		titleText=(TextView) findViewById(R.id.title_text);
		mainView=(LinearLayout) findViewById(R.id.main_view);
		townRel=(RelativeLayout) findViewById(R.id.town_rel);
		residentRel=(RelativeLayout) findViewById(R.id.resident_rel);
		apartRel=(RelativeLayout) findViewById(R.id.apart_rel);
		areaRel=(RelativeLayout) findViewById(R.id.area_rel);
		styleRel=(RelativeLayout) findViewById(R.id.style_rel);
		colorRel=(RelativeLayout) findViewById(R.id.color_rel);
		caseNameText=(TextView) findViewById(R.id.case_name_text);
		caseCostEdit=(EditText) findViewById(R.id.case_amount_text);
		townText=(TextView) findViewById(R.id.town_text);
		zoomText=(TextView) findViewById(R.id.resident_text);
		apartmentText=(TextView) findViewById(R.id.apart_text);
		areaText=(TextView) findViewById(R.id.area_text);
		styleText=(TextView) findViewById(R.id.style_text);
		colorText=(TextView) findViewById(R.id.color_text);
		
		imageGride1=(CustomGridView) findViewById(R.id.image_grid1);
		imageGride2=(CustomGridView) findViewById(R.id.image_grid2);
		imageGride3=(CustomGridView) findViewById(R.id.image_grid3);
	}
	
	
	// 初始化图片区域和点击事件
	public void init() {
		titleText.setText("我的案例");
		initDisplay();
		//效果图区域
		masterImageList.add(null);
		masterAdapter=new MasterGridImageItemAdapter(masterImageList,mContext,imageLoader,options,mHandler);
		imageGride1.setAdapter(masterAdapter);
		//施工图区域
		siteImageList.add(null);
		siteAdapter=new SiteGridImageItemAdapter(siteImageList,mContext,imageLoader,options,mHandler);
		imageGride2.setAdapter(siteAdapter);
		//户型图区域
		apartImageList.add(null);
		apartAdapter=new ApartGridImageItemAdapter(apartImageList,mContext,imageLoader,options,mHandler);
		imageGride3.setAdapter(apartAdapter);
		
		// Requested before any image can be uploaded, because its reply supplies caseId.
		CaseDao.initAdd(share.getString("userId", ""), this, OwnCaseAddActivity.this);
		
		townRel.setOnClickListener(this);
		residentRel.setOnClickListener(this);
		apartRel.setOnClickListener(this);
		areaRel.setOnClickListener(this);
		styleRel.setOnClickListener(this);
		colorRel.setOnClickListener(this);
		
	}

	// 图片加载的配置设置
	public void initDisplay() {
		imageLoader = ImageLoader.getInstance();
		// The loader is a process-wide singleton, so it is configured only the first time.
		if(!imageLoader.isInited()){
			ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
			imageLoader.init(config);
		}
		options = new DisplayImageOptions.Builder()
	     .showImageOnLoading(R.drawable.img_default) //设置图片在下载期间显示的图片
	     .showImageForEmptyUri(R.drawable.ic_empty)//设置图片Uri为空或是错误的时候显示的图片
	     .showImageOnFail(R.drawable.icon_dlg_download_fail)  //设置图片加载/解码过程中错误时候显示的图片
	     .cacheInMemory(true)//设置下载的图片是否缓存在内存中
	     .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
	     .displayer(new SimpleBitmapDisplayer())  // 普通显示
	     .build();  //构建完成
	}

	@Override
	public void onClick(View v) {
		Intent intent=null;
		// The location picks form a chain: residential needs a district, apartment needs a
		// residential, area needs an apartment. Apartment and area load from the server through
		// showSelectPop; the rest open pick screens with request code 1, whose answers arrive in
		// onActivityResult by result code.
		switch (v.getId()) {
		case R.id.town_rel:
			intent = new Intent(mContext,DistrictListForPickActivity.class);  		
			startActivityForResult(intent, 1);
			break;
		case R.id.resident_rel:
			if(("-1").equals(selectDistrictId)){
				ToastUtil.showCustomToast(mContext, "请选择城区！");
			}else{
				intent = new Intent(mContext,ResidentialListForPickActivity.class);  
				intent.putExtra("selectDistrictId", selectDistrictId);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.apart_rel:
			if(("-1").equals(selectZommId)){
				ToastUtil.showCustomToast(mContext, "请选择小区！");
			}else{
				showSelectPop(2);
			}
			break;
		case R.id.area_rel:
			if(("-1").equals(selectApartId)){
				ToastUtil.showCustomToast(mContext, "请选择户型！");
			}else{
				showSelectPop(3);
			}
			break;
		case R.id.style_rel:
			intent = new Intent(mContext,StyleListForPickActivity.class);  
			startActivityForResult(intent, 1);
			break;
		case R.id.color_rel:
			intent = new Intent(mContext,ColorListForPickActivity.class);  
			startActivityForResult(intent, 1);
			break;
		}
	}
	
	public void back(View v) {
		finish();
	}
	
	/**
	 * Checks fields in a fixed order and shows the toast for the first missing one only; nothing
	 * is sent unless every check passes.
	 */
	public void save(View v) {
		String caseName=caseNameText.getText().toString();
		String caseCost=caseCostEdit.getText().toString();
		if("".equals(caseName)){
			ToastUtil.showCustomToast(mContext, "请输入案例名称!");
			return;
		}else if("".equals(caseCost)){
			ToastUtil.showCustomToast(mContext, "请输入工程造价!");
			return;
		}else if(("-1").equals(selectDistrictId)){
			ToastUtil.showCustomToast(mContext, "请选择所在区域!");
			return;
		}else if(("-1").equals(selectZommId)){
			ToastUtil.showCustomToast(mContext, "请选择小区!");
			return;
		}else if(("-1").equals(selectApartId)){
			ToastUtil.showCustomToast(mContext, "请选择项目户型!");
			return;
		}else if(("-1").equals(selectAreaId)){
			ToastUtil.showCustomToast(mContext, "请选择项目面积!");
			return;
		}else if(("-1").equals(selectStyleId)){
			ToastUtil.showCustomToast(mContext, "请选择装修风格!");
			return;
		}else if(("-1").equals(selectColorId)){
			ToastUtil.showCustomToast(mContext, "请选择装修色调!");
			return;
		}else if(masterImageList==null||masterImageList.size()<2){
			ToastUtil.showCustomToast(mContext, "效果图不能为空!");
			return;
		}else{
			// The null placeholder is skipped; every real render image must carry a non-empty
			// space id.
			for(CaseImageBean cib:masterImageList){
				if(cib!=null&&(cib.getSpace_id()==null||("".equals(cib.getSpace_id())))){
					ToastUtil.showCustomToast(mContext, "效果图分类不能为空!");
					return;
				}
			}
		}
		
		
		// The first render image supplies the cover's file url, thumbnail url and id.
		CaseDao.addCase(share.getString("userId", ""),caseId,caseName,caseCost,selectDistrictId,selectZommId,selectApartId,selectAreaId,selectStyleId,selectColorId,masterImageList.get(0).getFile_url(),masterImageList.get(0).getThumb_url(),masterImageList.get(0).getId(),this,OwnCaseAddActivity.this);
	}
	
	//图片描述编辑对话框
	public void showEditDialog(final int position) {
		View v = (LayoutInflater.from(mContext)).inflate(
				R.layout.image_describe_edit_dialog, null);
		RelativeLayout layout = (RelativeLayout) v
				.findViewById(R.id.confirm_view);
		final EditText tipTextView = (EditText) v
				.findViewById(R.id.tipTextView);
		Button sureBtn = (Button) v.findViewById(R.id.bt_sure);
		Button cancelBtn = (Button) v.findViewById(R.id.bt_cancel);
		// 加载数据
		tipTextView.setText(siteImageList.get(position).getDescription());

		
		editDialog = new Dialog(mContext, R.style.MyDialogStyle);
		// 控制对话框是否可以取消
		editDialog.setCancelable(true);
		editDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		// 取消按钮
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editDialog.dismiss();
				// The field is cleared after dismiss in both buttons, so editDialog is non-null
				// only while a dialog is showing.
				editDialog = null;
			}
		});

		sureBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored so the CASE_EDIT_IMAGE reply can write the confirmed text into
				// siteImageList; the null space argument means only the description changes.
				lastContent=tipTextView.getText().toString();
				CaseDao.editCaseGallery(Integer.toString(position),siteImageList.get(position).getId(), null,tipTextView.getText().toString() , OwnCaseAddActivity.this, OwnCaseAddActivity.this);
		        editDialog.dismiss();
		        editDialog=null;
			}
		});

		editDialog.show();
	}
	
	//展示图片目标空间列表
	public void showSpaceList(int position){
		int index=-1;
		for(int i=0;i<spaces.length;i++){
			LogUtils.i(masterImageList.get(position).getSpace_id()+"---->"+spaceMap.get(spaces[i]));
			if(masterImageList.get(position).getSpace_id()!=null&&masterImageList.get(position).getSpace_id().equals(spaceMap.get(spaces[i]))){
				index=i;
			}
		}
		OwnCaseAddActivity.RadioOnClick rClick=new OwnCaseAddActivity.RadioOnClick(index,position);  
		AlertDialog ad=new AlertDialog.Builder(mContext).setTitle("分类").setSingleChoiceItems(spaces,rClick.getIndex(),rClick).create();  
		ad.show();
	}
	
	//点击空间名称触发
	class RadioOnClick implements android.content.DialogInterface.OnClickListener{
		private int index;  
		private int position;
		
		public RadioOnClick(int index,int position){  
			this.index=index;  
			this.position=position;
		}
		public void setIndex(int index){  
			this.index=index;  
		}  
		public int getIndex(){  
			return index;  
		}
		@Override  
		public void onClick(DialogInterface dialog, int whichButton) {
			setIndex(whichButton); 
			lastSpaceId=spaceMap.get(spaces[whichButton]);
			lastSpaceName=spaces[whichButton];
			LogUtils.i("空间ID："+spaceMap.get(spaces[whichButton])+"--->"+position);
			CaseDao.editCaseGallery(Integer.toString(position),masterImageList.get(position).getId(), spaceMap.get(spaces[whichButton]), null, OwnCaseAddActivity.this, OwnCaseAddActivity.this);
			dialog.dismiss(); 
		}  
	}
	
	//显示下拉选择框
	public void showSelectPop(final int flag) {
		RequestParams params = new RequestParams();
		String url="";
		if(flag==1) {
			params.addBodyParameter("town_id", selectDistrictId);
			url="index.php/Home/Province/getResidentialList";
		}else if(flag==2) {
			params.addBodyParameter("residential_id", selectZommId);
			url="index.php/Home/Province/getApartmentList";
		}else if(flag==3) {
			params.addBodyParameter("residential_id", selectZommId);
			params.addBodyParameter("apartment_id", selectApartId);
			url="index.php/Home/Province/getApartAreaList";
		}else {
			url="index.php/Home/Province/getTownList";
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://app.example/"+url, params,
				new CustomRequestCallBack(mContext,"正在加载数据...") {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// A null body or the literal text "null" shows no dialog; the finally
							// block still closes the loading indicator.
							if (responseInfo.result != null&&!"null".equals(responseInfo.result)) {
								final List<Map<String, String>> dlist = new ArrayList<Map<String, String>>();
								if (responseInfo.result != null
										&& !"null".equals(responseInfo.result)) {
									JSONArray root = new JSONArray(
											responseInfo.result);
									for (int i = 0; i < root.length(); i++) {
										Map<String, String> map = new HashMap<String, String>();
										// Each array element becomes a name/id map, with keys
										// chosen per flag; for flag 3 an area of 90 is shown as
										// "90平米".
										if(flag==2) {
											map.put("name", root.getJSONObject(i)
													.getString("apartment_name"));
											map.put("id", root.getJSONObject(i)
													.getString("apartment_id"));
										}else if(flag==3) {
											map.put("name", root.getJSONObject(i)
													.getString("area")+"平米");
											map.put("id", root.getJSONObject(i)
													.getString("id"));
										}else {
											map.put("name", root.getJSONObject(i)
													.getString("name"));
											map.put("id", root.getJSONObject(i)
													.getString("id"));
										}
										dlist.add(map);
									}
								}
								new AlertDialog.Builder(OwnCaseAddActivity.this)
								.setAdapter(
										new NormalItemAdapter(mContext,dlist),new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												if(flag==2) {
													// Picking a different apartment invalidates the area
													// chosen for the old one, so it is reset; picking
													// the same apartment keeps it.
													if(!selectApartId.equals(dlist.get(which).get("id"))){
														selectAreaId="-1";
														areaText.setText("");
													}
													selectApartId = dlist.get(which).get("id");
													apartmentText.setText(dlist.get(which).get("name"));
												}else if(flag==3) {
													selectAreaId = dlist.get(which).get("id");
													areaText.setText(dlist.get(which).get("name"));
												}
												dialog.dismiss();
											}
										}).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showCustomToast(mContext, "请求失败！");
						}finally{
							closeDialog();
						}
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						closeDialog();
						ToastUtil.showCustomToast(mContext, "网络异常，请稍候重试");
					}
				});
	}
	
	/**
	 * (1)监听获取从图库的返回数据；
	 * (2)监听获取从摄像头的返回数据；
	 * (3)城区、小区、风格、色调选择;
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Request 2 with result 1 returns a list of local paths under "data"; each file is
		// uploaded on its own, and each reply comes back separately as upload_image.
		if (requestCode == 2 && resultCode == 1) {  //通过本地文件选择获取图片
			if (data != null) {
				List<String> filePath=data.getExtras().getStringArrayList("data");
				for(String path:filePath) {  //逐个上传选择的图片
					FileUtil.uploadFile(this, new File(path),share.getString("userId", ""),1,OwnCaseAddActivity.this);
				}
			}
		} else if (requestCode == 7 && resultCode == RESULT_OK) { // 通过拍照获取图片
			Uri uri = null; // 图片uri路径
			if (SystemMethod.hasSdcard()) { // 判断sd卡是否存在
				// 创建文件对象，参数为父路径对象和child路径字符串
				tempFile = new File(Constant.CAMERA_PATH,tempPath.toString());
				uri = Uri.fromFile(tempFile); // 设置路径
			} else {
				ToastUtil.showCustomToast(mContext, "未找到存储卡，无法存储照片！");
			}

			// -------拍照后返回数据处理
			if (uri != null) {
				try {
					FileUtil.uploadFile(this, tempFile,share.getString("userId", ""),1,OwnCaseAddActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == 1) { //列表选择
			// Result 15 carries a district; a different district clears residential, apartment and
			// area, while re-picking the same one keeps them.
			if(resultCode==15&&data!=null){ //城区
				if(!selectDistrictId.equals(data.getStringExtra("id"))) {
					selectZommId="-1";
					zoomText.setText("");
					selectApartId="-1";
					apartmentText.setText("");
					selectAreaId="-1";
					areaText.setText("");
				}
				selectDistrictId=data.getStringExtra("id");
				townText.setText(data.getStringExtra("name"));
			}else if(resultCode==17&&data!=null){ //小区
				// Result 17 carries a residential; a new one clears apartment and area, which
				// depend on it.
				if(!selectZommId.equals(data.getStringExtra("id"))) {
					selectApartId="-1";
					apartmentText.setText("");
					selectAreaId="-1";
					areaText.setText("");
				}
				selectZommId=data.getStringExtra("id");
				zoomText.setText(data.getStringExtra("name"));
			}else if(resultCode==35&&data!=null){ //风格
				selectStyleId=data.getStringExtra("id");
				styleText.setText(data.getStringExtra("name"));
			}else if(resultCode==36&&data!=null){ //色调
				selectColorId=data.getStringExtra("id");
				colorText.setText(data.getStringExtra("name"));
			}
		}
	}


	@Override
	public void callBack(String backMsg, String type,String remark) {
		// For upload_image, remark is the local path; the name after the last slash is sent as the
		// image name, so "/sdcard/a/b.jpg" becomes "b.jpg".
		if ("upload_image".equals(type)) { // 上传图片返回
			LogUtils.i("上传图片返回："+backMsg);
			try {
				JSONObject upload=new JSONObject(backMsg);
				// Each uploaded image keeps its own bean, found again by its file url in its own
				// CASE_ADD_IMAGE reply, where it gets its id and joins the list for imageType.
				imageBean=new CaseImageBean();
				imageBean.setLocal_path(remark);
				imageBean.setFile_url(upload.getString("path"));
				imageBean.setThumb_url(upload.getString("thumb"));
				uploadedBeans.put(upload.getString("path"), imageBean);
				CaseDao.addCaseGallery(caseId, imageType, upload.getString("path"), remark.substring(remark.lastIndexOf("/")+1), upload.getString("thumb"), this, OwnCaseAddActivity.this);
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showCustomToast(mContext,"上传图片失败!");
			}
		}else if ("CASE_INIT_ADD".equals(type)) { 
			LogUtils.i("案例新增初始化："+backMsg);
			try {
				JSONObject result=new JSONObject(backMsg);
				// caseId is taken from the reply in both branches; only the edit action goes on to
				// load the case details and their images.
				if(result.isNull("action")||(!"edit".equals(result.getString("action")))){
					caseId=result.getString("id");
				}else{
					caseId=result.getString("id");
					CaseDao.getItemDetail(caseId,OwnCaseAddActivity.this, OwnCaseAddActivity.this);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if ("CASE_ADD_IMAGE".equals(type)) { 
			if(backMsg==null){
				ToastUtil.showCustomToast(mContext,"上传图片失败!");
			}else{
				LogUtils.i("案例添加图片："+backMsg);
				try {
					JSONObject result=new JSONObject(backMsg);
					if("200".equals(result.getString("status"))){
						// The bean is found by the file path in remark and gets the new gallery
						// id; inserting at size()-1 keeps the placeholder last, so [x, null]
						// becomes [x, new, null].
						imageBean=uploadedBeans.remove(remark);
						imageBean.setId(Integer.toString(result.getInt("data")));
						if("1".equals(imageType)){
							masterImageList.add(masterImageList.size()-1,imageBean);
							masterAdapter.notifyDataSetChanged();
						}else if("2".equals(imageType)){
							siteImageList.add(siteImageList.size()-1,imageBean);
							siteAdapter.notifyDataSetChanged();
						}else if("3".equals(imageType)){
							apartImageList.add(apartImageList.size()-1,imageBean);
							apartAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else if ("CASE_DETAIL".equals(type)) { 
			LogUtils.i("案例详细："+backMsg);
			Type caseType=new TypeToken<CaseBean>() {}.getType();
			Gson gson = new Gson(); 
			// The detail JSON is mapped onto CaseBean by Gson; each image group that is present is
			// inserted at index 0, ahead of anything already in the list and ahead of the
			// placeholder.
			caseBean=gson.fromJson(backMsg, caseType); 
			if(caseBean.getGallery()!=null){
				if(caseBean.getGallery().get_render()!=null){
					masterImageList.addAll(0, caseBean.getGallery().get_render());
					masterAdapter.notifyDataSetChanged();
				}
				if(caseBean.getGallery().get_construction()!=null){
					siteImageList.addAll(0, caseBean.getGallery().get_construction());
					siteAdapter.notifyDataSetChanged();
				}
				if(caseBean.getGallery().get_apartment()!=null){
					apartImageList.addAll(0, caseBean.getGallery().get_apartment());
					apartAdapter.notifyDataSetChanged();
				}
			}
		}else if ("COMMON_SPACES".equals(type)) { 
			LogUtils.i("空间列表："+backMsg);
			try {
				JSONArray result=new JSONArray(backMsg);
				// Both spaces and spaceMap are rebuilt on every reply, so the chooser always
				// reflects the latest list.
				spaces=new String[result.length()];
				spaceMap=new HashMap<String,String>();
				for(int k=0;k<result.length();k++){
					spaces[k]=result.getJSONObject(k).getString("name");
					spaceMap.put(result.getJSONObject(k).getString("name"), result.getJSONObject(k).getString("id"));
				}
				// The remark carries the position of the render image that asked for the chooser.
				showSpaceList(Integer.parseInt(remark));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if ("CASE_EDIT_IMAGE".equals(type)) { 
			LogUtils.i("编辑图片信息："+backMsg);
			if(backMsg==null){
				ToastUtil.showCustomToast(mContext,"更改失败！");
			}else{
				try {
					JSONObject result=new JSONObject(backMsg);
					if("200".equals(result.getString("status"))){
						// remark is position, underscore, type; "3_1" gives position 3 and type
						// "1", which applies the stored space, while type "2" applies the stored
						// description.
						int posi=Integer.parseInt(remark.substring(0, remark.lastIndexOf("_")));
						String iType=remark.substring(remark.lastIndexOf("_")+1);
						if("1".equals(iType)){
							masterImageList.get(posi).setSpace_id(lastSpaceId);
							masterImageList.get(posi).setApart_name(lastSpaceName);
							masterAdapter.notifyDataSetChanged();
						}else if("2".equals(iType)){
							siteImageList.get(posi).setDescription(lastContent);
							siteAdapter.notifyDataSetChanged();
						}
					} else {
						ToastUtil.showCustomToast(mContext,"更改失败！");	
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else if ("CASE_DELETE_IMAGE".equals(type)) { 
			LogUtils.i("删除图片信息："+backMsg);
			if(backMsg==null){
				ToastUtil.showCustomToast(mContext,"删除图片失败！");
			}else{
				try {
					JSONObject result=new JSONObject(backMsg);
					if("200".equals(result.getString("status"))){
						// Parsed the same way as the edit reply; the entry is removed only after a
						// 200 status, and its adapter is refreshed.
						int posi=Integer.parseInt(remark.substring(0, remark.lastIndexOf("_")));
						String iType=remark.substring(remark.lastIndexOf("_")+1);
						if("1".equals(iType)){
							masterImageList.remove(posi);
							masterAdapter.notifyDataSetChanged();
						}else if("2".equals(iType)){
							siteImageList.remove(posi);
							siteAdapter.notifyDataSetChanged();
						}else if("3".equals(iType)){
							apartImageList.remove(posi);
							apartAdapter.notifyDataSetChanged();
						}
					}else{
						ToastUtil.showCustomToast(mContext,"删除图片失败！");
					}	
				} catch (JSONException e) {
					ToastUtil.showCustomToast(mContext,"删除图片失败！");
					e.printStackTrace();
				}
			}
		}else if ("CASE_ADD".equals(type)) { 
			// A 200 status closes the screen; a null reply, another status or unreadable JSON
			// shows the failure toast and leaves the form open.
			if(backMsg!=null){
				try {
					JSONObject result=new JSONObject(backMsg);
					if("200".equals(result.getString("status"))){
						ToastUtil.showCustomToast(mContext,"保存成功！");
						finish();
					}else{
						ToastUtil.showCustomToast(mContext,"创建案例失败！");
					}	
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showCustomToast(mContext,"创建案例失败！");
				}
			}else{
				ToastUtil.showCustomToast(mContext,"创建案例失败！");
			}
		}
	}
	
}

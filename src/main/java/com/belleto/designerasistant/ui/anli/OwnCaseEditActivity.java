/*
 * Lets the user edit a stored case: it loads the case named by the caseId extra, fills the name,
 * cost, location, apartment, area, style and shade fields and three image grids, then sends
 * everything back when save runs. Location picks form a chain of district, residential area,
 * apartment and area, where each pick needs the one before it and changing an earlier one clears
 * the later ones; the string "-1" marks an unset choice. The grid adapters post messages to
 * mHandler to add, delete or edit images. Adding goes through a file upload and then a gallery-add
 * request, and only the server's reply inserts the image. The DAO and upload calls pass this
 * activity as listener, and their replies are handled in callBack by a type string, with remark
 * carrying the context the request was sent with.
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
 * 案例编辑页面
 * 
 */
public class OwnCaseEditActivity extends BaseActivity implements DaoListener,OnClickListener{

	/**
	 * Read from the basic_data preferences file; its userId entry goes with every upload and with
	 * the save request, falling back to an empty string.
	 */
	private SharedPreferences		share;		//本地缓存

	private TextView titleText;
	private LinearLayout			mainView;
	
	private RelativeLayout townRel,residentRel,apartRel,areaRel,styleRel,colorRel;
	private TextView caseNameText;
	private EditText caseCostEdit;
	private TextView townText,zoomText,apartmentText,areaText,styleText,colorText;

	private CustomGridView imageGride1,imageGride2,imageGride3;

	private MasterGridImageItemAdapter masterAdapter;
	private SiteGridImageItemAdapter siteAdapter;
	private ApartGridImageItemAdapter apartAdapter;
	
	/**
	 * Each list gets a null entry in init that is kept last: detail images are added at index 0
	 * and new uploads at size()-1. Adapter positions index these lists directly.
	 */
	private ArrayList<CaseImageBean>masterImageList=new ArrayList<CaseImageBean>();
	private ArrayList<CaseImageBean>siteImageList=new ArrayList<CaseImageBean>();
	private ArrayList<CaseImageBean>apartImageList=new ArrayList<CaseImageBean>();

	/**
	 * Set from a what-0 handler message before the picker opens, and read as "1", "2" or "3" when
	 * the gallery-add reply arrives to choose the master, site or apartment list.
	 */
	private String imageType;//当前添加的图片类别
	/**
	 * Handed to ImageUtil.selectPickStyleWindow; after a camera result its content is used as the
	 * photo's file name under Constant.CAMERA_PATH.
	 */
	private StringBuffer tempPath=new StringBuffer();
	/**
	 * Cover as loaded from the case detail; save resends these values only while coverId still
	 * matches an image in the master list.
	 */
	private String coverUrl,coverId,coverThumb;
	
	//初始化重载图片用的imageloader
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	private CaseBean caseBean;
	private File tempFile;//获取项目图片高清图用的文件
	/**
	 * Holds the image built from an upload reply, kept in uploadedBeans by its file url until its own
	 * CASE_ADD_IMAGE reply gives it its server id and inserts it into the list chosen by imageType.
	 */
	private CaseImageBean imageBean;//当前新增图片对应的bean(在新增时使用)
	/**
	 * Lets several uploads run at once, since each gallery-add reply looks up its own bean by path
	 * instead of sharing imageBean.
	 */
	private Map<String,CaseImageBean> uploadedBeans = new HashMap<String,CaseImageBean>();
	private String caseId;
	
	/**
	 * Rebuilt from each COMMON_SPACES reply: spaces keeps the names in server order for the choice
	 * dialog, and spaceMap maps each name to its id, so two spaces with the same name share one
	 * entry.
	 */
	private String[] spaces;
	private Map<String,String> spaceMap;
	
	/**
	 * Values sent with the latest edit request, copied into the list item only once
	 * CASE_EDIT_IMAGE reports status 200.
	 */
	private String lastContent;
	private String lastSpaceId,lastSpaceName;
	
	/**
	 * Each id stays "-1" until a choice is made; onClick and save test for it, and the CASE_DETAIL
	 * reply overwrites all six with the stored case values.
	 */
	private String selectDistrictId = "-1";		//当前选中城区ID
	private String selectZommId = "-1";		//当前选中小区ID
	private String selectApartId = "-1";		//当前选中户型ID
	private String selectAreaId = "-1";		//当前选中面积ID
	private String selectStyleId = "-1";		//当前选中风格
	private String selectColorId = "-1";		//当前选中色调
	
	private Context mContext;
	
	private Dialog editDialog;
	
	/**
	 * Adapters are given this handler: what 0 starts adding an image, 1 asks to delete one and 2
	 * edits one, with the image type and position in the message data.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				imageType=msg.getData().getString("imageType");
				// Remembers which grid the new image belongs to before the picker opens; the
				// chosen files come back through onActivityResult.
				ImageUtil.selectPickStyleWindow(OwnCaseEditActivity.this, mainView,tempPath);
				break;
			case 1:
				final int imgType=msg.getData().getInt("imageType");
				final int imgPosition=msg.getData().getInt("position");
				final ConfirmDialog dialog = new ConfirmDialog(OwnCaseEditActivity.this,R.style.MyDialogStyle);
				dialog.setTipText("您确定要删除该图片吗？");
		        dialog.setCancelBtnListener(new OnClickListener() {
		            @Override
		            public void onClick(View v) {
		                dialog.dismiss();
		            }
		        });
		        dialog.setSureBtnListener(new OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	String imageID=null;
		            	// Types 1, 2 and 3 pick the master, site and apartment lists; any other
		            	// type leaves imageID null.
		            	switch (imgType) {
						case 1:
							imageID=masterImageList.get(imgPosition).getId();
							break;
						case 2:
							imageID=siteImageList.get(imgPosition).getId();
							break;
						case 3:
							imageID=apartImageList.get(imgPosition).getId();
							break;
						default:
							break;
						}
		            	LogUtils.i("imageType"+imageID);
		            	// Position and type are sent as strings so the CASE_DELETE_IMAGE reply can
		            	// find the item; the list is changed only when that reply reports success.
		            	CaseDao.deleteCaseGallery(Integer.toString(imgPosition), Integer.toString(imgType), imageID,OwnCaseEditActivity.this, OwnCaseEditActivity.this);
		                dialog.dismiss();
		            }
		        });
		        dialog.show();
				break;
			case 2:
				// Type 1 first loads the space list, whose reply opens the space choice dialog for
				// that master image; type 2 edits a site image's description. No other type has an
				// edit action here.
				switch (msg.getData().getInt("imageType")) {
				case 1:
					CommonDao.getSpaces(msg.getData().getInt("position"), OwnCaseEditActivity.this, OwnCaseEditActivity.this);
					break;
				case 2:
					showEditDialog(msg.getData().getInt("position"));
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.own_case_add);
		mContext=this;
		share = this.getSharedPreferences("basic_data",MODE_PRIVATE);
		// Case to edit; it goes with the detail request, every gallery-add and the save, and a
		// CASE_INIT_ADD reply can replace it.
		caseId=getIntent().getStringExtra("caseId");
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		findView();
		init();
	}
	
	/**
	 * 初始化控件
	 */
	public void findView(){
		titleText=(TextView)findViewById(R.id.title_text);
		mainView=(LinearLayout)findViewById(R.id.main_view);
		
		townRel=(RelativeLayout)findViewById(R.id.town_rel);
		residentRel=(RelativeLayout)findViewById(R.id.resident_rel);
		apartRel=(RelativeLayout)findViewById(R.id.apart_rel);
		areaRel=(RelativeLayout)findViewById(R.id.area_rel);
		styleRel=(RelativeLayout)findViewById(R.id.style_rel);
		colorRel=(RelativeLayout)findViewById(R.id.color_rel);
		
		caseNameText=(TextView)findViewById(R.id.case_name_text);
		caseCostEdit=(EditText)findViewById(R.id.case_amount_text);
		townText=(TextView)findViewById(R.id.town_text);
		zoomText=(TextView)findViewById(R.id.resident_text);
		apartmentText=(TextView)findViewById(R.id.apart_text);
		areaText=(TextView)findViewById(R.id.area_text);
		styleText=(TextView)findViewById(R.id.style_text);
		colorText=(TextView)findViewById(R.id.color_text);
		
		imageGride1=(CustomGridView)findViewById(R.id.image_grid1);
		imageGride2=(CustomGridView)findViewById(R.id.image_grid2);
		imageGride3=(CustomGridView)findViewById(R.id.image_grid3);
	}
	
	/**
	 * The image loader is built before the adapters because each adapter is given it, and the
	 * detail request goes out after the adapters exist because its reply adds to their lists.
	 */
	public void init(){
		titleText.setText("我的案例");
		initDisplay();
		// Placeholder entry that new images are inserted in front of.
		masterImageList.add(null);
		masterAdapter=new MasterGridImageItemAdapter(masterImageList, mContext, imageLoader, options, mHandler);
		imageGride1.setAdapter(masterAdapter);
		siteImageList.add(null);
		siteAdapter=new SiteGridImageItemAdapter(siteImageList, mContext, imageLoader, options, mHandler);
		imageGride2.setAdapter(siteAdapter);
		apartImageList.add(null);
		apartAdapter=new ApartGridImageItemAdapter(apartImageList, mContext, imageLoader, options, mHandler);
		imageGride3.setAdapter(apartAdapter);
		CaseDao.getItemDetail(caseId, this, this);
		
		townRel.setOnClickListener(this);
		residentRel.setOnClickListener(this);
		apartRel.setOnClickListener(this);
		areaRel.setOnClickListener(this);
		styleRel.setOnClickListener(this);
		colorRel.setOnClickListener(this);
	}

	/**
	 * 初始化图片控件
	 */
	public void initDisplay(){
		imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) { // 防止重复载入失败
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		}
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_default)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.icon_dlg_download_fail)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new SimpleBitmapDisplayer())
		.build();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.town_rel://城区
			startActivityForResult(new Intent(mContext, DistrictListForPickActivity.class), 1);
			break;
		case R.id.resident_rel://小区
			// The residential list is filtered by district, so a district is needed first; in the
			// same way the apartment list needs a residential area and the area list needs an
			// apartment.
			if ("-1".equals(selectDistrictId)) {
				ToastUtil.showCustomToast(mContext, "请选择城区！");
				return;
			}
			Intent intent1 = new Intent(mContext, ResidentialListForPickActivity.class);
			intent1.putExtra("selectDistrictId", selectDistrictId);
			startActivityForResult(intent1, 1);
			break;
		case R.id.apart_rel://项目
			if ("-1".equals(selectZommId)) {
				ToastUtil.showCustomToast(mContext, "请选择小区！");
				return;
			}
			showSelectPop(2);
			break;
		case R.id.area_rel://平米
			if ("-1".equals(selectApartId)) {
				ToastUtil.showCustomToast(mContext, "请选择户型！");
				return;
			}
			showSelectPop(3);
			break;
		case R.id.style_rel://风格
			startActivityForResult(new Intent(mContext, StyleListForPickActivity.class), 1);
			break;
		case R.id.color_rel://色调
			startActivityForResult(new Intent(mContext, ColorListForPickActivity.class), 1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 返回键
	 * @param v
	 */
	public void back(View v){
		finish();
	}
	
	/**
	 * Checks the fields in screen order and shows a toast for the first missing one; only when all
	 * pass and the master grid holds an image is the case sent.
	 */
	public void save(View v){
		String caseName=caseNameText.getText().toString();
		String caseCost=caseCostEdit.getText().toString();
		if("".equals(caseName)){
			ToastUtil.showCustomToast(mContext, "请输入案例名称!");
		}else if("".equals(caseCost)){
			ToastUtil.showCustomToast(mContext, "请输入工程造价!");
		}else if("-1".equals(selectDistrictId)){
			ToastUtil.showCustomToast(mContext, "请选择所在区域!");
		}else if("-1".equals(selectZommId)){
			ToastUtil.showCustomToast(mContext, "请选择小区!");
		}else if("-1".equals(selectApartId)){
			ToastUtil.showCustomToast(mContext, "请选择项目户型!");
		}else if("-1".equals(selectAreaId)){
			ToastUtil.showCustomToast(mContext, "请选择项目面积!");
		}else if("-1".equals(selectStyleId)){
			ToastUtil.showCustomToast(mContext, "请选择装修风格!");
		}else if("-1".equals(selectColorId)){
			ToastUtil.showCustomToast(mContext, "请选择装修色调!");
		}else{
			// The trailing null makes size() 1 for an empty grid, so more than one entry means at
			// least one real image.
			if(masterImageList!=null&&masterImageList.size()>1){
				// Example: coverId "12" with master ids "5" and "9" finds no match, so
				// isCoverChanged stays true and image 5, the first in the list, becomes the cover;
				// had coverId been "9" the loaded cover would be sent unchanged.
				boolean isCoverChanged=true;
				for (CaseImageBean iBean : masterImageList) {
					// The null check skips the trailing placeholder.
					if(iBean!=null&&iBean.getId().equals(coverId)){
						isCoverChanged=false;
					}
				}
				CaseDao.addCase(share.getString("userId", ""), caseId, caseName, caseCost, selectDistrictId, selectZommId, selectApartId, selectAreaId, selectStyleId, selectColorId, isCoverChanged?masterImageList.get(0).getFile_url():coverUrl,isCoverChanged?masterImageList.get(0).getThumb_url():coverThumb, isCoverChanged?masterImageList.get(0).getId():coverId, this, this);
			}else{
				ToastUtil.showCustomToast(mContext, "效果图不能为空!");
			}
		}
	}

	/**
	 * 展示编辑图片说明的对话框
	 * @param position
	 */
	public void showEditDialog(final int position){
		// Prefills the dialog with the site image's current description; the typed text is sent
		// and kept in lastContent, and reaches the grid only after the server accepts it.
		final View v = LayoutInflater.from(mContext).inflate(
		R.layout.image_describe_edit_dialog, null);
		RelativeLayout layout = (RelativeLayout) v
		.findViewById(R.id.confirm_view);
		final EditText tipTextView = (EditText) v
		.findViewById(R.id.tipTextView);
		final Button sureBtn = (Button) v.findViewById(R.id.bt_sure);
		final Button cancelBtn = (Button) v.findViewById(R.id.bt_cancel);
		tipTextView.setText(siteImageList.get(position).getDescription());

		editDialog = new Dialog(mContext, R.style.MyDialogStyle);
		editDialog.setCancelable(true);
		// Only the inner confirm_view layout is set as content, stretched to fill the dialog.
		editDialog.setContentView(layout, new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		cancelBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				editDialog.dismiss();
				editDialog=null;
			}
		});

		sureBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				lastContent=tipTextView.getText().toString();
				CaseDao.editCaseGallery(Integer.toString(position), siteImageList.get(position).getId(), null, tipTextView.getText().toString(), OwnCaseEditActivity.this, OwnCaseEditActivity.this);
				editDialog.dismiss();
				editDialog=null;
			}
		});
		editDialog.show();
	}
	
	/**
	 * 展示分类对话框
	 * @param position
	 */
	public void showSpaceList(int position) {
		// An index of -1 leaves no choice checked; if several names map to the image's space id,
		// the last one wins.
		int index=-1;
		for (int i=0;i<spaces.length;i++) 
			  {
				  LogUtils.i(masterImageList.get(position).getSpace_id()+"---->"+spaceMap.get(spaces[i]));
				  if(masterImageList.get(position).getSpace_id()!=null&&masterImageList.get(position).getSpace_id().equals(spaceMap.get(spaces[i]))){
					  index=i;
				  }
			  }
		  // The position travels with the click handler so the chosen space is sent for that
		  // master image.
		  RadioOnClick rClick=new RadioOnClick(index,position);
		  AlertDialog ad= new AlertDialog.Builder(mContext)
		  .setTitle("分类")
		  .setSingleChoiceItems(spaces, rClick.getIndex(), rClick)
		  .create();
		  ad.show();
	 }
	
	/**
	 * 获取可选列表并弹出选择框
	 */
	public void showSelectPop(final int flag) {
		// Flag 2 lists apartments of the chosen residential area, 3 lists areas of the chosen
		// apartment, 1 lists residential areas of the district and any other value lists towns.
		// This activity calls it with 2 and 3, and the item click handler acts on those two only.
		RequestParams params = new RequestParams();
		String url="";
		if (flag == 1) {
			params.addBodyParameter("town_id", selectDistrictId);
			url = "index.php/Home/Province/getResidentialList";
		}else if (flag == 2) {
			params.addBodyParameter("residential_id", selectZommId);
			url = "index.php/Home/Province/getApartmentList";
		}else if (flag == 3) {
			params.addBodyParameter("residential_id", selectZommId);
			params.addBodyParameter("apartment_id", selectApartId);
			url = "index.php/Home/Province/getApartAreaList";
		}else {
			url = "index.php/Home/Province/getTownList";
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://mobile.example/" + url,
				params, new CustomRequestCallBack(mContext, "正在加载数据...") {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// Returning here still runs the finally block, so the loading dialog
							// closes.
							if (responseInfo.result == null
									|| "null".equals(responseInfo.result)) {
								return;
							}
							final List<Map<String, String>> dlist = new ArrayList<Map<String, String>>();
							if (responseInfo.result == null
									|| "null".equals(responseInfo.result)) {

							} else {
								JSONArray root = new JSONArray(
										responseInfo.result);
								Map<String, String> map;
								for (int i = 0; i < root.length(); i++) {
									map = new HashMap<String, String>();
									// Each list uses its own field names; for an area, a value of
									// "90" is shown as "90平米".
									if (flag == 2) {
										map.put("name", root.getJSONObject(i).getString("apartment_name"));
										map.put("id", root.getJSONObject(i).getString("apartment_id"));
									} else if (flag == 3) {
										map.put("name", root.getJSONObject(i).getString("area") + "平米");
										map.put("id", root.getJSONObject(i).getString("id"));
									} else {
										map.put("name", root.getJSONObject(i).getString("name"));
										map.put("id", root.getJSONObject(i).getString("id"));
									}
									dlist.add(map);
								}
							}
							new AlertDialog.Builder(OwnCaseEditActivity.this)
									.setAdapter(
											new NormalItemAdapter(
													mContext,
													dlist),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													if (flag == 2) {
														// The area list depends on the apartment, so picking
														// a different apartment clears the area, while
														// picking the same one keeps it.
														if(!selectApartId.equals(dlist.get(which).get("id"))){
															selectAreaId="-1";
															areaText.setText("");
														}
														selectApartId = dlist.get(which).get("id");
														apartmentText
																.setText(dlist
																		.get(which)
																		.get("name"));
													}else if (flag == 3) {
														selectAreaId = dlist.get(which).get("id");
														areaText
																.setText(dlist
																		.get(which)
																		.get("name"));
													}
													dialog.dismiss();
												}
											}).show();
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showCustomToast(OwnCaseEditActivity.this.mContext, "请求失败！");
						} finally {
							// Runs on success and on a JSON error alike, so the loading dialog
							// always closes.
							closeDialog();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						closeDialog();
						ToastUtil.showCustomToast(OwnCaseEditActivity.this.mContext, "网络异常，请稍候重试");
					}
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each path in the returned "data" list is uploaded separately; every reply later adds an
		// image to the grid named by the current imageType.
		if (requestCode == 2 && resultCode == 1) {
			//从相册选择
			if (data != null) {
				for(String str:data.getExtras().getStringArrayList("data")){
					FileUtil.uploadFile(this,new File(str),share.getString("userId", ""),1,this);
				}
			}
		} else if (requestCode == 7 && resultCode == RESULT_OK) {//从相机获得
	    	Uri uri=null;
	    	// Without a storage card uri stays null and nothing is uploaded.
	    	if (!SystemMethod.hasSdcard()) {
	    		ToastUtil.showCustomToast(this, "未找到存储卡，无法存储照片！");
	    	}else{
	    		// Rebuilds the photo's file from the camera folder and the name held in tempPath.
	    		tempFile = new File(Constant.CAMERA_PATH, tempPath.toString());
	    		uri=Uri.fromFile(tempFile);
	    	}
	    	if(uri!=null){
	    		try{
	    			FileUtil.uploadFile(this,tempFile,share.getString("userId", ""),1,this);
	    		}catch (Exception e) {
					e.printStackTrace();
				}
	    	}
		} else if (requestCode == 1 && resultCode == 15) {
			if (data != null) {
				// A different district clears residential area, apartment and area, since each
				// depends on the one before it.
				if(!selectDistrictId.equals(data.getStringExtra("id"))){
					selectZommId = "-1";
					zoomText.setText("");
					selectApartId = "-1";
					apartmentText.setText("");
					selectAreaId = "-1";
					areaText.setText("");
				}
				selectDistrictId = data.getStringExtra("id");
				townText.setText(data.getStringExtra("name"));
			}
		} else if (requestCode == 1
				&& resultCode == 17) {
			if (data != null) {
				// A different residential area clears apartment and area in the same way.
				if(!selectZommId.equals(data.getStringExtra("id"))){
					selectApartId = "-1";
					apartmentText.setText("");
					selectAreaId = "-1";
					areaText.setText("");
				}
				selectZommId = data.getStringExtra("id");
				zoomText.setText(data.getStringExtra("name"));
			}
		} else if (requestCode == 1
				&& resultCode == 35) {
			if (data != null) {
				selectStyleId = data.getStringExtra("id");
				styleText.setText(data.getStringExtra("name"));
			}
		} else if (requestCode == 1
				&& resultCode == 36) {
			if (data != null) {
				selectColorId = data.getStringExtra("id");
				colorText.setText(data.getStringExtra("name"));
			}
		}
	}

	@Override
	public void callBack(String backMsg, String type,String remark) {
		if ("upload_image".equals(type)) {//图片上传完成
			LogUtils.i("上传图片返回：" + backMsg);
			JSONObject upload;
			try {
				upload = new JSONObject(backMsg);
				imageBean=new CaseImageBean();
				imageBean.setLocal_path(remark);
				imageBean.setFile_url(upload.getString("path"));
				imageBean.setThumb_url(upload.getString("thumb"));
				uploadedBeans.put(upload.getString("path"), imageBean);
				// The file name is the part of the local path after its last slash, for example
				// "/storage/pic/a.jpg" gives "a.jpg". The CASE_ADD_IMAGE reply's remark is used as
				// the uploadedBeans key, matching the server path stored here.
				CaseDao.addCaseGallery(caseId, imageType, upload.getString("path"),remark.substring(remark.lastIndexOf("/")+1), upload.getString("thumb"), this, this);
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showCustomToast(OwnCaseEditActivity.this,"上传图片失败!");
			}
			
		}else if ("CASE_INIT_ADD".equals(type)) {//创建案例完成
			LogUtils.i("案例新增初始化：" + backMsg);
			JSONObject result;
			try {
				result = new JSONObject(backMsg);
				// Action "edit" means the case already exists, so its detail is reloaded under the
				// returned id; otherwise only the new id is kept.
				if(!result.isNull("action")&&"edit".equals(result.getString("action"))){//案例已存在
					caseId=result.getString("id");
					CaseDao.getItemDetail(caseId, this, this);
				}else{
					caseId=result.getString("id");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if ("CASE_ADD_IMAGE".equals(type)) {
			if (backMsg == null) {
				ToastUtil.showCustomToast(OwnCaseEditActivity.this,"上传图片失败!");
			} else {
				LogUtils.i("案例添加图片：" + backMsg);
				JSONObject result;
				try {
					result = new JSONObject(backMsg);
					if("200".equals(result.getString("status"))){
						// Takes the bean stored under this path out of the map and gives it the
						// server id from data.
						imageBean=uploadedBeans.remove(remark);
						imageBean.setId(Integer.toString(result.getInt("data")));
						if("1".equals(imageType)){
							// Inserting before the last entry keeps the placeholder at the end:
							// [A, null] becomes [A, new, null].
							masterImageList.add(masterImageList.size()-1, imageBean);
							masterAdapter.notifyDataSetChanged();
						}else if("2".equals(imageType)){
							siteImageList.add(siteImageList.size()-1, imageBean);
							siteAdapter.notifyDataSetChanged();
						}else if("3".equals(imageType)){
							apartImageList.add(apartImageList.size()-1, imageBean);
							apartAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else if ("CASE_DETAIL".equals(type)) {
			LogUtils.i("案例详细：" + backMsg);
			Type caseType = new TypeToken<CaseBean>(){}.getType();
			Gson gson = new Gson();
			// Gson maps the whole reply onto CaseBean; its ids replace the "-1" selections so the
			// pick chain and save work on the stored values.
			caseBean=gson.fromJson(backMsg, caseType);
			caseNameText.setText(caseBean.getName());
			caseCostEdit.setText(caseBean.getCost());
			selectDistrictId = caseBean.getTown_id();
			townText.setText(caseBean.getTown_name());
			selectZommId = caseBean.getResidential_id();
			zoomText.setText(caseBean.getResidential_name());
			selectApartId = caseBean.getApartment_id();
			apartmentText.setText(caseBean.getApart_name());
			selectAreaId = caseBean.getArea_id();
			areaText.setText(caseBean.getArea_size()+"平米");
			selectStyleId = caseBean.getStyle_id();
			styleText.setText(caseBean.getStyle_name());
			selectColorId = caseBean.getShade_id();
			colorText.setText(caseBean.getShade_name());
			coverUrl=caseBean.getCover_url();
			coverId=caseBean.getCover_id();
			coverThumb=caseBean.getThumb();
			
			if (caseBean.getGallery() != null) {
				if (caseBean.getGallery().get_render() != null) {
					// Adding at index 0 keeps the placeholder entry that init put in first at the
					// end.
					masterImageList.addAll(0, caseBean.getGallery().get_render());
					masterAdapter.notifyDataSetChanged();
				}
				if (caseBean.getGallery().get_construction() != null) {
					siteImageList.addAll(0, caseBean.getGallery().get_construction());
					siteAdapter.notifyDataSetChanged();
				}
				if (caseBean.getGallery().get_apartment() != null) {
					apartImageList.addAll(0, caseBean.getGallery().get_apartment());
					apartAdapter.notifyDataSetChanged();
				}
			}
			
		}else if ("COMMON_SPACES".equals(type)) {
			LogUtils.i("空间列表：" + backMsg);
			JSONArray result;
			try {
				result = new JSONArray(backMsg);
				spaces=new String[result.length()];
				spaceMap=new HashMap<String, String>();
				for (int k=0;k<result.length();k++) {
					spaces[k]=result.getJSONObject(k).getString("name");
					spaceMap.put(result.getJSONObject(k).getString("name"), result.getJSONObject(k).getString("id"));
				}
				// The remark is the master image position that was passed to CommonDao.getSpaces.
				showSpaceList(Integer.parseInt(remark));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else if ("CASE_EDIT_IMAGE".equals(type)) {
			LogUtils.i("编辑图片信息：" + backMsg);
			if (backMsg == null) {
				ToastUtil.showCustomToast(mContext,"更改失败！");
			} else {
				JSONObject result;
				try {
					result = new JSONObject(backMsg);
					if("200".equals(result.getString("status"))){
						// The remark is a position and an image type joined by an underscore;
						// "4_1" gives position 4 and type "1", which sets the space id and name on
						// master item 4.
						int posi=Integer.parseInt(remark.substring(0,remark.lastIndexOf("_")));
						String iType=remark.substring(remark.lastIndexOf("_")+1);
						if("1".equals(iType)){
							masterImageList.get(posi).setSpace_id(lastSpaceId);
							masterImageList.get(posi).setApart_name(lastSpaceName);
							masterAdapter.notifyDataSetChanged();
						}else if("2".equals(iType)){
							siteImageList.get(posi).setDescription(lastContent);
							siteAdapter.notifyDataSetChanged();
						}
					}else{
						ToastUtil.showCustomToast(mContext,"更改失败！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else if ("CASE_DELETE_IMAGE".equals(type)) {
			LogUtils.i("删除图片信息：" + backMsg);
			if (backMsg == null) {
				ToastUtil.showCustomToast(mContext,"删除图片失败！");
			} else {
				JSONObject result;
				try {
					result = new JSONObject(backMsg);
					if("200".equals(result.getString("status"))){
						// Parsed the same way: "2_3" removes entry 2 of the apartment list.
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
			if (backMsg != null) {
				JSONObject result;
				try {
					result = new JSONObject(backMsg);
					// Success closes the screen; any other status, a parse error or a null reply
					// shows a failure toast and keeps the screen open.
					if("200".equals(result.getString("status"))){
						ToastUtil.showCustomToast(mContext, "保存成功！");
						OwnCaseEditActivity.this.finish();
					}else{
						ToastUtil.showCustomToast(mContext, "编辑案例失败！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showCustomToast(mContext, "编辑案例失败！");
				}
			}else{
				ToastUtil.showCustomToast(mContext, "编辑案例失败！");
			}
		}
	}
	
	/**
	 * Click handler for the space choice dialog, bound to one master image position; index holds
	 * the checked choice and follows each click.
	 */
	class RadioOnClick implements DialogInterface.OnClickListener {
		  private int index;
		  private int position;
		  public RadioOnClick( int index,int position) {
		   this.index = index;
		   this.position=position;
		  }
		  public void setIndex(int index) {
		   this.index = index;
		  }
		  public int getIndex() {
		   return index;
		  }
		  public void onClick(DialogInterface dialog, int whichButton) {
		   setIndex(whichButton);
		   // The chosen id and name are held until the CASE_EDIT_IMAGE reply, which copies them
		   // into the item only on status 200.
		   lastSpaceId=spaceMap.get(spaces[whichButton]);
		   lastSpaceName=spaces[whichButton];
		   LogUtils.i("空间ID："+spaceMap.get(spaces[whichButton])+"--->"+position);
		   CaseDao.editCaseGallery(Integer.toString(position), masterImageList.get(position).getId(), spaceMap.get(spaces[whichButton]), null, OwnCaseEditActivity.this, OwnCaseEditActivity.this);
		   dialog.dismiss();
		  }
	 }
}

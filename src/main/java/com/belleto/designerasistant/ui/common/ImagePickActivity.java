/*
 * Lets the user pick photos from the device's albums, first from a list of albums and then from a
 * multi-choice grid of the chosen album's photos. Tapping an album appends its photos to piList,
 * swaps the list for the grid and pushes the album name onto allShowFiles. initLocationView
 * redraws allShowFiles as a row of overlapping breadcrumb buttons, and the root button empties
 * piList and shows the album list again. The grid adapter is given mHandler, and a message with
 * what 0 returns the checked photo paths under "data" with result code 1.
 */
package com.belleto.designerasistant.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockActivity;
import com.belleto.designerasistant.R;
import com.belleto.designerasistant.adapter.common.ImagesDetailAdapter;
import com.belleto.designerasistant.adapter.common.ImagesItemAdapter;
import com.belleto.designerasistant.pojo.PhotoAibum;
import com.belleto.designerasistant.pojo.PhotoItem;
import com.belleto.designerasistant.util.DensityUtil;
import com.belleto.designerasistant.util.SystemMethod;
import com.belleto.designerasistant.util.ToastUtil;
import com.manuelpeinado.multichoiceadapter.MultiChoiceBaseAdapter;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

//图片选择
public class ImagePickActivity extends SherlockActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Holds the breadcrumb buttons, which initLocationView removes and rebuilds on every change.
	 */
	private RelativeLayout location_rel; // 存放动态位置的地方
	private ListView lv_files;
	/**
	 * adapter drives the album list and detailAdapter drives the photo grid; both keep their own
	 * checked state.
	 */
	private MultiChoiceBaseAdapter adapter, detailAdapter;
	private List<PhotoAibum> photos; // 获取图片
	private ImageLoader imageLoader;
	private DisplayImageOptions options; // imageloader
	private GridView detail_list;
	/**
	 * Photos of the album that is open. The grid shows this list, and checked item ids are used as
	 * indexes into it when the result is built.
	 */
	private List<PhotoItem> piList = new ArrayList<PhotoItem>();
	private LinearLayout bottom_select;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_image_list);
		mContext = this;
		findView();
		init(savedInstanceState);
	}

	private void findView() {
		location_rel = (RelativeLayout) findViewById(R.id.top_title);
		lv_files = (ListView) findViewById(R.id.lv_files);
		detail_list = (GridView) findViewById(R.id.detail_list);
	}
	/**
	 * Only what 0 is handled; any other message is ignored.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0://跳回主界面 传递图片数据
					// isSingle defaults to false. When it is true and two or more photos are
					// checked, a toast is shown and the screen stays open; zero or one checked
					// photo goes on to return.
					if(getIntent().getBooleanExtra("isSingle", false)&&detailAdapter.getCheckedItemCount()>1){
						ToastUtil.showCustomToast(mContext,"只能选择一张图片");
						return;
					}
					Bundle bundle = new Bundle();
					ArrayList<String> array = new ArrayList<String>();
					for (long l : detailAdapter.getCheckedItems()) {
						// Each checked id is cast to an int and used as a position in piList, so
						// ids must match grid positions.
						array.add(piList.get((int) l).getPath());
					}
					bundle.putStringArrayList("data", array);
					// Result code 1 is sent with the launching intent, now carrying the "data"
					// list of paths.
					setResult(1,getIntent().putExtras(bundle));
					finish();
					break;
			}
		};
	};

	// 初始化数据
	private void init(Bundle savedInstanceState) {
		// Weak-reference memory cache and a pool of two threads.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).memoryCache(new WeakMemoryCache()).threadPoolSize(2)
				.build();

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
		// The default configuration is used only if the init call above left the loader
		// uninitialised; a loader already set up elsewhere keeps its earlier configuration.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		}
		// An empty URI shows ic_empty and a failed load shows img_default. RGB_565 uses 2 bytes
		// per pixel instead of 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.img_default)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build();

		// onItemClick indexes this list by list position, so its order must match the order the
		// album adapter shows.
		photos = SystemMethod.getPhotoAlbum(mContext);
		// savedInstanceState lets the album adapter restore its checks; only this adapter's state
		// is written in onSaveInstanceState.
		adapter = new ImagesItemAdapter(savedInstanceState, photos, mContext,
				imageLoader, options);
		detailAdapter = new ImagesDetailAdapter(savedInstanceState,
				piList, mContext, imageLoader, options,mHandler);

		adapter.setOnItemClickListener(this);
		adapter.setAdapterView(lv_files);

		detailAdapter.setAdapterView(detail_list);

		detailAdapter
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A tap only ever checks a photo, so tapping a photo that is already
						// checked leaves it checked.
						detailAdapter.setItemChecked(position, true);
					}
				});
		initLocationView();
	}

	/**************************************************
	 * 动态显示当前位置
	 */
	private List<String> allShowFiles = new ArrayList<String>();

	/**
	 * Rebuilds the breadcrumb from allShowFiles: entry 0 is the root "图片目录" and later entries are
	 * album names. An empty list is first seeded with the root.
	 */
	public void initLocationView() {
		location_rel.removeAllViews();
		if (allShowFiles.size() == 0) {
			allShowFiles.add("图片目录");
			Button bt = new Button(mContext);
			// Id 1 is the anchor that the first album button's RIGHT_OF rule points to.
			bt.setId(1);
			bt.setText("图片目录");
			bt.setTextSize(10);
			bt.setBackgroundResource(R.drawable.cloud_location_bt);
			bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This root button is built only while allShowFiles holds just the root, so
					// there are no album entries to trim and no rebuild is needed.
					piList.clear();
					detailAdapter.notifyDataSetChanged();
					lv_files.setVisibility(View.VISIBLE);
					detail_list.setVisibility(View.GONE);
				}
			});
			location_rel.addView(bt, 0);
		} else {
			RelativeLayout.LayoutParams lp1;
			// Walking from the last entry down, the insert index size-1-j goes 0, 1, 2…, which
			// always equals the current child count. For ["图片目录","Camera"], Camera is added at
			// index 0 and the root at index 1, so the root is drawn on top.
			for (int j = allShowFiles.size() - 1; j >= 0; j--) {
				if (j == 0) {
					Button bt = new Button(mContext);
					bt.setId(j + 1);
					bt.setText("图片目录");
					bt.setTextSize(10);
					bt.setBackgroundResource(R.drawable.cloud_location_bt);
					bt.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The checked positions belong to the album left, so they go with its photos.
							for (long l : detailAdapter.getCheckedItems()) {
								detailAdapter.setItemChecked(l, false);
							}
							piList.clear();
							detailAdapter.notifyDataSetChanged();
							lv_files.setVisibility(View.VISIBLE);
							detail_list.setVisibility(View.GONE);
							// Removes every entry except the root, starting from the end so the
							// remaining indexes stay valid; the rebuild then draws the root alone.
							for (int k = allShowFiles.size() - 1; k > 0; k--) {
								allShowFiles.remove(k);
							}
							initLocationView();
						}
					});
					location_rel.addView(bt, allShowFiles.size() - 1 - j);
				} else {
					Button bt1 = new Button(mContext);
					bt1.setId(j + 1);
					bt1.setText(allShowFiles.get(j));
					bt1.setTextSize(10);
					bt1.setBackgroundResource(R.drawable.cloud_location_bt);
					lp1 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					// Ids are j+1, so id j is the previous crumb; for j=1 this anchors to the
					// root's id 1. The negative 20dp margin slides each crumb under the one to its
					// left.
					lp1.addRule(RelativeLayout.RIGHT_OF, j);
					lp1.setMargins(-DensityUtil.dip2px(mContext, 20), 0, 0, 0);
					location_rel
							.addView(bt1, allShowFiles.size() - 1 - j, lp1);
				}
			}
		}
	}

	private void showPopupWindows(View v) {

	}

	// 图片目录
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The root button empties piList before the album list is shown again, so after this call
		// piList holds only this album's photos.
		piList.addAll(photos.get(position).getBitList());
		lv_files.setVisibility(View.GONE);
		detail_list.setVisibility(View.VISIBLE);
		allShowFiles.add(photos.get(position).getName());
		initLocationView();
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the album list's choice state is written here; the grid's checks are not saved.
		adapter.save(outState);

	}
}

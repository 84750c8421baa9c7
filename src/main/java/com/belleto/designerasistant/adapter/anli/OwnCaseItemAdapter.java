/*
 * Lists the user's own cases with cover, place, and collect and comment counts, in a normal mode
 * or a batch delete mode. In normal mode a row tap opens OwnCaseEditActivity for that case; in
 * delete mode it toggles the case's selected flag, redraws, and tells the Handler when selection
 * goes from none to some (what 1) or back to none (what 2). The share button sends what 3 with the
 * row position, and getSelectedIds gives the caller the chosen ids. Selection is stored on the
 * CaseBean objects themselves, so it is shared with whoever holds the list.
 */
package com.belleto.designerasistant.adapter.anli;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleto.designerasistant.R;
import com.belleto.designerasistant.pojo.CaseBean;
import com.belleto.designerasistant.ui.anli.OwnCaseEditActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class OwnCaseItemAdapter extends BaseAdapter{

	private List<CaseBean> list;
	private Activity context;
	private Handler handler;
	private ImageLoader imageLoader;
	//是否处于批量删除模式
	private boolean isDeleting = false;
	
	/**
	 * This holds the selected count from the last getselectedCount call, or 0 once leaving delete
	 * mode has cleared the selections. The row click compares against it to spot the change
	 * between none selected and some selected.
	 */
	private int lastCount = 0;
	
	/**
	 * Uses the shared ImageLoader instance and initialises it with the default configuration only
	 * when it has not been initialised yet.
	 */
	public OwnCaseItemAdapter(List<CaseBean> list,Activity context,Handler handler){
		this.list = list;
		this.context = context;
		this.handler = handler;
		imageLoader = ImageLoader.getInstance();
		if(!imageLoader.isInited()){
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
	}
	
	public boolean isDeleting() {
		return isDeleting;
	}

	/**
	 * Leaving delete mode clears every selection and lastCount, so the next session's first pick
	 * sends what 1 again; entering it changes no flags. The caller must call notifyDataSetChanged
	 * to show or hide the check boxes.
	 */
	public void setDeleting(boolean isDeleting) {
		this.isDeleting = isDeleting;
		if(!isDeleting && list!=null ){
			for(CaseBean item :list){
				item.setSelected(false);
			}
			lastCount = 0;
		}
	}

	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public CaseBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Storing the result in lastCount means every call moves the baseline the row click compares
	 * against.
	 */
	public int getselectedCount(){
		int count = 0;
		if(list!=null){
			for(CaseBean item :list){
				if(item.isSelected()){
					count++;
				}
			}
		}
		lastCount = count;
		return count;
	}
	
	/**
	 * Joins selected ids with commas in list order, e.g. selecting a and c out of a, b, c gives
	 * a,c; with nothing selected the result is an empty string.
	 */
	public String getSelectedIds(){
		String selectedIds = "";
		if(list!=null){
			for(CaseBean item :list){
				if(item.isSelected()){
					selectedIds = "".equals(selectedIds)?(item.getId()):(selectedIds+","+item.getId());
				}
			}
		}
		return selectedIds;
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.own_case_item,null);
			holder.titleText = (TextView) view.findViewById(R.id.name);
			holder.contentText = (TextView) view.findViewById(R.id.location);
			
			holder.collectText = (TextView) view.findViewById(R.id.collect_count);
			holder.appraiseText = (TextView) view.findViewById(R.id.appraise_count);
			
			holder.checkBox = (CheckBox) view.findViewById(R.id.check_box);
			holder.coverImage = (ImageView) view.findViewById(R.id.case_cover);
			
			holder.collectMenu = (LinearLayout) view.findViewById(R.id.collect_menu_btn);
			holder.appraiseMenu = (LinearLayout) view.findViewById(R.id.appraise_menu_btn);
			holder.shareMenu = (LinearLayout) view.findViewById(R.id.share_menu_btn);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The check box only mirrors the item's flag; the toggle itself happens in the row click
		// below.
		if(isDeleting){
			holder.checkBox.setChecked(getItem(position).isSelected());
			holder.checkBox.setVisibility(View.VISIBLE);
		}else{
			holder.checkBox.setVisibility(View.GONE);
		}
		holder.titleText.setText(getItem(position).getName());
		holder.contentText.setText(getItem(position).getTown_name()+"  "+getItem(position).getResidential_name());
		holder.collectText.setText("关注（"+getItem(position).getCollect()+"）");
		holder.appraiseText.setText("评论（"+getItem(position).getComment()+"）");
		// No display options are passed, so the loader's defaults apply to the cover.
		imageLoader.displayImage("http://img.decor-site.example/thumb/item/"+getItem(position).getThumb()+",c_fill,h_170,w_234.jpg", holder.coverImage);
		
		// Collect and comment both open the case's web detail page through ACTION_VIEW, handled by
		// whatever app takes the URI.
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        //查看网页版
				Uri uri = Uri.parse("http://m.decor-site.example/Cases/Detail/index/id/"+getItem(position).getId());
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
		        context.startActivity(it);
			}
		};
		
		holder.collectMenu.setOnClickListener(clickListener);
		holder.appraiseMenu.setOnClickListener(clickListener);
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trace from none selected: the first tap sets a flag, lastCount is 0 and the
				// count is 1, so what 1 is sent and lastCount becomes 1; a second tap skips the
				// first test, counts 2 and sends nothing; clearing both ends on a count of 0,
				// which sends what 2 and resets lastCount.
				if(isDeleting){
					getItem(position).setSelected(!getItem(position).isSelected());
					notifyDataSetChanged();
					if(lastCount==0 && getselectedCount()>0){
						handler.sendEmptyMessage(1);
					}else if(getselectedCount()==0){
						handler.sendEmptyMessage(2);
					}
				}else{
					Intent intent = new Intent(context,OwnCaseEditActivity.class);
					intent.putExtra("caseId", getItem(position).getId());
			   	    context.startActivity(intent);
				}
			}
		});
		
		// Sharing is left to the handler, which gets only the row position under what 3.
		holder.shareMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message message = new Message();
				message.what = 3;
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				message.setData(bundle);
				handler.sendMessage(message);
			}
		});
		
		return view;
	}
	
	//避免ListView滚动式重复创建控件
    public class ViewHolder {
        public TextView titleText;
        public TextView contentText;
        
        public TextView collectText;
        public TextView appraiseText;
        
        public CheckBox checkBox;
        
        public ImageView coverImage;
        
        public LinearLayout collectMenu;
        public LinearLayout appraiseMenu;
        public LinearLayout shareMenu;
    }

}

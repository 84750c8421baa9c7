/*
 * Backs a grid of case images whose final cell is an add-image button, and tags every message it
 * sends with image type 2. getView binds each cell through a cached ViewHolder and posts Messages
 * to the supplied Handler: what 0 from the add button, and what 1 from the action button or what 2
 * from the image, both with the cell position. Image cells are captioned with the entry's
 * description. The caller owns the list and the Handler, and getView never reads the last entry as
 * an image.
 */
package com.belleto.designerasistant.adapter.anli;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleto.designerasistant.R;
import com.belleto.designerasistant.pojo.CaseImageBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SiteGridImageItemAdapter extends BaseAdapter{

	private ArrayList<CaseImageBean> imageContents;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Handler mHandler;
	
	/**
	 * Holds the caller's list reference rather than a copy, so edits by the caller appear after
	 * notifyDataSetChanged; a null list yields no cells.
	 */
	public SiteGridImageItemAdapter(ArrayList<CaseImageBean> imageContents,Context context,ImageLoader imageLoader,DisplayImageOptions options,Handler mHandler){
		this.imageContents = imageContents;
		this.context = context;
		this.imageLoader = imageLoader;
		this.options = options;
		this.mHandler = mHandler;
	}
	public int getCount() {
		return imageContents==null?0:imageContents.size();
	}

	/**
	 * Throws on a null list or an out-of-range position; getView stays below the add-button
	 * position.
	 */
	public CaseImageBean getItem(int position) {
		return imageContents.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Recycled cells keep old visibility and listeners, so each branch resets the ones it shows;
	 * the final position is what the new listeners report.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.master_grid_image_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.pickBtn = (ImageButton) convertView.findViewById(R.id.pick_btn);
			holder.doBtn = (ImageButton) convertView.findViewById(R.id.do_btn);
			holder.contentText = (TextView) convertView.findViewById(R.id.content_text);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
        /**
         * 最后一张为选择图片按钮
         */
        if(position==getCount()-1){
        	// The final position always becomes the add button: 4 entries give images at 0 to 2
        	// and the button at 3.
        	holder.pickBtn.setVisibility(View.VISIBLE);
        	holder.image.setVisibility(View.INVISIBLE);
        	holder.doBtn.setVisibility(View.INVISIBLE);
        	holder.contentText.setVisibility(View.INVISIBLE);
        	
        	holder.pickBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 0;
					Bundle bundle = new Bundle();
					// The add button sends imageType as the string "2" with no position, whereas
					// the other messages put it as an int beside a position.
					bundle.putString("imageType", "2");
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			});
        }
        else{
        	holder.pickBtn.setVisibility(View.INVISIBLE);
        	holder.image.setVisibility(View.VISIBLE);
        	holder.doBtn.setVisibility(View.VISIBLE);
        	
        	holder.doBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 1;
					Bundle bundle = new Bundle();
					bundle.putInt("position", position);
					// The handler separates the action button (what 1) from an image tap (what 2)
					// and uses position to find the entry.
					bundle.putInt("imageType",2);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			});
        	
        	holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 2;
					Bundle bundle = new Bundle();
					bundle.putInt("position", position);
					bundle.putInt("imageType",2);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			});
        	// A null or empty description hides the caption so a reused cell does not show the
        	// previous entry's text.
        	if(getItem(position).getDescription()==null || "".equals(getItem(position).getDescription())){
    			holder.contentText.setVisibility(View.INVISIBLE);
    		}else{
    			holder.contentText.setVisibility(View.VISIBLE);
    			holder.contentText.setText(getItem(position).getDescription());
    		}
            /**
             * 本地图片文件还没有上传的时候，为本地图片
             */
    		if(getItem(position).getLocal_path()==null){
    			imageLoader.displayImage("http://img.decor-site.example/thumb/item/"+getItem(position).getThumb_url()+",c_fill,h_170,w_234.jpg", holder.image, options);
    		}
    		else
    			imageLoader.displayImage("file://"+getItem(position).getLocal_path(), holder.image, options);
        }
		return convertView;
	}
	
	//避免ListView滚动式重复创建控件
    public class ViewHolder {
        public ImageView image;
        public ImageButton pickBtn;
        public ImageButton doBtn;
        public TextView contentText;//详情
    }
}

/*
 * Lists photo albums with a cover taken from each album's first image, the album name and the
 * picture count. It is built on the multi-choice adapter, but with checking and the action mode
 * turned off. The saved instance state is handed to the base class, and rows are built in
 * getViewImpl.
 */
package com.belleto.designerasistant.adapter.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.belleto.designerasistant.R;
import com.belleto.designerasistant.pojo.PhotoAibum;
import com.belleto.designerasistant.util.AnimateFirstDisplayListener;
import com.manuelpeinado.multichoiceadapter.MultiChoiceBaseAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 相册列表：封面（第一张图片）、相册名称、图片张数。相册只能点开，不能勾选。
 */
public class ImagesItemAdapter extends MultiChoiceBaseAdapter {

	private List<PhotoAibum> photos;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ImagesItemAdapter(Bundle savedInstanceState, List<PhotoAibum> photos,
			Context context, ImageLoader imageLoader, DisplayImageOptions options) {
		super(savedInstanceState);
		this.photos = photos;
		this.imageLoader = imageLoader;
		this.options = options;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		return false;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		return false;
	}

	@Override
	public boolean isItemCheckable(int position) {
		return false;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public PhotoAibum getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	protected View getViewImpl(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// getContext comes from the multi-choice base adapter.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.photo_album_item, parent, false);
			holder.cover = (ImageView) convertView.findViewById(R.id.album_cover);
			holder.name = (TextView) convertView.findViewById(R.id.album_name);
			holder.count = (TextView) convertView.findViewById(R.id.album_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PhotoAibum album = getItem(position);
		holder.name.setText(album.getName());
		holder.count.setText(album.getBitList().size() + "张");
		if (album.getBitList().size() > 0) {
			imageLoader.displayImage("file://" + album.getBitList().get(0).getPath(), holder.cover,
					options, new AnimateFirstDisplayListener());
		}
		return convertView;
	}

	public class ViewHolder {
		public ImageView cover;
		public TextView name;
		public TextView count;
	}
}

/*
 * Shows local photos as a grid of images with multi-choice selection and an action-mode menu. The
 * superclass restores the checked state from savedInstanceState and calls getViewImpl to build
 * each cell. onCreateActionMode inflates the action menu. onActionItemClicked reacts to its items:
 * share checks every photo, and upload only posts an empty message with what 0 to the handler the
 * caller supplied, which then does the uploading.
 */
package com.belleto.designerasistant.adapter.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.belleto.designerasistant.R;
import com.belleto.designerasistant.pojo.PhotoItem;
import com.belleto.designerasistant.util.AnimateFirstDisplayListener;
import com.manuelpeinado.multichoiceadapter.MultiChoiceBaseAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImagesDetailAdapter extends MultiChoiceBaseAdapter {

	protected static final String TAG = ImagesDetailAdapter.class
			.getSimpleName();
	private List<PhotoItem> photos;
	private Context context = null;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;
	private PopupWindow popWin = null;
	private Handler mHandler;

	public ImagesDetailAdapter(Bundle savedInstanceState,
			List<PhotoItem> photos, Context context,
			ImageLoader imageLoader, DisplayImageOptions options,
			Handler mHandler) {
		super(savedInstanceState);
		this.photos = photos;
		this.context = context;
		this.imageLoader = imageLoader;
		this.options = options;
		this.mHandler = mHandler;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		// Returning true lets the action mode start with the inflated menu.
		mode.getMenuInflater().inflate(R.menu.my_action_mode, menu);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false tells the action mode that the menu was not changed.
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

		if (item.getItemId() == R.id.menu_share) {
			// Checks positions 0 to size-1, selecting all photos, and keeps the action mode open.
			for (int i = 0; i < photos.size(); i++)
				setItemChecked(i, true);
			return true;
		} else if (item.getItemId() == R.id.menu_upload) {
			mHandler.sendEmptyMessage(0);
			return true;
		} else {
			return false;
		}
	}

	private void discardSelectedItems() {
		// Remove checked items from the end so earlier indexes stay valid
		List<Long> indexes = new ArrayList<Long>(getCheckedItems());
		Collections.sort(indexes, Collections.reverseOrder());
		for (long i : indexes) {
			photos.remove((int) i);
		}
		finishActionMode();
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		super.onDestroyActionMode(mode);
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public PhotoItem getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		public ImageView img = null;
	}

	@Override
	protected View getViewImpl(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.imags_detail_item, parent, false);
			// The layout's root view must itself be an ImageView, since the inflated view is cast
			// straight to it.
			holder.img = (ImageView) convertView;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PhotoItem photo = getItem(position);
		imageLoader.displayImage("file://" + photo.getPath(), holder.img,
				options, new AnimateFirstDisplayListener());
		return convertView;
	}

}

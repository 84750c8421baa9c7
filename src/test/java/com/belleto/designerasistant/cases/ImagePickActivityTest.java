/*
 * Drives the image picker under Robolectric against a fake MediaStore provider, then checks which
 * file paths the picker hands back. Before each test, putImages writes three real PNG files to the
 * cache directory and registers the provider, so every test sees the same two albums: one holding
 * two images and one holding one. Each test opens an album through openCameraAlbum and clicks grid
 * cells. It fires toolbar actions through menu, which also drains the main looper. It then reads
 * the result code and the "data" string list from the shadow of the finished activity.
 */
package com.belleto.designerasistant.cases;

import static com.belleto.designerasistant.TestUtil.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.belleto.designerasistant.R;
import com.belleto.designerasistant.adapter.common.ImagesDetailAdapter;
import com.belleto.designerasistant.ui.common.ImagePickActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The photo picker lists the albums of MediaStore's images and returns the checked paths. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickActivityTest {

	/** MediaStore's image table: the _data path and the bucket (album) of each image. */
	public static class Media extends ContentProvider {
		/**
		 * Rows served by query, each a pair of file path and bucket name. The field is static
		 * because Robolectric builds the provider instance itself, so putImages must fill it
		 * before setupContentProvider runs.
		 */
		static String[][] images;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor gets only the requested projection columns, and RowBuilder.add(column,
			// value) ignores a column that is not in it. Selection, arguments and order are
			// ignored, so every query returns all rows in array order.
			MatrixCursor c = new MatrixCursor(projection);
			for (String[] image : images) {
				c.newRow().add(MediaStore.Images.Media.DATA, image[0]).add(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, image[1]);
			}
			return c;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	private String a1, a2, b1;

	@Before
	public void putImages() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		// The fields hold absolute paths, so assertions compare them directly with the strings the
		// picker returns.
		a1 = png(dir, "a1.png");
		a2 = png(dir, "a2.png");
		b1 = png(dir, "b1.png");
		// The buckets are interleaved: b1 sits between a1 and a2. The Camera album still has to
		// count two, so grouping cannot depend on adjacent rows.
		Media.images = new String[][] { { a1, "Camera" }, { b1, "Download" }, { a2, "Camera" } };
		// Registering under MediaStore.AUTHORITY routes the picker's image queries to Media
		// instead of the empty Robolectric media store.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	static String png(File dir, String name) throws Exception {
		File f = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			// Writes a real, decodable 8x8 image so thumbnail loading finds an existing file. PNG
			// is lossless, so the quality argument of 100 has no effect.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getAbsolutePath();
	}

	/** Opens the picker and the "Camera" album; returns the photo grid. */
	private AdapterView<?> openCameraAlbum(ImagePickActivity a) {
		AdapterView<?> albums = (AdapterView<?>) a.findViewById(R.id.lv_files);
		// Two albums from three rows: Camera with a1 and a2, Download with b1. Camera is expected
		// at position 0.
		assertEquals(2, albums.getAdapter().getCount());
		View row = albums.getAdapter().getView(0, null, albums);
		assertEquals("Camera", ((TextView) row.findViewById(R.id.album_name)).getText().toString());
		// The count label is the number of images followed by a unit suffix; 2 here for a1 and a2.
		assertEquals("2张", ((TextView) row.findViewById(R.id.album_count)).getText().toString());
		// A null view still reaches the list's OnItemClickListener with position 0, which opens
		// the Camera album.
		albums.performItemClick(null, 0, 0);
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.detail_list);
		// The photo grid must be visible and hold exactly the album's two images before any cell
		// is clicked.
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(2, grid.getAdapter().getCount());
		return grid;
	}

	private static void menu(ImagePickActivity a, AdapterView<?> grid, int id) {
		((ImagesDetailAdapter) grid.getAdapter()).onActionItemClicked(null, new ActionMenuItem(a, 0, id, 0, 0, ""));
		// The adapter reports the action to the picker through a main-looper message. Idling runs
		// it, so the activity has acted before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle(); // the adapter's message to the picker
	}

	@Test
	public void multiModeReturnsTheCheckedPaths() {
		ImagePickActivity a = Robolectric.buildActivity(ImagePickActivity.class, new Intent()).setup().get();
		AdapterView<?> grid = openCameraAlbum(a);
		// Checks both cells of the Camera album, positions 0 and 1.
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		menu(a, grid, R.id.menu_upload);
		assertTrue(a.isFinishing());
		// Result code 1 comes with a successful pick. Paths are compared as sets because their
		// order is not part of the contract.
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals(new HashSet<String>(Arrays.asList(a1, a2)),
				new HashSet<String>(shadowOf(a).getResultIntent().getStringArrayListExtra("data")));
	}

	@Test
	public void singleModeRefusesTwoAndReturnsOne() {
		ImagePickActivity a = Robolectric.buildActivity(ImagePickActivity.class,
				new Intent().putExtra("isSingle", true)).setup().get();
		AdapterView<?> grid = openCameraAlbum(a);
		grid.performItemClick(null, 0, 0);
		menu(a, grid, R.id.menu_share); // select all
		// Two images are checked in single mode, so upload is refused: the activity stays open and
		// shows a toast.
		menu(a, grid, R.id.menu_upload);
		assertFalse(a.isFinishing());
		assertEquals("只能选择一张图片", toast());
		grid.performItemClick(null, 0, 0); // unchecks the first
		menu(a, grid, R.id.menu_upload);
		assertEquals(1, shadowOf(a).getResultCode());
		// After select-all, unchecking position 0 leaves only a2, so the list holds exactly that
		// one path.
		assertEquals(Arrays.asList(a2), shadowOf(a).getResultIntent().getStringArrayListExtra("data"));
	}

	@Test
	public void checksOfAnAlbumLeftAreDropped() {
		ImagePickActivity a = Robolectric.buildActivity(ImagePickActivity.class, new Intent()).setup().get();
		AdapterView<?> grid = openCameraAlbum(a);
		grid.performItemClick(null, 0, 0);
		// Both Camera images are checked before the album is left.
		grid.performItemClick(null, 1, 1);
		a.findViewById(1).performClick(); // the root crumb "图片目录"
		((AdapterView<?>) a.findViewById(R.id.lv_files)).performItemClick(null, 1, 1); // "Download", one photo
		// The same grid view is reused for Download, whose only cell, position 0, is b1.
		grid.performItemClick(null, 0, 0);
		menu(a, grid, R.id.menu_upload);
		// Only b1 comes back, so the two Camera checks did not survive leaving their album.
		assertEquals(Arrays.asList(b1), shadowOf(a).getResultIntent().getStringArrayListExtra("data"));
	}
}

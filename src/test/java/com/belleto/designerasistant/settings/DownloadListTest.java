/*
 * Checks that an interrupted download resumes and completes. A 1000-byte file is left at the
 * target path. The same URL is then queued through the manager that DownloadService hands out.
 * DownLoadList must show the row as finished, and the served bytes must appear after the first
 * 1000. Removing the row must empty both the list and the count the manager keeps.
 */
package com.belleto.designerasistant.settings;

import static com.belleto.designerasistant.TestUtil.storeUser;
import static com.belleto.designerasistant.TestUtil.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belleto.designerasistant.R;
import com.belleto.designerasistant.ui.common.DownLoadList;
import com.belleto.designerasistant.ui.common.DownloadService;
import com.belleto.designerasistant.util.Constant;
import com.belleto.designerasistant.util.DownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A download added to the queue is listed by DownLoadList, finishes, and is removed from the list and the DB. */
@RunWith(RobolectricTestRunner.class)
public class DownloadListTest {

	/**
	 * Reads the visible text of one TextView in a list row.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void addedDownloadResumesFinishesAndIsRemoved() throws Exception {
		storeUser("1", "张设计");
		String url = "http://view.sample-vendor.example/apk/designerasistant_1.0.apk";
		byte[] whole;
		// The whole file is fetched directly so the resumed part can be compared byte for byte.
		try (InputStream in = new URL(url).openStream()) {
			whole = in.readAllBytes();
		}
		// 1000 bytes are there from a stopped download: they are kept, the rest is asked for from byte 1000 on
		File target = new File(Constant.DOWNLOAD_PATH + "app.apk");
		target.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(target)) {
			// These 1000 zero bytes stand for the part an earlier download already wrote.
			out.write(new byte[1000]);
		}
		DownLoadList list = Robolectric.buildActivity(DownLoadList.class).setup().get();
		ListView lv = list.findViewById(R.id.download_list);
		DownloadService.getDownloadManager(list).addNewDownload(url, "app.apk", target.getPath(), true, false, null);
		// Each poll builds a new row view from the adapter, so the wait sees the state text as it
		// is now.
		waitFor("finished", () -> text(lv.getAdapter().getView(0, null, lv), R.id.download_state).equals("已完成"));
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("app.apk", text(row, R.id.download_label));
		byte[] got = Files.readAllBytes(target.toPath());
		// Only bytes from 1000 on are compared, because the first 1000 are the zeros written above
		// and not the served ones.
		assertArrayEquals(Arrays.copyOfRange(whole, 1000, whole.length), Arrays.copyOfRange(got, 1000, got.length));
		// A new DownloadManager reads the stored records, so this count reflects persisted data,
		// not the list's in-memory state.
		assertEquals(1, new DownloadManager(list.getApplicationContext()).getDownloadInfoListCount());

		row.findViewById(R.id.download_remove_btn).performClick();
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals(0, new DownloadManager(list.getApplicationContext()).getDownloadInfoListCount());
	}
}

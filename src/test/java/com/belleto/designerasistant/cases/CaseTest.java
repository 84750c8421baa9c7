/*
 * Robolectric tests drive the case screens end to end over real HTTP. They create or read data by
 * POSTing to the case API, build each activity, and poll with waitFor while the main looper runs
 * so the screens' background requests can finish. Helpers read private fields by reflection,
 * render adapter rows directly, and replay dialog, popup and picker choices as a user's taps
 * would. Each test starts with user 1 stored as logged in. Assertions often check the server's
 * record afterwards.
 */
package com.belleto.designerasistant.cases;

import static com.belleto.designerasistant.TestUtil.toast;
import static com.belleto.designerasistant.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belleto.designerasistant.R;
import com.belleto.designerasistant.TestUtil;
import com.belleto.designerasistant.adapter.anli.OwnCaseItemAdapter;
import com.belleto.designerasistant.pojo.CaseImageBean;
import com.belleto.designerasistant.ui.anli.OwnCaseAddActivity;
import com.belleto.designerasistant.ui.anli.OwnCaseEditActivity;
import com.belleto.designerasistant.ui.anli.OwnCaseListActivity;
import com.belleto.designerasistant.ui.common.ColorListForPickActivity;
import com.belleto.designerasistant.ui.common.DistrictListForPickActivity;
import com.belleto.designerasistant.ui.common.ImagePickActivity;
import com.belleto.designerasistant.ui.common.ResidentialListForPickActivity;
import com.belleto.designerasistant.ui.common.StyleListForPickActivity;
import com.belleto.designerasistant.util.FileUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The case list, a new case and an edited case, against the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
public class CaseTest {

	@Before
	public void login() {
		// Runs before every test, so each screen finds user id 1 in the basic_data prefs.
		TestUtil.storeUser("1", "张设计");
	}

	/** POSTs a form to the case API and returns the body. */
	static String post(String path, String form) throws Exception {
		return TestUtil.post("http://api.casestudio.example/index.php/" + path, form);
	}

	static void idle() {
		// Runs only tasks already queued on the main looper; unlike waitFor it does not wait for
		// background threads.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Object field(Object o, Class<?> owner, String name) {
		// Looks the field up on owner rather than on o's class, so a field declared on a
		// superclass such as PullToRefreshBase can be read; reflection failures are rethrown
		// unchecked.
		try {
			Field f = owner.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	static View row(BaseAdapter adapter, int position) {
		// Builds a fresh row view with no parent, enough to read its texts and click its buttons.
		return adapter.getView(position, null, null);
	}

	static BaseAdapter grid(Activity a, int id) {
		return (BaseAdapter) ((android.widget.GridView) a.findViewById(id)).getAdapter();
	}

	/** Clicks the view, waits for the list dialog that follows, and picks its item. */
	static void pickInDialog(View clicked, int item) {
		// Captures the current latest dialog first so waitFor can tell when a new one appears.
		final AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		clicked.performClick();
		waitFor("a list dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != last);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
	}

	/** Runs the picker that the screen started, taps its row, and hands its result back. */
	static void pickInScreen(Activity a, Class<? extends Activity> picker, int item, String filter) {
		// Takes the intent the screen started for a result and checks it targets the expected
		// picker before running that picker.
		Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(picker.getName(), started.getComponent().getClassName());
		Activity p = Robolectric.buildActivity(picker, started).setup().get();
		ListView list = (ListView) p.findViewById(R.id.list_view);
		// More than one row means the picker's data has loaded; with a filter typed, the wait is
		// for exactly one matching row.
		waitFor("picker rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		if (filter != null) {
			((EditText) p.findViewById(R.id.name_edit)).setText(filter);
			waitFor("filtered rows", () -> list.getAdapter().getCount() == 1);
		}
		list.performItemClick(null, item, item);
		// Feeds the picker's result code and intent back to the calling screen, as Android does
		// after the picker finishes.
		shadowOf(a).receiveResult(started, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	/** Adds images picked at once to a grid as the album pick does: the uploads, then the gallery rows (added of them). */
	static void addImage(Activity a, int gridId, int added, String... paths) {
		BaseAdapter g = grid(a, gridId);
		// The last grid cell holds the pick button, so the count taken first locates it and later
		// shows how many images arrived.
		int count = g.getCount();
		row(g, count - 1).findViewById(R.id.pick_btn).performClick();
		idle();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.style2).performClick();
		ShadowActivity.IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ImagePickActivity.class.getName(), album.intent.getComponent().getClassName());
		// Result code 1 and a data list of file paths mimic what the album returns.
		shadowOf(a).receiveResult(album.intent, 1, new Intent().putStringArrayListExtra("data", new ArrayList<String>(Arrays.asList(paths))));
		// With added 0 the wait ends at once, as for the refused upload.
		waitFor("the uploaded images", () -> g.getCount() == count + added);
	}

	@Test
	public void listPagesSearchesDeletesAndShares() throws Exception {
		String[] doomed = new String[2];
		for (int i = 0; i < 2; i++) { // two cases under review, to delete
			// Each case is created with initAdd and then named via editCase; the later one,
			// doomed[1], is expected first on the review tab.
			doomed[i] = new JSONObject(post("Designer/Cases/initAdd", "uid=1")).getString("id");
			post("Designer/Cases/editCase", "uid=1&id=" + doomed[i] + "&name=待删案例" + i);
		}
		OwnCaseListActivity a = Robolectric.buildActivity(OwnCaseListActivity.class).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.pull_refresh_listview);
		OwnCaseItemAdapter rows = (OwnCaseItemAdapter) ((HeaderViewListAdapter) ptr.getRefreshableView().getAdapter()).getWrappedAdapter();
		waitFor("page 1", () -> rows.getCount() == 10);
		@SuppressWarnings("unchecked")
		PullToRefreshBase.OnRefreshListener2<ListView> pull = (PullToRefreshBase.OnRefreshListener2<ListView>) field(ptr, PullToRefreshBase.class, "mOnRefreshListener2");
		pull.onPullUpToRefresh(ptr);
		waitFor("page 2", () -> rows.getCount() == 11);
		// The expected location text has two spaces between the town and residential names.
		assertEquals("上海市  阳光花园", ((TextView) row(rows, 10).findViewById(R.id.location)).getText().toString());

		// searching after paging starts again from page 1
		a.findViewById(R.id.search_btn).performClick();
		// Clicking search with an empty box reloads page 1, dropping the row paged in.
		waitFor("page 1 with an empty search", () -> rows.getCount() == 10);
		((EditText) a.findViewById(R.id.search_edit)).setText("现代");
		// setText alone triggers the search; only one case matches.
		waitFor("the search", () -> rows.getCount() == 1 && rows.getItem(0).getName().contains("现代"));
		a.findViewById(R.id.cancel_btn).performClick();
		waitFor("page 1 again", () -> rows.getCount() == 10);

		// share an approved case: QQ zone reaches the stand-in (cancelled), WeChat has no app
		row(rows, 0).findViewById(R.id.share_menu_btn).performClick();
		idle();
		View share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// share_friend leaves nothing to wait on, so only the QQ zone share's onCancel toast is
		// awaited.
		share.findViewById(R.id.share_friend).performClick();
		share.findViewById(R.id.share_qzone).performClick();
		waitFor("the QQ zone answer", () -> "onCancel: ".equals(ShadowToast.getTextOfLatestToast()));

		// delete mode on the "under review" tab: back leaves it, two ticked cases are deleted
		a.findViewById(R.id.select_type2_lay).performClick();
		// More than two rows confirms the tab has loaded, and doomed[1] at the top shows the
		// newest case comes first.
		waitFor("cases under review", () -> rows.getCount() > 2 && rows.getItem(0).getId().equals(doomed[1]));
		a.findViewById(R.id.more_btn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.remove_case).performClick();
		View bar = a.findViewById(R.id.bottom_delete_view);
		assertEquals(View.VISIBLE, bar.getVisibility());
		row(rows, 0).performClick(); // ticked, then cleared by leaving delete mode
		idle();
		// Back is consumed in delete mode: it hides the bar and keeps the activity open.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.GONE, bar.getVisibility());
		assertFalse(a.isFinishing());
		a.findViewById(R.id.more_btn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.remove_case).performClick();
		row(rows, 0).performClick();
		row(rows, 1).performClick();
		idle();
		// Two ticked rows must leave the bar enabled before it is clicked.
		assertTrue(bar.isEnabled());
		bar.performClick();
		waitFor("the delete", () -> "删除成功！".equals(toast()));
		for (String id : doomed) {
			// The detail API answers the literal text null for a deleted id.
			assertEquals("null", post("Designer/Cases/detail", "id=" + id));
		}
	}

	@Test
	public void newCaseIsSavedWithImagesAndPicks() throws Exception {
		OwnCaseAddActivity a = Robolectric.buildActivity(OwnCaseAddActivity.class).setup().get();
		// The screen gets its case id from the server on opening, so the test waits until the
		// private caseId field is set.
		waitFor("the new case id", () -> field(a, OwnCaseAddActivity.class, "caseId") != null);
		String caseId = (String) field(a, OwnCaseAddActivity.class, "caseId");
		// Saving before a name is entered must stop at the validation toast.
		a.save(null);
		assertEquals("请输入案例名称!", toast());

		File cache = RuntimeEnvironment.getApplication().getCacheDir();
		String[] images = {ImagePickActivityTest.png(cache, "IMG_0101.png"), ImagePickActivityTest.png(cache, "IMG_0102.png")};
		addImage(a, R.id.image_grid1, 2, images);   // two render images picked at once
		// The same file also serves the site grid, adding one image there.
		addImage(a, R.id.image_grid2, 1, images[0]);
		// an empty photo: the server refuses it and the user is told; its MD5 has all 32 hex digits
		File empty = new File(cache, "IMG_0103.png"), one = new File(cache, "a.txt");
		empty.createNewFile();
		// added is 0 because the refused empty file never joins the grid.
		addImage(a, R.id.image_grid3, 0, empty.getPath());
		waitFor("the refused upload", () -> "上传失败".equals(toast()));
		Files.write(one.toPath(), "a".getBytes());
		assertEquals("0cc175b9c0f1b6a831c399e269772661", FileUtil.getMd5ByFile(one));
		// each render image shows with its own id and gets its own space (卧室, 客厅), the site image a description
		CaseImageBean first = (CaseImageBean) grid(a, R.id.image_grid1).getItem(0), second = (CaseImageBean) grid(a, R.id.image_grid1).getItem(1);
		// Compared as sets, since the two uploads may finish in either order.
		assertEquals(new HashSet<String>(Arrays.asList(images)), new HashSet<String>(Arrays.asList(first.getLocal_path(), second.getLocal_path())));
		assertNotEquals(first.getId(), second.getId());
		// Item 1 of the space list gives 卧室 and item 0 gives 客厅, as the wait below checks.
		pickInDialog(row(grid(a, R.id.image_grid1), 0).findViewById(R.id.image), 1);
		pickInDialog(row(grid(a, R.id.image_grid1), 1).findViewById(R.id.image), 0);
		waitFor("the spaces", () -> "卧室".equals(first.getApart_name()) && "客厅".equals(second.getApart_name()));
		row(grid(a, R.id.image_grid2), 0).findViewById(R.id.image).performClick();
		idle();
		// The description editor is a plain Dialog rather than an AlertDialog, so ShadowDialog
		// finds it.
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.tipTextView)).setText("吊顶完成");
		edit.findViewById(R.id.bt_sure).performClick();
		waitFor("the description", () -> "吊顶完成".equals(((CaseImageBean) grid(a, R.id.image_grid2).getItem(0)).getDescription()));

		a.findViewById(R.id.town_rel).performClick();
		pickInScreen(a, DistrictListForPickActivity.class, 0, null);
		a.findViewById(R.id.resident_rel).performClick();
		// Typing 滨江 narrows the residential list to one row before it is picked.
		pickInScreen(a, ResidentialListForPickActivity.class, 0, "滨江");
		pickInDialog(a.findViewById(R.id.apart_rel), 0);
		pickInDialog(a.findViewById(R.id.area_rel), 0);
		assertEquals("160平米", ((TextView) a.findViewById(R.id.area_text)).getText().toString());
		a.findViewById(R.id.style_rel).performClick();
		pickInScreen(a, StyleListForPickActivity.class, 2, null);
		a.findViewById(R.id.color_rel).performClick();
		pickInScreen(a, ColorListForPickActivity.class, 1, null);

		((EditText) a.findViewById(R.id.case_name_text)).setText("滨江苑新中式四居");
		((EditText) a.findViewById(R.id.case_amount_text)).setText("25");
		a.save(null);
		waitFor("the save", a::isFinishing);
		assertEquals("保存成功！", toast());
		JSONObject c = new JSONObject(post("Designer/Cases/detail", "id=" + caseId));
		// All saved fields are joined into one string, so a failure shows them together.
		assertEquals("滨江苑新中式四居|25|上海市|滨江苑|四室两厅|160|新中式|冷色|1", String.join("|", c.getString("name"), c.getString("cost"),
				c.getString("town_name"), c.getString("residential_name"), c.getString("apart_name"), c.getString("area_size"),
				c.getString("style_name"), c.getString("shade_name"), c.getString("status")));
		JSONArray render = c.getJSONObject("gallery").getJSONArray("_render");
		assertEquals(2, render.length());
		for (int i = 0; i < 2; i++) {
			JSONObject image = render.getJSONObject(i);
			// Space ids follow the dialog choices: the first image's 卧室 is 2 and the second's 客厅
			// is 1.
			assertEquals(image.getString("id").equals(first.getId()) ? "2" : "1", image.getString("space_id"));
		}
		// The first render image becomes the cover.
		assertEquals(render.getJSONObject(0).getString("id"), c.getString("cover_id"));
		assertEquals("吊顶完成", c.getJSONObject("gallery").getJSONArray("_construction").getJSONObject(0).getString("description"));
	}

	@Test
	public void seededCaseIsEditedAndSaved() throws Exception {
		// Adds a third site image to case 1 so the grid starts with three and one can be removed.
		String extra = new JSONObject(post("Designer/Cases/addCaseGallery",
				"pid=1&type=2&file_url=seed/site1.png&file_name=site1.png&thumb_url=seed/site1.png")).getString("data");
		OwnCaseEditActivity a = Robolectric.buildActivity(OwnCaseEditActivity.class,
				new Intent().putExtra("caseId", "1")).setup().get();
		BaseAdapter site = grid(a, R.id.image_grid2);
		// Three site images show that the case and its gallery have loaded.
		waitFor("the case", () -> site.getCount() == 3);
		assertTrue(((TextView) a.findViewById(R.id.case_name_text)).getText().toString().startsWith("阳光花园现代三居"));
		assertEquals("上海市|120平米|现代简约", ((TextView) a.findViewById(R.id.town_text)).getText() + "|"
				+ ((TextView) a.findViewById(R.id.area_text)).getText() + "|" + ((TextView) a.findViewById(R.id.style_text)).getText());
		assertEquals("客厅", ((CaseImageBean) grid(a, R.id.image_grid1).getItem(0)).getApart_name());

		// do_btn on row 1 asks for confirmation, and bt_sure confirms the removal.
		row(site, 1).findViewById(R.id.do_btn).performClick();
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
		waitFor("the removed image", () -> site.getCount() == 2);
		((EditText) a.findViewById(R.id.case_name_text)).setText("阳光花园现代三居室");
		a.save(null);
		waitFor("the save", a::isFinishing);
		JSONObject c = new JSONObject(post("Designer/Cases/detail", "id=1"));
		assertEquals("阳光花园现代三居室", c.getString("name"));
		// Removing a site image leaves the cover at image 1.
		assertEquals("1", c.getString("cover_id"));
		assertEquals(1, c.getJSONObject("gallery").getJSONArray("_construction").length());
		// The added image's id must no longer appear anywhere in the case detail.
		assertFalse(post("Designer/Cases/detail", "id=1").contains("\"id\": \"" + extra + "\""));
	}
}

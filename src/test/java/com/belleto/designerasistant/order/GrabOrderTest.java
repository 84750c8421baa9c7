/*
 * Tests the grab-order screens against the running back end for user 1. It covers grabbing from
 * the fit-me list, the grabbed tab's search, paging and status menu, and the demand detail with
 * its attachment download. Rows are found by building each list row with the list's own adapter
 * and reading its title. grabCount asks OrderDao for the raw count reply. Grabbing and marking
 * demands as processed change server data, so every check waits for the reloaded list rather than
 * assuming counts.
 */
package com.belleto.designerasistant.order;

import static com.belleto.designerasistant.TestUtil.toast;
import static com.belleto.designerasistant.TestUtil.storeUser;
import static com.belleto.designerasistant.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belleto.designerasistant.R;
import com.belleto.designerasistant.dao.OrderDao;
import com.belleto.designerasistant.pojo.DownloadInfo;
import com.belleto.designerasistant.ui.common.DownloadService;
import com.belleto.designerasistant.ui.order.OrderDetailActivity;
import com.belleto.designerasistant.ui.order.OrderRushedFragment;
import com.belleto.designerasistant.ui.order.RushOrderActivity;
import com.belleto.designerasistant.util.DownloadManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Grabbing orders against the running back end (seeded demands 1-5; demand 3 grabbed by user 1, 5 grabbed and signed by user 2). */
@RunWith(RobolectricTestRunner.class)
public class GrabOrderTest {

	private RushOrderActivity activity;
	/**
	 * A one-slot array lets the OrderDao callback lambda hand its reply back to the waiting test.
	 */
	private final String[] reply = new String[1];

	private RushOrderActivity open(String userId) {
		storeUser(userId, "设计师");
		// The stored user decides whose lists and counts the screen loads.
		return activity = Robolectric.buildActivity(RushOrderActivity.class).setup().get();
	}

	private Fragment tab() {
		// Both tabs use the tag "fragment", so this returns whichever tab is showing.
		return activity.getSupportFragmentManager().findFragmentByTag("fragment");
	}

	private ListView listView() {
		// The pull-to-refresh widget wraps the ListView that holds the adapter.
		return ((PullToRefreshListView) tab().getView().findViewById(R.id.list_view)).getRefreshableView();
	}

	private BaseAdapter rows() {
		ListAdapter a = listView().getAdapter();
		// Pull-to-refresh adds header views, which makes the ListView wrap the app's adapter, so
		// the wrapper is removed here.
		return (BaseAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
	}

	/** The row whose title text is given, drawn as the list draws it (null while not listed). */
	private View row(String title) {
		for (int i = 0; i < rows().getCount(); i++) {
			// A null convertView builds a fresh row; rows() is read again on each pass because
			// reloads replace the list.
			View v = rows().getView(i, null, listView());
			if (title.equals(text(v, R.id.title))) {
				return v;
			}
		}
		return null;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private String grabCount(String userId) {
		reply[0] = null;
		// The callback gets the raw reply, which keeps its JSON quotes.
		OrderDao.getDemandCount(userId, activity, (msg, type, remark) -> reply[0] = msg);
		waitFor("grab count", () -> reply[0] != null);
		return reply[0];
	}

	@Test
	public void grabMovesDemandToGrabbedTabAndLowersCount() {
		open("1");
		waitFor("fit-me list", () -> rows().getCount() > 0);
		// Quotes are stripped before parsing; for example, a reply of "4" in quotes gives 4.
		int before = Integer.parseInt(grabCount("1").replace("\"", ""));
		View free = null;
		// Scans for the first row whose grab button is visible; the test needs at least one
		// grabbable demand for user 1.
		for (int i = 0; free == null; i++) {
			View v = rows().getView(i, null, listView());
			free = v.findViewById(R.id.rush_bt).getVisibility() == View.VISIBLE ? v : null;
		}
		String title = text(free, R.id.title);
		free.findViewById(R.id.rush_bt).performClick();
		// The grab asks for confirmation in a dialog before sending.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
		waitFor("grab reply", () -> ShadowToast.getLatestToast() != null);
		assertEquals("抢单成功！", toast());
		// A grab reloads the list, so the row is looked up again until its status shows it was
		// grabbed by the user.
		waitFor("reloaded row", () -> row(title) != null && "被自己抢了".equals(text(row(title), R.id.status)));
		// The count drops by one and comes back quoted; for example, 4 becomes 3 in quotes.
		assertEquals("\"" + (before - 1) + "\"", grabCount("1"));

		activity.findViewById(R.id.tab1).performClick();
		// Idling commits the fragment switch, so tab() returns the grabbed-tab fragment.
		shadowOf(activity.getMainLooper()).idle();
		waitFor("grabbed tab", () -> row(title) != null);
		assertEquals("待处理", text(row(title), R.id.status));
	}

	@Test
	public void demandGrabbedByAnotherShowsTakenWithoutGrabButton() {
		open("1");
		waitFor("fit-me list", () -> row("滨江苑软装搭配") != null);
		View taken = row("滨江苑软装搭配");
		assertEquals("已签单", text(taken, R.id.status));
		// A demand grabbed by another user keeps its row but hides the grab button (INVISIBLE, not
		// GONE).
		assertEquals(View.INVISIBLE, taken.findViewById(R.id.rush_bt).getVisibility());
	}

	@Test
	public void grabbedTabSearchNarrowsByTitle() {
		open("1");
		activity.findViewById(R.id.tab1).performClick();
		shadowOf(activity.getMainLooper()).idle();
		waitFor("grabbed list", () -> rows().getCount() > 0);
		EditText search = tab().getView().findViewById(R.id.name_edit);
		search.setText("翻新");
		// The search narrows the grabbed list by title as the text changes; one seeded title
		// matches here, and none matches the next text.
		waitFor("narrowed", () -> rows().getCount() == 1 && row("阳光花园两居翻新") != null);
		search.setText("别墅");
		waitFor("empty", () -> rows().getCount() == 0);
	}

	@Test
	public void failedPullUpOfGrabbedListStepsThePageBack() {
		open("1");
		activity.findViewById(R.id.tab1).performClick();
		shadowOf(activity.getMainLooper()).idle();
		waitFor("grabbed list", () -> rows().getCount() > 0);
		OrderRushedFragment grabbed = (OrderRushedFragment) tab();
		// The pull listener is private, so it is read by reflection to trigger a pull-up, which
		// moves to the next page.
		OnRefreshListener2<?> pull = ReflectionHelpers.getField(grabbed.getView().findViewById(R.id.list_view), "mOnRefreshListener2");
		pull.onPullUpToRefresh(null);
		grabbed.callBack(null, "RODER_RUSHED", null);   // what OrderDao hands over when the request fails
		// After the failed load the page counter is back at 1, so the next pull-up asks for the
		// same page again.
		assertEquals(1, (int) ReflectionHelpers.getField(grabbed, "currentPage"));
	}

	@Test
	public void markingProcessedChangesStatusAndViewOpensDetail() {
		open("1");
		activity.findViewById(R.id.tab1).performClick();
		shadowOf(activity.getMainLooper()).idle();
		waitFor("grabbed list", () -> row("阳光花园两居翻新") != null);
		View grab = row("阳光花园两居翻新");
		grab.findViewById(R.id.menu1).performClick();
		// menu1 opens the detail screen with the demand's id as "orderId".
		assertEquals("3", shadowOf(activity).getNextStartedActivity().getStringExtra("orderId"));
		grab.findViewById(R.id.menu2).performClick();
		// menu2 marks the demand as processed on the server, and the reloaded row shows the new
		// status.
		waitFor("processed", () -> "已处理".equals(text(row("阳光花园两居翻新"), R.id.status)));
	}

	@Test
	public void detailShowsDemandAndDownloadsAttachment() throws Exception {
		storeUser("1", "设计师");
		Intent intent = new Intent().putExtra("orderId", "1");
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
		waitFor("detail", () -> "阳光花园三居室装修".equals(text(detail.getWindow().getDecorView(), R.id.title)));
		View root = detail.getWindow().getDecorView();
		assertEquals("全包设计", text(root, R.id.service_type));
		assertEquals("三室两厅  120平方", text(root, R.id.apart_area));
		assertEquals("周先生", text(root, R.id.contact));
		assertEquals("需求描述       希望简约风格，预算20万", text(root, R.id.demand));
		assertEquals(View.VISIBLE, root.findViewById(R.id.file_view).getVisibility());

		root.findViewById(R.id.file_view).performClick();
		assertEquals("已添加到下载列表！", toast());
		DownloadManager manager = DownloadService.getDownloadManager(detail);
		// The newest entry in the download list is the one this click added.
		DownloadInfo info = manager.getDownloadInfo(manager.getDownloadInfoListCount() - 1);
		assertEquals("demand1.txt", info.getFileName());
		waitFor("download", () -> info.getState() == DownloadInfo.State.SUCCESS);
		// The saved file's content proves the attachment itself was downloaded, not just an entry
		// created.
		assertTrue(new String(Files.readAllBytes(new File(info.getFileSavePath()).toPath()), "UTF-8").contains("三室两厅"));
	}
}

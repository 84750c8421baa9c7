/*
 * Shows one month's total and a paged list of entries for the year, month and type from the
 * launching intent. freshView sends two ConsumerDao requests, one for the total and one for the
 * current page. callBack routes each reply by its tag: CONSUMER_AMOUNT sets the total text and
 * AMOUNT_LIST fills or extends the rows. currentPage is shared by onResume, pull-to-refresh and
 * callBack. For type "1" the rows also keep parsed ConsumerBean objects, which mHandler uses to
 * open a customer's detail screen for message 1.
 */
package com.belleto.designerasistant.ui.charts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belleto.designerasistant.BaseActivity;
import com.belleto.designerasistant.R;
import com.belleto.designerasistant.adapter.charts.ReportDetailItemAdapter;
import com.belleto.designerasistant.dao.ConsumerDao;
import com.belleto.designerasistant.dao.DaoListener;
import com.belleto.designerasistant.pojo.ConsumerBean;
import com.belleto.designerasistant.ui.consumer.ConsumerDetailActivity;
import com.belleto.designerasistant.util.DateUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详情
 */
public class ReportDetailListActivity extends BaseActivity implements DaoListener {

	private Context mContext;
	private SharedPreferences share;
	/**
	 * These are fixed from intent extras in onCreate and reused by every request; type decides the
	 * row fields and the label.
	 */
	private String year, month, type;
	private TextView totalText, typeName, titleText;
	/**
	 * Backs the adapter with one map per row, keyed "name" and "price"; it is only cleared and
	 * appended to, so the adapter keeps the same instance.
	 */
	private List<Map<String, String>> list;
	private ReportDetailItemAdapter adapter;
	/**
	 * Filled only for type "1", in the same order as list, so a row position indexes its bean.
	 */
	private List<ConsumerBean> consumerBeans = new ArrayList<ConsumerBean>();
	/**
	 * Pages count from 1; page 1 means replace and higher pages mean append.
	 */
	private int currentPage = 1;
	private LinearLayout mainView;
	private PullToRefreshListView listView;
	/**
	 * Handed to the adapter; message 1 carries a "position" in its data bundle.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Only type "1" has beans, so for other types the message does nothing.
				if ("1".equals(type)) {
					int position = msg.getData().getInt("position");
					Intent intent = new Intent(mContext, ConsumerDetailActivity.class);
					intent.putExtra("consumerID", consumerBeans.get(position).getId());
					intent.putExtra("consumerName", consumerBeans.get(position).getName());
					intent.putExtra("consumerAvatar", consumerBeans.get(position).getThumb());
					intent.putExtra("consumerSex", consumerBeans.get(position).getSex());
					intent.putExtra("consumerDevelopTime", consumerBeans.get(position).getDevelop_time());
					intent.putExtra("bean", (Parcelable) consumerBeans.get(position));
					// Days are counted from develop_time: type "1" counts to now, "2" to
					// sign_time, and "3" to invalid_time or to now. Any other type sends 0.
					int days = 0;
					if ("1".equals(consumerBeans.get(position).getType())) {
						// Now is divided by 1000 to match the seconds-based timestamps; a
						// non-numeric develop_time makes parseLong throw.
						days = DateUtil.getDaysBetwenTime(Long.parseLong(consumerBeans.get(position)
								.getDevelop_time()), System.currentTimeMillis() / 1000);
					} else if ("2".equals(consumerBeans.get(position).getType())) {
						days = DateUtil.getDaysBetwenTime(Long.parseLong(consumerBeans.get(position)
								.getDevelop_time()), Long.parseLong(consumerBeans.get(position).getSign_time()));
					} else if ("3".equals(consumerBeans.get(position).getType())) {
						// An invalid_time that is null or the literal text "null" counts as still
						// open, so days run to now.
						if (consumerBeans.get(position).getInvalid_time() == null
								|| "null".equals(consumerBeans.get(position).getInvalid_time())) {
							days = DateUtil.getDaysBetwenTime(Long.parseLong(consumerBeans.get(position)
									.getDevelop_time()), System.currentTimeMillis() / 1000);
						} else {
							days = DateUtil.getDaysBetwenTime(Long.parseLong(consumerBeans.get(position)
									.getDevelop_time()), Long.parseLong(consumerBeans.get(position).getInvalid_time()));
						}
					}
					intent.putExtra("consumerDays", days);
					ReportDetailListActivity.this.startActivity(intent);
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_detail_list);
		mContext = ReportDetailListActivity.this;
		share = getSharedPreferences("basic_data", Context.MODE_PRIVATE);
		year = getIntent().getStringExtra("year");
		month = getIntent().getStringExtra("month");
		type = getIntent().getStringExtra("type");
		findView();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every return to the front, so the total and the list from page 1 are
		// reloaded after the detail screen closes.
		currentPage = 1;
		freshView();
	}

	public void findView() {
		totalText = (TextView) findViewById(R.id.total);
		typeName = (TextView) findViewById(R.id.type_name);
		titleText = (TextView) findViewById(R.id.title_text);
		mainView = (LinearLayout) findViewById(R.id.main_view);
		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
	}

	public void freshView() {
		// Both replies come back through callBack, told apart by their type tag.
		ConsumerDao.getIncomeOrPayOutWithMonth(share.getString("userId", ""), year, month, type, this, this);
		ConsumerDao.getIncomeOrPayOutDetailWithMonth(currentPage, share.getString("userId", ""), year, month,
				type, this, this);
	}

	public void init() {
		titleText.setText("详  情");
		if ("0".equals(type)) {
			typeName.setText("支出");
		} else {
			typeName.setText("收入");
		}
		// The adapter gets this list, so later addAll plus notifyDataSetChanged updates the rows
		// shown.
		list = new ArrayList<Map<String, String>>();
		adapter = new ReportDetailItemAdapter(list, mContext, mainView, mHandler);
		listView.setAdapter(adapter);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to page 1 makes callBack clear the old rows before adding the fresh
				// ones.
				currentPage = 1;
				freshView();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// load the next page; callBack steps back when it comes back empty
				currentPage++;
				freshView();
			}
		});
	}

	public void back(View v) {
		finish();
	}

	@Override
	public void callBack(String backMsg, String type, String remark) {
		try {
			if ("AMOUNT_LIST".equals(type)) {
				// Page 1 replaces the list, and later pages append to it; the beans behind the
				// rows follow the same way, so a row's position indexes its own customer.
				if (currentPage == 1) {
					list.clear();
					consumerBeans.clear();
					adapter.notifyDataSetChanged();
				}
				JSONObject json = new JSONObject(backMsg);
				// A null or empty list on a page above 1 steps currentPage back. For example, if
				// page 3 is empty the counter returns to 2, and the next pull-up asks for page 3
				// again.
				if (!json.getJSONObject("anountlist").isNull("list")) {
					if ("1".equals(this.type)) {
						Type listType = new TypeToken<List<ConsumerBean>>() {
						}.getType();
						Gson gson = new Gson();
						// Gson maps each list object to a ConsumerBean, added before the rows are
						// built so both grow in the same order.
						consumerBeans.addAll(gson.fromJson(json.getJSONObject("anountlist").getJSONArray("list").toString(),
								listType));
					}
					JSONArray array = json.getJSONObject("anountlist").getJSONArray("list");
					if (array.length() > 0) {
						List<Map<String, String>> tempList = new ArrayList<Map<String, String>>();
						for (int i = 0; i < array.length(); i++) {
							Map<String, String> map = new HashMap<String, String>();
							// A type other than "0" or "1" adds an empty map, giving a row with no
							// name or price.
							if ("0".equals(this.type)) {
								map.put("name", array.getJSONObject(i).getString("decoration"));
								map.put("price", array.getJSONObject(i).getString("amount"));
							} else if ("1".equals(this.type)) {
								map.put("name", array.getJSONObject(i).getString("name"));
								map.put("price", array.getJSONObject(i).getString("sign_amount"));
							}
							tempList.add(map);
						}
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
					} else {
						if (currentPage > 1) {
							currentPage--;
						}
					}
				} else {
					if (currentPage > 1) {
						currentPage--;
					}
				}
			} else if ("CONSUMER_AMOUNT".equals(type)) {
				JSONObject root = new JSONObject(backMsg);
				// A non-200 status leaves the previous total on screen.
				if ("200".equals(root.getString("status"))) {
					if ("1".equals(remark)) {
						if (root.isNull("amount")) {
							totalText.setText("0元");
						} else {
							totalText.setText(root.getString("amount") + "元");
						}
					} else {
						if (root.isNull("amount")) {
							totalText.setText("0元");
						} else {
							totalText.setText(root.getString("amount") + "元");
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs for every reply, including amount replies and parse failures, so the
			// pull-to-refresh spinner always stops.
			listView.onRefreshComplete();
		}

	}
}

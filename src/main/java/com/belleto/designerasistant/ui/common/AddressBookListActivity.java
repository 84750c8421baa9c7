/*
 * An activity that reads every phone-number row from the contacts provider, sorted by display
 * name, into a list of maps shown with a SimpleAdapter. It returns the tapped entry to its caller.
 * The query runs on phone rows, so a contact with several numbers appears once per number.
 */
package com.belleto.designerasistant.ui.common;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belleto.designerasistant.BaseActivity;
import com.belleto.designerasistant.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录：列出手机联系人的姓名和电话，点击后以结果码19返回"phone"和"username"
 */
public class AddressBookListActivity extends BaseActivity {

	private ListView listView;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_book_list);
		((TextView) findViewById(R.id.title_text)).setText("通讯录");
		listView = (ListView) findViewById(R.id.list_view);
		// The projection order fixes the column indexes: 0 is the name and 1 is the number.
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI, new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.DISPLAY_NAME);
		// query may return null; the list then stays empty.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("username", cursor.getString(0));
				// 去掉号码中的空格和横线
				map.put("phone", cursor.getString(1) == null ? "" : cursor.getString(1).replaceAll("[\\s-]", ""));
				list.add(map);
			}
			cursor.close();
		}
		listView.setAdapter(new SimpleAdapter(this, list, R.layout.address_book_item, new String[]{"username", "phone"}, new int[]{R.id.name, R.id.phone}));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("phone", list.get(position).get("phone"));
				intent.putExtra("username", list.get(position).get("username"));
				// The caller receives this result under code 19, not RESULT_OK.
				setResult(19, intent);
				finish();
			}
		});
	}

	/**
	 * Closes without setting a result, so the caller gets the default RESULT_CANCELED.
	 */
	public void back(View v) {
		finish();
	}
}

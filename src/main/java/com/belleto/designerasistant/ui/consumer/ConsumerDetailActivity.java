/*
 * Shows one customer's detail screen: a header filled from intent extras, three tabs whose
 * fragments are swapped into R.id.content, and a popup menu of actions. The parcelable "bean"
 * extra supplies the id for edit, delete and type change, while diary and payment writes use the
 * "consumerID" string extra. The activity talks to whichever fragment attached last through
 * IBtnCallListener, captured in onAttachFragment. Pull-to-refresh and returns from the write
 * screens are forwarded to that fragment with transfermMessage. Deletion goes through ConsumerDao
 * with this activity as DaoListener, and a "DELETE" callback closes the screen.
 */
package com.belleto.designerasistant.ui.consumer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belleto.designerasistant.R;
import com.belleto.designerasistant.core.CircleBitmapDisplayer;
import com.belleto.designerasistant.dao.ConsumerDao;
import com.belleto.designerasistant.dao.DaoListener;
import com.belleto.designerasistant.pojo.ConsumerBean;
import com.belleto.designerasistant.util.ConfirmDialog;
import com.belleto.designerasistant.util.DensityUtil;
import com.belleto.designerasistant.util.IBtnCallListener;
import com.belleto.designerasistant.util.SystemMethod;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ConsumerDetailActivity extends FragmentActivity implements OnClickListener, DaoListener, IBtnCallListener {
	private TextView titleText;
	private TextView nameText;
	private TextView developTimeText;
	private TextView daysText;
	private ImageView avatarImage;
	private ImageView sexImage;
	private RelativeLayout titleLay;
	private ImageButton moreBtn;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Holds the menu currently shown; it is set back to null once a menu item has been chosen.
	 */
	private PopupWindow popWin;
	private Context mContext;
	private ConsumerBean bean;
	private SharedPreferences share;
	/**
	 * Set by onAttachFragment to the most recently attached fragment that implements
	 * IBtnCallListener; it stays null until one attaches.
	 */
	private IBtnCallListener mBtnCallListener;

	private PullToRefreshScrollView mainScroll;
	private RelativeLayout tab0;
	private RelativeLayout tab1;
	private RelativeLayout tab2;
	private TextView tabText0;
	private TextView tabText1;
	private TextView tabText2;
	private View tabLine0;
	private View tabLine1;
	private View tabLine2;
	// 定义fragment管理器
	private FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consumer_detail);
		mContext = this;
		share = getSharedPreferences("basic_data", Context.MODE_PRIVATE);
		bean = getIntent().getParcelableExtra("bean");
		fragmentManager = getSupportFragmentManager();
		// findView must run before changeFragment, because changeFragment styles the tab texts and
		// lines that findView looks up.
		findView();
		// A "from" extra of "list_add_pay" opens the second tab. "list_add_dairy", any other
		// value, or no extra at all opens the first.
		if ("list_add_dairy".equals(getIntent().getStringExtra("from"))) {
			changeFragment(FragmentFactory.getInstanceByIndex(0), 0);
		} else if ("list_add_pay".equals(getIntent().getStringExtra("from"))) {
			changeFragment(FragmentFactory.getInstanceByIndex(1), 1);
		} else {
			changeFragment(FragmentFactory.getInstanceByIndex(0), 0);
		}
		init();
		// Posting delays the scroll until the queued layout pass has run, so fullScroll works on
		// measured content and the screen opens at the top.
		mainScroll.post(new Runnable() {
			@Override
			public void run() {
				mainScroll.getRefreshableView().fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is ignored: any result that carries a data intent counts. Request codes
		// 31 and 32 are the ones used by the write-diary and write-pay menu items, and the message
		// goes to the last attached fragment.
		if (data != null) {
			if (requestCode == 31) {// 写跟踪记录返回
				mBtnCallListener.transfermMessage("write_dairy");
			} else if (requestCode == 32) {// 写回款返回
				mBtnCallListener.transfermMessage("write_pay");
			}
		}
	}

	public void findView() {
		titleText = (TextView) findViewById(R.id.title_text);
		nameText = (TextView) findViewById(R.id.name);
		developTimeText = (TextView) findViewById(R.id.develop_time);
		daysText = (TextView) findViewById(R.id.days);
		avatarImage = (ImageView) findViewById(R.id.avatar);
		sexImage = (ImageView) findViewById(R.id.sex_image);
		titleLay = (RelativeLayout) findViewById(R.id.title_lay);
		mainScroll = (PullToRefreshScrollView) findViewById(R.id.scroll_view);
		tab0 = (RelativeLayout) findViewById(R.id.tab0);
		tab1 = (RelativeLayout) findViewById(R.id.tab1);
		tab2 = (RelativeLayout) findViewById(R.id.tab2);
		tabText0 = (TextView) findViewById(R.id.tab0_text);
		tabText1 = (TextView) findViewById(R.id.tab1_text);
		tabText2 = (TextView) findViewById(R.id.tab2_text);
		tabLine0 = (View) findViewById(R.id.tab0_line);
		tabLine1 = (View) findViewById(R.id.tab1_line);
		tabLine2 = (View) findViewById(R.id.tab2_line);

		moreBtn = (ImageButton) findViewById(R.id.more);
	}

	public void init() {
		imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		}
		// The stub, empty-uri and failure states all show the default avatar. The circle displayer
		// draws the loaded avatar round, and images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.user_avatar_default)
				.showImageForEmptyUri(R.drawable.user_avatar_default).showImageOnFail(R.drawable.user_avatar_default)
				.cacheInMemory().cacheOnDisc().displayer(new CircleBitmapDisplayer()).build();

		titleText.setText("查看客户");

		nameText.setText(getIntent().getStringExtra("consumerName"));
		developTimeText.setText("开发时间：" + SystemMethod.getDate2(getIntent().getStringExtra("consumerDevelopTime")));
		// A missing "consumerDays" extra shows 0 days.
		daysText.setText("跟单：" + getIntent().getIntExtra("consumerDays", 0) + "天");

		// Sex "0" and "1" each pick an icon. Any other value, or none, hides the icon but keeps
		// its space.
		if ("0".equals(getIntent().getStringExtra("consumerSex"))) {
			sexImage.setImageResource(R.drawable.icon_girl);
		} else if ("1".equals(getIntent().getStringExtra("consumerSex"))) {
			sexImage.setImageResource(R.drawable.icon_boy);
		} else {
			sexImage.setVisibility(View.INVISIBLE);
		}
		String avatar = getIntent().getStringExtra("consumerAvatar");
		// The literal text "null" is treated like a missing avatar, so no load is requested for
		// it. Without an avatar the image view keeps the layout's default.
		if (avatar != null && !"".equals(avatar) && !"null".equals(avatar)) {
			imageLoader.displayImage("http://img.imagehost.example/thumb/item/" + avatar + ",c_fill,h_170,w_234.jpg",
					avatarImage, options);
		}

		tab0.setOnClickListener(this);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);

		moreBtn.setOnClickListener(this);

		mainScroll.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Refresh forwards a null message to the current tab and ends the indicator at
				// once, without waiting for the tab to reload.
				mBtnCallListener.transfermMessage(null);
				mainScroll.onRefreshComplete();
			}
		});
	}

	/**
	 * Highlights the chosen tab in blue with its underline visible, and greys the other two with
	 * their underlines hidden. An index outside 0–2 leaves the tab styling unchanged but still
	 * swaps the fragment.
	 */
	private void changeFragment(Fragment targetFragment, int index) {
		switch (index) {
		case 0:
			tabText0.setTextColor(getResources().getColor(R.color.blue));
			tabLine0.setVisibility(View.VISIBLE);
			tabText1.setTextColor(getResources().getColor(R.color.light_black1));
			tabLine1.setVisibility(View.INVISIBLE);
			tabText2.setTextColor(getResources().getColor(R.color.light_black1));
			tabLine2.setVisibility(View.INVISIBLE);
			break;
		case 1:
			tabText0.setTextColor(getResources().getColor(R.color.light_black1));
			tabLine0.setVisibility(View.INVISIBLE);
			tabText1.setTextColor(getResources().getColor(R.color.blue));
			tabLine1.setVisibility(View.VISIBLE);
			tabText2.setTextColor(getResources().getColor(R.color.light_black1));
			tabLine2.setVisibility(View.INVISIBLE);
			break;
		case 2:
			tabText0.setTextColor(getResources().getColor(R.color.light_black1));
			tabLine0.setVisibility(View.INVISIBLE);
			tabText1.setTextColor(getResources().getColor(R.color.light_black1));
			tabLine1.setVisibility(View.INVISIBLE);
			tabText2.setTextColor(getResources().getColor(R.color.blue));
			tabLine2.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		// replace removes whatever is in R.id.content. commit is asynchronous, so the new fragment
		// attaches, and becomes the message target, only after this method returns.
		fragmentManager.beginTransaction().replace(R.id.content, targetFragment, "fragment")
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
	}

	public void back(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more:
			showPopMenu();
			break;
		case R.id.tab0:
			changeFragment(FragmentFactory.getInstanceByIndex(0), 0);
			break;
		case R.id.tab1:
			changeFragment(FragmentFactory.getInstanceByIndex(1), 1);
			break;
		case R.id.tab2:
			changeFragment(FragmentFactory.getInstanceByIndex(2), 2);
			break;

		default:
			break;
		}
	}

	/**
	 * Builds a fresh menu view on each call. Every item dismisses the popup and clears popWin
	 * after starting its action.
	 */
	public void showPopMenu() {
		View content = LayoutInflater.from(mContext).inflate(R.layout.consumer_detail_top_right_pop, null);
		LinearLayout editConsumer = (LinearLayout) content.findViewById(R.id.edit);
		LinearLayout removeConsumer = (LinearLayout) content.findViewById(R.id.remove);
		LinearLayout wrriteDairy = (LinearLayout) content.findViewById(R.id.write_dairy);
		LinearLayout wrritePay = (LinearLayout) content.findViewById(R.id.write_pay);
		LinearLayout changeConsumerType = (LinearLayout) content.findViewById(R.id.change_consumer_type);

		// 按下或移动时高亮菜单项
		OnTouchListener onTouch = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
					v.setBackgroundColor(Color.parseColor("#000000"));
				} else {
					v.setBackgroundColor(Color.TRANSPARENT);
				}
				return false;
			}
		};
		editConsumer.setOnTouchListener(onTouch);
		removeConsumer.setOnTouchListener(onTouch);
		wrriteDairy.setOnTouchListener(onTouch);
		wrritePay.setOnTouchListener(onTouch);
		changeConsumerType.setOnTouchListener(onTouch);

		// 编辑客户
		editConsumer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Editing is keyed by the parcelable bean's id under "consumerID", with status
				// "edit".
				Intent intent = new Intent(mContext, ConsumerAddActivity.class);
				intent.putExtra("status", "edit");
				intent.putExtra("consumerID", bean.getId());
				startActivity(intent);
				popWin.dismiss();
				popWin = null;
			}
		});

		// 删除客户
		removeConsumer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is dismissed right after the dialog is shown, so the dialog outlives
				// the menu. Deletion only starts from the confirm button.
				final ConfirmDialog dialog = new ConfirmDialog(ConsumerDetailActivity.this, R.style.MyDialogStyle);
				dialog.setTipText("您确定要删除该客户吗？");
				dialog.setCancelBtnListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setSureBtnListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();

						// The result comes back through callBack, which closes this screen when
						// the type is "DELETE".
						ConsumerDao.deleteConsumer(bean.getId(), share.getString("userId", ""), 0,
								ConsumerDetailActivity.this, ConsumerDetailActivity.this);
					}
				});
				dialog.show();
				popWin.dismiss();
				popWin = null;
			}
		});

		// 写跟踪记录
		wrriteDairy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ConsumerWriteDairyActivity.class);
				intent.putExtra("consumerID", getIntent().getStringExtra("consumerID"));
				// Request code 31 matches the branch in onActivityResult that forwards
				// "write_dairy".
				startActivityForResult(intent, 31);
				popWin.dismiss();
				popWin = null;
			}
		});

		// 写回款
		wrritePay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ConsumerWritePayActivity.class);
				intent.putExtra("consumerID", getIntent().getStringExtra("consumerID"));
				// Request code 32 matches the "write_pay" branch in onActivityResult.
				startActivityForResult(intent, 32);
				popWin.dismiss();
				popWin = null;
			}
		});

		// 切换客户类型
		changeConsumerType.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ConsumerTypeActivity.class);
				// The type screen gets the id under "consumerId", not "consumerID" as the edit
				// screen does, and is started without waiting for a result.
				intent.putExtra("type", bean.getType());
				intent.putExtra("consumerId", bean.getId());
				startActivity(intent);
				popWin.dismiss();
				popWin = null;
			}
		});

		// The width is fixed at 170dp converted to pixels, and the height wraps the menu.
		popWin = new PopupWindow(content, DensityUtil.dip2px(mContext, 170), LayoutParams.WRAP_CONTENT);
		popWin.setFocusable(true);
		popWin.setOutsideTouchable(true);
		// On older platform versions, a focusable, outside-touchable PopupWindow only closes on an
		// outside touch if it has a background drawable; this one is fully transparent.
		popWin.setBackgroundDrawable(new PaintDrawable(Color.parseColor("#00000000")));
		// The x offset of title width minus 180dp puts the 170dp menu about 10dp in from the bar's
		// right edge. For example, with a 1080px bar and 3px per dp: 1080 − 540 = 540, so a 510px
		// menu ends at 1050. The negative y offset lifts the menu over the bar by the dimension's
		// height.
		popWin.showAsDropDown(titleLay, titleLay.getWidth() - DensityUtil.dip2px(mContext, 180),
				-(int) getResources().getDimension(R.dimen.consumer_detail_drop_height));
	}

	@Override
	public void callBack(String backMsg, String type, String remark) {
		LogUtils.i(backMsg);
		if ("DELETE".equals(type)) {// 删除客户成功返回
			finish();
		}
	}

	@Override
	public void transfermMessage(String message) {
	}

	/**
	 * Called for every attached fragment, so the field tracks the last one. If a fragment does not
	 * implement IBtnCallListener, the cast's exception is swallowed and the previous listener
	 * stays.
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		try {
			mBtnCallListener = (IBtnCallListener) fragment;
		} catch (Exception e) {
		}
		super.onAttachFragment(fragment);
	}
}

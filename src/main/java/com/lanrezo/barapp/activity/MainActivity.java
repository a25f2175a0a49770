/*
 * Runs the app's main screen: four tab fragments share one container, and a bottom button opens a
 * popup with two entry actions. onCreate either sends a restored, logged-out session straight to
 * login, or builds the view and calls init and then initLocation. init wires the IM kit listeners
 * for unread counts, pushes and disconnects, and registers the login/logout and connectivity
 * receivers. It also starts the polling service, the push registration and the version check. Push
 * callbacks, the unread listener and the broadcasts all update shared state: currentTabIndex, the
 * fragments array and the two badge images. The location listener passes each fix to TjFragment.
 */
package com.lanrezo.barapp.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lanrezo.barapp.R;
import com.lanrezo.barapp.application.BarApplication;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.base.BaseFragment;
import com.lanrezo.barapp.db.LoginUserDBMessage;
import com.lanrezo.barapp.db.YaoYueDBMessage;
import com.lanrezo.barapp.entity.LoginUserDetail;
import com.lanrezo.barapp.entity.Versioninfo;
import com.lanrezo.barapp.entity.YaoYueMessage;
import com.lanrezo.barapp.fragment.FriendCircleFragment;
import com.lanrezo.barapp.fragment.FriendListFragment;
import com.lanrezo.barapp.fragment.QzFragment;
import com.lanrezo.barapp.fragment.TjFragment;
import com.lanrezo.barapp.fragment.WoFragment;
import com.lanrezo.barapp.fragment.XxFragment;
import com.lanrezo.barapp.helper.CommonHelper;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.helper.LogoutUtils;
import com.lanrezo.barapp.receive.WifiBroadcastReceiver;
import com.lanrezo.barapp.service.UserActiveService;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.PollingUtils;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.utils.ToastUtil;
import com.lanrezo.barapp.yunwang.sample.CustomConversationHelper;
import com.lanrezo.barapp.yunwang.sample.LoginSampleHelper;
import com.umeng.message.UmengRegistrar;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
	protected static final String TAG = "MainActivity";
	/**
	 * Tab buttons for tabs 0 to 3. Each array index matches the fragments index and that
	 * fragment's tag.
	 */
	private Button[] mTabs;
	/**
	 * Set in init to the latest created instance.
	 */
	public static MainActivity activity;
	/**
	 * Fragments for tabs 0 to 3, added with tags "0" to "3". The restore branch of addFragment
	 * uses those tags to put each fragment back in its slot.
	 */
	private BaseFragment[] fragments;
	/**
	 * Tab picked by the last onTabClicked. It only becomes currentTabIndex once the user is known
	 * to be logged in.
	 */
	private int index;
	/**
	 * Index of the fragment now shown. It is read by the badge logic, getSLidingView, onKeyDown
	 * and the fragment swaps.
	 */
	private int currentTabIndex;

	/**
	 * Written to the saved state under "isConflict". A restored true value makes onCreate go
	 * straight to login.
	 */
	public boolean isConflict = false;
	/**
	 * Set by showConflictDialog. init then skips a second conflict logout from the intent extra.
	 */
	private boolean isConflictDialogShow;
	private boolean isAccountRemovedDialogShow;
	/**
	 * Written to the saved state under "account_removed". onCreate checks it on restore.
	 */
	private boolean isCurrentAccountRemoved = false;
	private AlertDialog.Builder conflictBuilder;
	private AlertDialog.Builder accountRemovedBuilder;
	private IYWConnectionListener mConnectionListener;
	private YWIMKit mIMKit;
	private IYWConversationService mConversationService;
	private IYWConversationUnreadChangeListener mConversationUnreadChangeListener;
	private ImageView unreadLabel;
	private ImageView pyqUnreadCount;
	private QzFragment contactListFragment;
	private Receiver receiver;
	private BroadcastReceiver connectionReceiver;
	private boolean isFirst;
	public static String address;
	private PopupWindow popupWindow;
	public TjFragment tjFragment;
	private XxFragment xxFragment;
	/**
	 * hint, img and layout are always hidden or shown together by hideView and showView.
	 */
	private View hint;
	private ImageView img;
	private LinearLayout layout;
	private WoFragment woFragment;
	/**
	 * The unread callback posts its badge work here so that it runs on the main thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Asks for camera and both location permissions with request code 20 before initLocation
		// starts the location client.
		ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, 20);
		// This branch and the next both finish without building the view. Fields such as mTabs and
		// fragments stay null on those paths.
		if (savedInstanceState != null && savedInstanceState.getBoolean("account_removed", false)) {
			// 帐号已被移除时恢复页面：注销并跳转到登录
			new LogoutUtils(MainActivity.this).doLogout(new DataCallBack() {
				@Override
				public void onSuccess(String response) {
				}

				@Override
				public void onFailure(String error) {
				}
			});
			finish();
			startActivity(new Intent(MainActivity.this, LoginActivity.class));

		} else if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
			// 帐号冲突时恢复页面：直接跳转到登录
			finish();
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			// Only this branch builds the UI. The ad image starts from the stored picture URL.
			setMainView(R.layout.activity_main);
			String picurl = DaoHelper.getInstance(MainActivity.this).getAdvertPicture();
			setGuangGao(picurl);
			// init must run before initLocation. Location fixes go to TjFragment, which
			// addFragment sets up.
			init();
			initLocation();
		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		// The "conflict" and "account_removed" extras each trigger a logout and a jump to login.
		// The show flags stop a repeat within this instance.
		if (getIntent().getBooleanExtra("conflict", false) && !isConflictDialogShow) {
			showConflictDialog();
		} else if (getIntent().getBooleanExtra("account_removed", false) && !isAccountRemovedDialogShow) {
			showAccountRemovedDialog();
		}
		activity = this;
		// The kit is null when there is no IM login. In that case the listeners are wired later by
		// loginSucceed.
		mIMKit = LoginSampleHelper.getInstance().getIMKit();
		if (mIMKit != null) {
			mConversationService = mIMKit.getConversationService();
			initListeners();
		}

		// initListeners runs before initView assigns unreadLabel. The unread callback only touches
		// the badge inside a runnable posted to the main looper, so it runs after this pass.
		initView();
		getLoginUserDetail();
		openYouMengPush();

		checkVersion();

		// Passes 30 * 60 = 1800 as the interval. onDestroy stops the service with the same class
		// and action string, and the two must match.
		PollingUtils.startPollingService(this, 30 * 60, UserActiveService.class,
				"com.lanrezo.barapp.baiduservice.intentservice.action.USER_ACTIVE");

		// Both receivers are unregistered in unregisterBroadcastReceiver from onDestroy.
		registerLogoutBroadcastReceiver();
		registerConnectionChangeReceiver();
		Log.e("@@@@@@@@@", "onCreate-----------");

		// The warning is only a toast; setup continues without a network.
		if (!CommonHelper.isNetworkAvailable(this)) {
			ToastUtil.show(this, "当前没有可用网络！");
		}
	}

	private void initView() {
		hint = findViewById(R.id.view);
		img = (ImageView) findViewById(R.id.img);
		layout = (LinearLayout) findViewById(R.id.main_bottom);

		// The screen always starts, and restores, on tab 0, matching the fragment shown by
		// addFragment.
		currentTabIndex = 0;
		unreadLabel = (ImageView) findViewById(R.id.unread_msg_number);
		pyqUnreadCount = (ImageView) findViewById(R.id.unread_pyq_number);
		mTabs = new Button[4];
		mTabs[0] = (Button) findViewById(R.id.btn_tj);
		mTabs[1] = (Button) findViewById(R.id.btn_xx);
		mTabs[2] = (Button) findViewById(R.id.btn_qz);
		mTabs[3] = (Button) findViewById(R.id.btn_wo);
		// 把第一个tab设为选中状态
		mTabs[0].setSelected(true);
		// This button is not one of the four tabs. It either sends a logged-out user to login or
		// opens the popup anchored on hint.
		Button mYaoyue = (Button) findViewById(R.id.btn_yy);
		mYaoyue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!DaoHelper.getInstance(MainActivity.this).getLoginState()) {
					startActivity(new Intent(MainActivity.this, LoginActivity.class));
				} else {
					showPopuWindow(hint);
				}
			}
		});
		// Called last, after mTabs and the badges exist.
		addFragment();
	}

	private void addFragment() {
		// Non-empty only when the FragmentManager restored fragments after the activity was
		// recreated.
		List<Fragment> list = getSupportFragmentManager().getFragments();

		fragments = new BaseFragment[4];
		tjFragment = TjFragment.getInstance();
		xxFragment = XxFragment.getInstance();
		contactListFragment = QzFragment.getInstance();
		woFragment = WoFragment.getInstance();

		// First creation adds all four fragments in one transaction and shows only tab 0. After
		// this, the isAdded check in onTabClicked normally finds them already added.
		if (list == null || list.isEmpty()) {
			fragments[0] = tjFragment;
			fragments[1] = xxFragment;
			fragments[2] = contactListFragment;
			fragments[3] = woFragment;

			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragments[0], "0")
					.add(R.id.fragment_container, fragments[1], "1").add(R.id.fragment_container, fragments[2], "2")
					.add(R.id.fragment_container, fragments[3], "3").hide(fragments[1]).hide(fragments[2])
					.hide(fragments[3]).show(fragments[0]).commit();
		} else {
			// 销毁重建后，按tag恢复已有的Fragment
			for (int i = 0; i < fragments.length; i++) {
				// Each restored fragment goes to the slot named by its tag. For example, one
				// tagged "2" lands in fragments[2] whatever its position in the list.
				if (i < list.size()) {
					Fragment fragment = list.get(i);
					if (fragment != null) {
						String tag = fragment.getTag();
						fragments[Integer.parseInt(tag)] = (BaseFragment) fragment;
					}
				}
			}

			// After a restore the screen always returns to tab 0, in line with currentTabIndex =
			// 0.
			getSupportFragmentManager().beginTransaction().hide(fragments[1]).hide(fragments[2]).hide(fragments[3])
					.show(fragments[0]).commit();
		}

		// TjFragment reports an advert URL here. A non-empty URL replaces the ad image; an empty
		// one is ignored.
		tjFragment.setGGListener(new TjFragment.GGListener() {
			@Override
			public void getGGListener(String url) {
				if (!TextUtils.isEmpty(url)) {
					setGuangGao(url);
				}
			}
		});
	}

	// 监听事件
	private void initListeners() {
		// Registers the unread listener, the custom conversation, the connection listener and the
		// push listener, in that order.
		initConversationServiceAndListener();
		// 添加自定义会话
		initCustomConversation();
		// 添加连接状态监听
		addConnectionListener();
		// 添加推送消息监听
		addPushListener();
	}

	private void initCustomConversation() {
		// Registers the custom conversation keyed "sysfrdreq", with null as the second argument.
		CustomConversationHelper.addCustomConversation("sysfrdreq", null);
	}

	private void addPushListener() {
		if (mIMKit != null) {
			IYWConversationService conversationService = mIMKit.getConversationService();

			conversationService.addPushListener(new IYWPushListener() {
				@Override
				public void onPushMessage(IYWContact iywContact, YWMessage ywMessage) {
					// Only pushes from the contact "admin" are handled. Their body is parsed as
					// JSON.
					if ("admin".equals(iywContact.getUserId())) {
						ywMessage.getContent();
						YWMessageBody messagebody = ywMessage.getMessageBody();
						String str = messagebody.getContent();
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(str);
							String stutas = jsonObject.optString("stutas");
							// A "stutas" of "405" only refreshes the friend-circle marks. Any
							// other value, including a missing key (optString gives ""), is stored
							// as a YaoYueMessage. For example, {"stutas":"405"} updates the
							// friend-circle badge, while {"stutas":"1","msg":"hi"} is saved and
							// lights the message badge.
							if ("405".equals(stutas)) {
								updatePyqUnreadCount();
							} else {
								String userName = jsonObject.optString("userName");
								String msgid = jsonObject.optString("msgid");
								String conversationid = jsonObject.optString("conversationid");
								String conversationName = jsonObject.optString("conversationName");
								String msg = jsonObject.optString("msg");
								String userid = jsonObject.optString("userid");
								String photo = jsonObject.optString("userPhoto");
								// A missing "type" becomes 0.
								int type = jsonObject.optInt("type", 0);
								String conversationid2 = jsonObject.optString("conversationid2");

								YaoYueMessage messeage = new YaoYueMessage();
								messeage.setUserName(userName);
								messeage.setMsgid(msgid);
								messeage.setConversationid(conversationid);
								messeage.setConversationName(conversationName);
								messeage.setMsg(msg);
								messeage.setStutas(stutas);
								messeage.setUserid(userid);
								messeage.setPhoto(photo);
								messeage.setType(type);
								// Every stored push starts as unread ("0").
								messeage.setIsRead("0");
								messeage.setConversationid2(conversationid2);

								YaoYueDBMessage mDBMessage = new YaoYueDBMessage(MainActivity.this.mContext);
								mDBMessage.updata(messeage);

								updateXXUnreadCount();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
						}
					}
				}

				@Override
				public void onPushMessage(YWTribe ywTribe, YWMessage ywMessage) {
					// Tribe pushes are only logged.
					Log.e("", "");
				}
			});
		}
	}

	private void getLoginUserDetail() {
		LoginUserDBMessage message = new LoginUserDBMessage(mContext);
		LoginUserDetail detail = message.getDBData();
		// The stored user detail is copied into DaoHelper only when it has a userid.
		if (detail != null && detail.getUserid() != null) {

			Log.e("@@@@@@@@3", "photo=" + detail.getUserphoto());

			DaoHelper.getInstance(this).setDetail(detail);
		}
	}

	/**
	 * 开通友盟推送功能
	 */
	private void openYouMengPush() {
		final String userKey = DaoHelper.getInstance(MainActivity.this).getUserKey();
		// Without a stored user key, neither the push tag nor the device token is registered.
		// loginSucceed calls this again after a login.
		if (!TextUtils.isEmpty(userKey)) {
			// 添加推送Tag是阻塞调用，放到子线程执行
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						BarApplication.getApp().getmPushAgent().getTagManager().add(userKey);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();

			// An empty registration id skips the upload. The server response is only logged.
			String device_token = UmengRegistrar.getRegistrationId(this);
			String commercialId = DaoHelper.getInstance(this).getCommercialId();
			if (!TextUtils.isEmpty(device_token)) {
				String url = RequestUtils.getInstance(this).getDevicetoken(device_token, commercialId);
				BarHttpConnect.getInstance().okHttpPost(url, new DataCallBack() {
					@Override
					public void onSuccess(String response) {
						Log.e("DDDDDDDDDDDDDDD", "response:" + response);
					}

					@Override
					public void onFailure(String error) {
						Log.e("", "");
					}
				});
			}
		}
	}

	/**
	 * 刷新消息提示
	 */
	private void updateXXUnreadCount() {
		// Called from the push listener, so the view work is moved to the main thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// currentTabIndex ==1 表示页面在消息，也不显示
				if (currentTabIndex != 1) {
					unreadLabel.setVisibility(View.VISIBLE);
				}
				// Asks the IM kit to refresh its contact profiles after the message was stored.
				LoginSampleHelper.getInstance().getIMKit().getContactService().notifyContactProfileUpdate();
			}
		});
	}

	/**
	 * 更新未读朋友圈数量
	 */
	private void updatePyqUnreadCount() {
		MainActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// On tab 2 no badge is shown. If the friend-circle page is hidden, the friend list
				// gets its new marker; otherwise the circle refreshes at once. On other tabs the
				// badge appears and the list is marked.
				if (currentTabIndex == 2) {
					if (QzFragment.getInstance() != null) {
						if (FriendCircleFragment.getInstance().isHidden()) {
							FriendListFragment.getInstance().showUnreadNew();
						} else {
							FriendCircleFragment.getInstance().refreshNow();
						}
					}
				} else {
					pyqUnreadCount.setVisibility(View.VISIBLE);
					FriendListFragment.getInstance().showUnreadNew();
				}
			}
		});
	}

	private void registerLogoutBroadcastReceiver() {
		receiver = new Receiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lanrezo.barapp.domain.logout");
		intentFilter.addAction("com.lanrezo.barapp.domain.login");
		// The two actions lead to logoutSucceed and loginSucceed through Receiver.onReceive.
		registerReceiver(receiver, intentFilter);
	}

	private void registerConnectionChangeReceiver() {
		isFirst = true;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Connectivity changes are handled by WifiBroadcastReceiver, not by this activity.
		connectionReceiver = new WifiBroadcastReceiver();
		registerReceiver(connectionReceiver, intentFilter);
	}

	@Override
	protected View getSLidingView() {
		View sLidingView = null;
		switch (currentTabIndex) {
		case 0:
			sLidingView = tjFragment.mVpBanner;
			break;
		case 1:
			sLidingView = XxFragment.swipeListView;
			break;
		default:
			break;
		}

		return sLidingView;
	}

	/**
	 * Builds the popup fresh on each call. Tapping the background closes it; each icon opens its
	 * activity and then closes it.
	 */
	private void showPopuWindow(View v) {
		popupWindow = CommonHelper.getPopupWindow(this);
		View view = LayoutInflater.from(this).inflate(R.layout.pop_yaoyue, null);
		LinearLayout rlLayout = (LinearLayout) view.findViewById(R.id.rl_layout);

		ImageView yaoyue = (ImageView) view.findViewById(R.id.iv_yy);
		ImageView jiushui = (ImageView) view.findViewById(R.id.iv_jiushui);

		// Starts 300 px below the final position and bounces up over 1500 ms. fillAfter keeps the
		// icon at the end position.
		TranslateAnimation anim = new TranslateAnimation(0, 0, 300, 0);
		anim.setFillAfter(true);
		anim.setInterpolator(new BounceInterpolator());
		anim.setDuration(1500);

		// A separate animation instance so that each icon runs its own.
		TranslateAnimation anim1 = new TranslateAnimation(0, 0, 300, 0);
		anim1.setFillAfter(true);
		anim1.setInterpolator(new BounceInterpolator());
		anim1.setDuration(1500);

		yaoyue.startAnimation(anim);
		jiushui.startAnimation(anim1);

		rlLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		yaoyue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, YaoYueActivity1.class);
				startActivity(intent);
				popupWindow.dismiss();
			}
		});

		jiushui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, OrderDrinksActivity.class);
				startActivity(intent);
				popupWindow.dismiss();
			}
		});

		popupWindow.setContentView(view);
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	public void hideView() {
		hint.setVisibility(View.GONE);
		img.setVisibility(View.GONE);
		layout.setVisibility(View.GONE);
	}

	public void showView() {
		hint.setVisibility(View.VISIBLE);
		img.setVisibility(View.VISIBLE);
		layout.setVisibility(View.VISIBLE);
	}

	/**
	 * button点击事件
	 */
	public void onTabClicked(View view) {
		// An id not listed here leaves index at its previous value.
		switch (view.getId()) {
		case R.id.btn_tj:
			index = 0;
			break;
		case R.id.btn_xx:
			index = 1;
			break;
		case R.id.btn_qz:
			index = 2;
			break;
		case R.id.btn_wo:
			index = 3;
			break;
		}

		// A logged-out user is sent to login. Tab 0 is marked selected, but currentTabIndex and
		// the shown fragment stay as they are.
		if (!DaoHelper.getInstance(MainActivity.this).getLoginState()) {
			startActivity(new Intent(MainActivity.this, LoginActivity.class));
			mTabs[0].setSelected(true);
		} else {

			// The tab 0 banner only runs while tab 0 is chosen.
			if (index != 0) {
				TjFragment.getInstance().stopBanner();
			} else {
				TjFragment.getInstance().restartBanner();
			}

			// Tapping the current tab starts no transaction.
			if (currentTabIndex != index) {
				FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
				trx.hide(fragments[currentTabIndex]);
				// A fragment added here gets no tag, unlike those from addFragment.
				if (!fragments[index].isAdded()) {
					trx.add(R.id.fragment_container, fragments[index]);
				}
				trx.show(fragments[index]).commit();
			}
			mTabs[currentTabIndex].setSelected(false);
			// 把当前tab设为选中状态
			mTabs[index].setSelected(true);
			currentTabIndex = index;
			// Opening tab 1 clears the message badge, and opening tab 2 clears the friend-circle
			// badge.
			if (index == 1) {
				unreadLabel.setVisibility(View.INVISIBLE);
			} else if (index == 2) {
				pyqUnreadCount.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 初始化会话列表的监听器和congversationService可以监听未读消息数目的变化
	 */
	private void initConversationServiceAndListener() {
		mConversationUnreadChangeListener = new IYWConversationUnreadChangeListener() {
			@Override
			public void onUnreadChange() {
				// Posting keeps the SDK callback thread away from the views.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						LoginSampleHelper loginHelper = LoginSampleHelper.getInstance();
						YWIMKit imKit = loginHelper.getIMKit();
						// Reads the service fresh from the helper and sets the launcher badge to
						// the total. For example, 3 unread while on tab 0 shows the label, 3
						// unread on tab 1 leaves it as is, and 0 hides it.
						mConversationService = imKit.getConversationService();
						int unReadCount = mConversationService.getAllUnreadCount();
						mIMKit.setShortcutBadger(unReadCount);
						if (unReadCount > 0) {
							if (currentTabIndex != 1) {
								unreadLabel.setVisibility(View.VISIBLE);
							}
						} else {
							unreadLabel.setVisibility(View.INVISIBLE);
						}
					}
				});
			}
		};
		// Registered on the service taken from the kit in init or loginSucceed.
		mConversationService.addTotalUnreadChangeListener(mConversationUnreadChangeListener);
	}

	// 链接事件
	private void addConnectionListener() {
		mConnectionListener = new IYWConnectionListener() {
			@Override
			public void onDisconnect(int code, String info) {
				// Only disconnect code -3 is handled. It clears the stored login state and runs
				// the conflict logout; reconnect events do nothing.
				if (code == -3) {
					DaoHelper.getInstance(mContext).saveLoginState(false);
					showConflictDialog();
				}
			}

			@Override
			public void onReConnecting() {
			}

			@Override
			public void onReConnected() {
			}
		};
		mIMKit.getIMCore().addConnectionListener(mConnectionListener);
	}

	private void unregisterBroadcastReceiver() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered. That is caught and logged here.
		try {
			if (receiver != null) {
				unregisterReceiver(receiver);
			}
			if (connectionReceiver != null) {
				unregisterReceiver(connectionReceiver);
			}
		} catch (Exception error) {
			Log.e("MainActivity--", "unregisterBroadcastReceiver--error:" + error.getMessage());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (conflictBuilder != null) {
			conflictBuilder.create().dismiss();
			conflictBuilder = null;
		}

		// The location client is also stopped in onPause.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}

		unregisterBroadcastReceiver();

		// Same class and action as the start call in init.
		PollingUtils.stopPollingService(this, UserActiveService.class,
				"com.lanrezo.barapp.baiduservice.intentservice.action.USER_ACTIVE");
		Log.e("@@@@@@@@@", "onDestroy-----------");
	}

	/**
	 * 注销成功；
	 */
	private void logoutSucceed() {
		// Returns to tab 0. It deselects the old tab only when it differs, hides it, and shows the
		// fragment tagged "0".
		mTabs[0].setSelected(true);
		if (currentTabIndex != 0) {
			mTabs[currentTabIndex].setSelected(false);
		}
		FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
		// commitAllowingStateLoss lets this run from a broadcast or logout callback after the
		// state was saved, where commit would throw IllegalStateException.
		trx.hide(fragments[currentTabIndex]).commitAllowingStateLoss();
		currentTabIndex = 0;
		Fragment fg = getSupportFragmentManager().findFragmentByTag("" + 0);
		getSupportFragmentManager().beginTransaction().show((BaseFragment) fg).commitAllowingStateLoss();
	}

	/**
	 * 登录成功；
	 */
	private void loginSucceed() {
		// Re-registers push with the new user key and refreshes each tab's content.
		openYouMengPush();
		WoFragment.getInstance().refresh();
		XxFragment.getInstance().refresh();
		QzFragment.getInstance().refresh();
		TjFragment.getInstance().JoinGroup();

		// The listeners go on a kit once; logging in again as the same user keeps its kit.
		YWIMKit listened = mIMKit;
		mIMKit = LoginSampleHelper.getInstance().getIMKit();
		// listened is null when the screen started without a kit, so the first login's kit always
		// gets the listeners.
		if (mIMKit != null && mIMKit != listened) {
			mConversationService = mIMKit.getConversationService();
			initListeners();
		}

		// Both badges start hidden for the new session.
		pyqUnreadCount.setVisibility(View.GONE);
		unreadLabel.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Calling the listener directly recomputes the badge each time the screen returns. The
		// work is still posted to the handler.
		if (null != mConversationUnreadChangeListener) {
			mConversationUnreadChangeListener.onUnreadChange();
		}

		// A non-empty stored flag switches the screen to tab 0 once. Clearing the flag stops it
		// from repeating on the next resume.
		if (!TextUtils.isEmpty(DaoHelper.getInstance(this).getFabuyaoyue())) {
			mTabs[currentTabIndex].setSelected(false);
			mTabs[0].setSelected(true);
			getSupportFragmentManager().beginTransaction().hide(fragments[currentTabIndex]).show(fragments[0]).commit();
			currentTabIndex = 0;
			DaoHelper.getInstance(this).setFabuyaoyue(null);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The flags are written before super so they are part of the saved bundle onCreate reads.
		outState.putBoolean("isConflict", isConflict);
		outState.putBoolean("account_removed", isCurrentAccountRemoved);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 帐号在别处登录：注销并跳转到登录页
	 */
	public void showConflictDialog() {
		// No dialog is shown. The flag is set, the session is logged out, and login opens with the
		// "logout" extra.
		isConflictDialogShow = true;
		doLogout();
		startActivity(new Intent(MainActivity.this, LoginActivity.class).putExtra("logout", "logout"));
	}

	/**
	 * 帐号被移除：注销并跳转到登录页
	 */
	private void showAccountRemovedDialog() {
		isAccountRemovedDialogShow = true;
		doLogout();
		startActivity(new Intent(MainActivity.this, LoginActivity.class).putExtra("logout", "logout"));
	}

	private void doLogout() {
		new LogoutUtils(MainActivity.this.mContext).doLogout(new DataCallBack() {
			@Override
			public void onSuccess(String response) {
				logoutSucceed();
			}

			@Override
			public void onFailure(String error) {
				Log.d("Logout", "账号在同一手机上登录退出失败");
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Every new intent delivered to this running instance goes through showConflictDialog,
		// whatever its extras.
		showConflictDialog();
	}

	/**
	 * 版本更新
	 */
	private void checkVersion() {
		// Sends the current version string. A ret_code of 0 with a versioninfo object fills the
		// update fields. isactivity and isshowgift are read in every case, and the result is
		// stored even when ret_code is non-zero. Failures are ignored.
		String versionnum = CommonHelper.getVersion(this);
		String url = RequestUtils.getInstance(this).getCheckVersionParams(versionnum);
		BarHttpConnect.getInstance().okHttpGet(url, new DataCallBack() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject object = new JSONObject(response);
					int ret_code = object.optInt("ret_code");
					String ret_msg = object.optString("ret_msg");
					Versioninfo v = new Versioninfo();
					if (ret_code == 0) {
						JSONObject versioninfo = object.optJSONObject("versioninfo");
						if (versioninfo != null) {
							v.setEquipmenttype(versioninfo.optString("equipmenttype"));
							v.setVersionurl(versioninfo.optString("versionurl"));
							v.setVersionnum(versioninfo.optString("versionnum"));
							v.setVersioninfoId(versioninfo.optString("versioninfoId"));
							v.setRemark(versioninfo.optString("remark"));
							v.setDeleteflg(versioninfo.optString("deleteflg"));
							v.setIsmust(versioninfo.optString("ismust"));
							v.setIsupdate(versioninfo.optString("isupdate"));
							v.setUpdatedate(versioninfo.optString("updatedate"));
						}
					}
					v.setIsactivity(object.optInt("isactivity"));
					v.setIsshowgift(object.optInt("isshowgift"));

					DaoHelper.getInstance(MainActivity.this).setVersioninfo(v);
					Log.d("MainActivity--", "checkVersion--code:" + ret_code + "  ret_msg:" + ret_msg);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error) {
			}
		});
	}

	/**
	 * 返回键：关闭弹窗、交给当前Fragment处理、关闭侧滑菜单，否则退到后台
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always reported as handled. Other keys go to the base class.
		boolean b = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				// A fragment returning true consumes back. Otherwise an open drawer is closed, or
				// the task moves to the background without finishing this activity.
				if (!fragments[currentTabIndex].onKeyDown(keyCode, event)) {
					if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
						mDrawerLayout.closeDrawers();
					} else {
						moveTaskToBack(true);
					}
				}
			}

		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/**
	 * 广播接收者
	 */
	private class Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				// Actions other than these two are ignored.
				switch (action) {
				case "com.lanrezo.barapp.domain.logout":
					logoutSucceed();
					break;
				case "com.lanrezo.barapp.domain.login":
					loginSucceed();
					break;
				}

			}
		}

	}

	/**
	 * Created in initLocation and stopped in onPause and onDestroy.
	 */
	private LocationClient mLocationClient = null;
	private BDLocationListener myListener = new MyLocationListener();

	private void initLocation() {

		mLocationClient = new LocationClient(getApplicationContext());

		// 注册监听函数
		mLocationClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		// Requests high-accuracy fixes in bd09ll coordinates, with address, description and POI
		// list, GPS on, and no simulated GPS.
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");

		option.setIsNeedAddress(true);

		option.setOpenGps(true);

		option.setLocationNotify(true);

		option.setIsNeedLocationDescribe(true);

		option.setIsNeedLocationPoiList(true);

		option.setIgnoreKillProcess(false);

		option.SetIgnoreCacheException(false);

		option.setEnableSimulateGps(false);

		mLocationClient.setLocOption(option);

		// 启动定位
		mLocationClient.start();
	}

	@Override
	protected void onPause() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onPause();
	}

	/**
	 * 定位监听器
	 */
	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// 获取定位类型、定位错误返回码，具体信息可参照类参考中BDLocation类中的说明
				int errorCode = location.getLocType();
				Log.e("Location", "" + errorCode);

				// GPS, network and offline results pass 0 to TjFragment.doLocation. Any other
				// location type passes 1.
				if (location.getLocType() == BDLocation.TypeGpsLocation) {
					// GPS定位结果
					TjFragment.getInstance().doLocation(0, location);
				} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
					// 网络定位结果
					TjFragment.getInstance().doLocation(0, location);
				} else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
					// 离线定位结果
					TjFragment.getInstance().doLocation(0, location);
				} else {
					TjFragment.getInstance().doLocation(1, location);
				}
			}
		}
	}

}

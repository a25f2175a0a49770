/*
 * Provides the base activity for the app's screens. onCreate sets a translucent, tinted status bar
 * and drops a duplicate launcher start. It then inflates a shell layout with a left drawer and a
 * content frame, and subclasses put their page into that frame with setMainView. The drawer stays
 * locked closed until setGuangGao gets a non-empty image path. The activity also keeps one lazily
 * built progress dialog: showDialog creates or reshows it, and closeDialog's result decides how
 * the back key acts. onCreate must run first, because setMainView, setGuangGao and the back
 * handling all use views that initDrawerLayout looks up.
 */
package com.lanrezo.barapp.base;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.lanrezo.barapp.R;
import com.lanrezo.barapp.helper.CommonHelper;
import com.lanrezo.barapp.helper.SystemBarTintManager;
import com.lanrezo.barapp.swipelistview.SwipeListView;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.ImageTools;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends FragmentActivity {
	
	public static final String SYSTEM_FRIEND_REQ_CONVERSATION = "sysfrdreq";
    public static final String SYSTEM_TRIBE_CONVERSATION = "sysTribe";
	
	private LayoutInflater mLayoutInflater;
	private FrameLayout fLayout;
	protected DrawerLayout mDrawerLayout;
	protected RelativeLayout leftLayout;
	protected RelativeLayout guangGao;
	protected ImageView turnsView;
	protected GestureDetector gestureDetector;
	/**
	 * Screen size in pixels, filled by getWidthAndHeight during onCreate and used to size the left
	 * drawer.
	 */
	protected int widthPixels;
	protected int heightPixels;
	protected Context mContext;
	/**
	 * Set only by setGuangGao: true after a non-empty path, false after an empty or null one.
	 */
	protected boolean isAllowSliding;
	private InputMethodManager manager;
	/**
	 * Created on the first showDialog call and reused afterwards, so there is at most one progress
	 * dialog per activity.
	 */
	private Dialog dialogView;
	/**
	 * Only stored and returned here; nothing in this class invokes it.
	 */
	private OnWxPayCallBack onWxPayCallBack;

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// 任务栏颜色切换
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	        SystemBarTintManager tintManager = new SystemBarTintManager(this);
	        tintManager.setStatusBarTintEnabled(true);
	        tintManager.setStatusBarTintResource(getBarTintResource());
	    }
		// When a launcher MAIN intent starts this activity on top of an existing task, the new
		// instance finishes at once. The early return skips setContentView, so no field below is
		// initialised for that instance.
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			String action = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
					&& action.equals(Intent.ACTION_MAIN)) {
				finish();
				return;
			}
		}
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		setContentView(R.layout.activity_base);
		// This must come before initDrawerLayout, because that method sizes the drawer from
		// widthPixels and heightPixels.
		getWidthAndHeight();
		initDrawerLayout();
	}
	
	/**
	 * This is the default status bar colour; subclasses can return a different colour resource.
	 */
	protected int getBarTintResource(){
		return  R.color.topColor;
	}
	
	/**
	 * Returns true when the event's raw screen point lies inside getSLidingView's on-screen
	 * rectangle. For a SwipeListView the rectangle ends at the last visible child plus one
	 * divider, so empty space below the items does not count. For example, a list at (0,200) whose
	 * last child is at (0,800), 1080x120, with a 2px divider gives the rectangle
	 * (0,200)-(1080,922). A null view, an empty list or a null last child gives false.
	 */
	protected boolean isInViewRect(MotionEvent ev){
    	boolean isIn = false;
    	View view = getSLidingView();
    	if(view != null){
    		int[] location = new int[2];
			view.getLocationOnScreen(location);
			RectF rf = null;
			if(view instanceof SwipeListView){
				SwipeListView listView = (SwipeListView) view;
				int itemCount = listView.getCount();
				if(itemCount > 0){
					// 最后一个可见的子项
					View itemView = listView.getChildAt(listView.getChildCount() - 1);
					if(itemView != null){
						int[] itemLocation = new int[2];
						itemView.getLocationOnScreen(itemLocation);
						rf = new RectF(location[0], location[1], 
								itemLocation[0] + itemView.getWidth(), itemLocation[1] + itemView.getHeight() + listView.getDividerHeight());
					}
				}
			}else{
				rf = new RectF(location[0], location[1], 
						location[0] + view.getWidth(), location[1] + view.getHeight());
			}
			float x = ev.getRawX();
			float y = ev.getRawY();
            if(rf != null && rf.contains(x, y)){
            	isIn = true;
            }
    	}
		return isIn;
    }
	
	/**
	 * Returns null by default, which makes isInViewRect always false unless a subclass overrides
	 * it.
	 */
	protected View getSLidingView(){
		return null;
	}
	
	protected void getWidthAndHeight(){
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		widthPixels = dm.widthPixels;  
	    heightPixels = dm.heightPixels;
	}
	
	protected void initDrawerLayout() {
		fLayout = (FrameLayout) findViewById(R.id.content_frame);
		mLayoutInflater = LayoutInflater.from(mContext);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		leftLayout = (RelativeLayout) findViewById(R.id.rl_leftlayout);
		guangGao=(RelativeLayout) findViewById(R.id.rl_gg);
		turnsView = (ImageView) findViewById(R.id.iv_turns);
		mDrawerLayout.addDrawerListener(new DrawerLayoutStateListener());
		// The left drawer panel is stretched to the full screen width and height.
		ViewGroup.LayoutParams lp = leftLayout.getLayoutParams();
		lp.width = widthPixels ;
		lp.height = heightPixels;
		leftLayout.setLayoutParams(lp);
		// onFling reports true when the rightward move is over 20px and larger than the vertical
		// move, or when the horizontal velocity is over 20 and larger than the vertical velocity.
		// For example, dx=30 and dy=-10 returns true, while dx=-50 can pass only through the
		// velocity test.
		gestureDetector = new GestureDetector(BaseActivity.this,
				new GestureDetector.SimpleOnGestureListener() {

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						float dx = e2.getX() - e1.getX();
						float dy = e2.getY() - e1.getY();
						return (dx > 20 && dx > Math.abs(dy))
								|| (velocityX > 20 && velocityX > Math
										.abs(velocityY));
					}

				});

	}

	
	/** 滑动菜单 状态监听器 */
	private class DrawerLayoutStateListener extends
			DrawerLayout.SimpleDrawerListener {

		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {

		}

		@Override
		public void onDrawerClosed(View drawerView) {
			// Closing the drawer hides turnsView; nothing in this class makes it visible again.
			if (turnsView.getVisibility() == View.VISIBLE) {
				turnsView.setVisibility(View.INVISIBLE);
			}

		}

		@Override
		public void onDrawerOpened(View drawerView) {

		}

		@Override
		public void onDrawerStateChanged(int newState) {

		}
	}

	/**
	 * 设置主页面
	 */
	protected void setMainView(int id) {

		// Inflating with a null root means the layout's root LayoutParams are not applied. Each
		// call adds one more child to content_frame and does not replace the earlier one.
		View view = mLayoutInflater.inflate(id, null);
		fLayout.addView(view);

	}

	protected void setMainView(View view) {

		fLayout.addView(view);
	}

	protected void setGuangGao(String path){
		ImageView imageView=new ImageView(mContext);
		// An empty or null path locks the drawer closed and leaves any previous banner in
		// place. Otherwise the drawer is unlocked and the banner replaced.
		if(TextUtils.isEmpty(path)){
			isAllowSliding=false;
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}else{
			isAllowSliding=true;
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			// The image URL is Urls.QINIUIMGURL followed by path, with R.mipmap.jb1 used as the
			// placeholder.
			ImageTools.setImage(mContext, Urls.QINIUIMGURL+path, R.mipmap.jb1, imageView);
			guangGao.removeAllViews();
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			guangGao.addView(imageView, params);
		}
	}


	protected OnWxPayCallBack getOnWxPayCallBack() {
		return onWxPayCallBack;
	}

	protected void setOnWxPayCallBack(OnWxPayCallBack onWxPayCallBack) {
		this.onWxPayCallBack = onWxPayCallBack;
	}


	/**
	 * Delivers a payment response, as a BaseResp, to whoever was registered through
	 * setOnWxPayCallBack.
	 */
	public interface OnWxPayCallBack {
		void onPayCallBack(BaseResp baseResp);
	}
	protected void onResume() {
		super.onResume();
		// Each resume is reported to MobclickAgent, paired with the onPause report below.
		MobclickAgent.onResume(this);
	}
	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}		
	
	/**
	 * Public and taking a View, so a layout can bind it as an onClick handler. It dismisses any
	 * showing dialog, then finishes with the left-slide animation.
	 */
	public void doBack(View view) {
		closeDialog();
		this.finish();
		this.overridePendingTransition(R.anim.in_from_left,
				R.anim.out_from_left);
	}
	

	public void onBackPressed() {
		// Back first closes an open drawer. Otherwise, if closeDialog found a showing dialog, that
		// dialog is dismissed and the activity stays. Only when neither applies does the default
		// back behaviour run.
		if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
			mDrawerLayout.closeDrawers();
		} else {
			if(!closeDialog()){
				super.onBackPressed();
			}
		}
		// The slide animation is overridden in all three branches, not only when the activity
		// finishes.
		this.overridePendingTransition(R.anim.in_from_left,
				R.anim.out_from_left);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// HOME is only logged, and every key is still passed to the superclass.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_HOME:
			Log.d("Main", "home");
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	

	/* 按下时隐藏软键盘 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity, meaning no view consumed them, hide the keyboard on
		// ACTION_DOWN.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
					manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 显示进度框
	 */
	protected void showDialog() {
		// Only the reuse branch calls show() explicitly; the first call builds the dialog and sets
		// its content view.
		if (dialogView == null) {
			dialogView = CommonHelper.getProgressDialog(this);
			View view = LayoutInflater.from(this).inflate(R.layout.dialog, null);
			ImageView imageView=(ImageView) view.findViewById(R.id.iv_loader);
			Glide.with(this).load(R.mipmap.loading).into(imageView);
			dialogView.setContentView(view);
		} else {
			dialogView.show();
		}

		// The key listener is reinstalled on every call. Back pressed while the dialog has focus
		// dismisses it and also finishes the activity.
		dialogView.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					closeDialog();
					finish();
					return true;
				}
				return false;
			}
		});

	}
	

	/**
	 * 关闭进度框
	 */
	protected boolean closeDialog() {
		// Returns true as soon as a showing dialog is found, even though the dismiss is posted
		// through runOnUiThread. The Runnable checks isShowing again, because the dialog may
		// already be gone by the time it runs.
		if (dialogView != null&&dialogView.isShowing()) {
			  runOnUiThread(new Runnable() {
				public void run() {
					if (dialogView.isShowing()) {
						dialogView.dismiss();
					}
				}
			});
			return true;
		}
		return false;
	}

	protected void closeSoft() {
		// onCreate sets SOFT_INPUT_STATE_ALWAYS_HIDDEN, which differs from STATE_HIDDEN, so after
		// onCreate this test passes whenever some view has focus.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				&& getCurrentFocus() != null) {
			IBinder token = getCurrentFocus().getWindowToken();
			 if (manager != null) {
					manager.hideSoftInputFromWindow(
							token,
							InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}


}

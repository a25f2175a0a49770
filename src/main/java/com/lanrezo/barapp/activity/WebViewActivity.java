/*
 * Shows a web page chosen by the "type" extra, with a matching title. Fixed agreement pages come
 * from Urls.baseUrl, and two types append the "commercialid" extra to Urls.RENQI or Urls.GONGGAO.
 * With no known type, the page is the URL in the "ad" extra. JavaScript is enabled before anything
 * loads.
 */
package com.lanrezo.barapp.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.url.Urls;

public class WebViewActivity extends BaseActivity {

	private TextView mTvTitle;
	private ProgressWebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainView(R.layout.activity_web);
		setGuangGao(DaoHelper.getInstance(this).getAdvertPicture());

		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mWebView = (ProgressWebView) findViewById(R.id.wb_webView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		setData();

	}

	@SuppressLint("JavascriptInterface")
	private void setData() {
		String type = getIntent().getStringExtra("type");
		String commercialid = getIntent().getStringExtra("commercialid");
		String ad = getIntent().getStringExtra("ad");
		String url = null;
		if ("register".equals(type)) {
			mTvTitle.setText("注册协议");
			url = Urls.baseUrl+"userAgreement.jsp?";
			mWebView.loadUrl(url);
		}else if ("renqi".equals(type)) {
			mTvTitle.setText("人气排行榜");
			url = Urls.RENQI + commercialid;
			mWebView.loadUrl(url);
		}else if ("gonggao".equals(type)) {
			mTvTitle.setText("公告");
			url = Urls.GONGGAO + commercialid;
		}else if ("serve".equals(type)) {
			mTvTitle.setText("服务协议");
			url = Urls.baseUrl+"payAgreement.jsp?";
			mWebView.loadUrl(url);
		}else if ("pay".equals(type)) {
			mTvTitle.setText("支付规则");
			url = Urls.baseUrl+"payAgreement.jsp?";
			mWebView.loadUrl(url);
		} else if (!TextUtils.isEmpty(ad)) {
			mTvTitle.setText("广告");
			mWebView.loadUrl(ad);
		}
		// For "gonggao" this is the only load. The ad branch leaves url null, so nothing loads
		// here for it.
		if (!TextUtils.isEmpty(url)) {
			mWebView.loadUrl(url);
		}
	}
	

	
	@Override
	protected void onDestroy() {
		// The view reference is dropped before super.onDestroy runs.
		mWebView = null;
		super.onDestroy();
	}
}

/*
 * Shows a single message in a WebView, taking its content, content kind and title from the
 * launching Intent. webViewLoad picks one of three paths by entry_type: "1" wraps the content in
 * an html body and loads it as data; "3" installs the page clients, stores the content as url_path
 * and loads it with a companyCode query part appended; any other value loads the content directly
 * as a URL. Page script can call toShopInfo through the "ennObj" bridge to return a result and
 * close the screen. The back key steps through the WebView history before it closes the screen.
 */
package com.ralrovel.platformapp.homeserver.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.tools.LogOut;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.UserUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/***
 * 类描述：消息详情；
 */
public class HomeWebViewActivity extends HomeBaseActivity{
	private String title;
	@ViewInject(R.id.btn_back)
	private RelativeLayout btn_back;
	@ViewInject(R.id.message_name)
	private TextView message_name;
	@ViewInject(R.id.msg_datails)
	private WebView webView;
	/**
	 * Set in onPageFinished: true only when the finished page URL equals url_path exactly.
	 */
	private Boolean netWork_page=true;
	/**
	 * Raised for each link the page asks to open and lowered for each back step through the
	 * history.
	 */
	private int NUM=0;
	/**
	 * The host of this value decides which links stay inside the WebView; it is set only on the
	 * entry_type "3" path and stays empty otherwise.
	 */
	private String url_path="";
	
	/**
	 * 1:文本;3:网页地址;其他:直接加载;
	 */
	private String entry_type="";
	
	/**
	 *  消息内容
	 */
	private String msg_Content="";
	
	@OnClick(R.id.btn_back)
	public void onClick(View view) {

		// Taps that NetWorkUtils.isFastDoubleClick reports as too close together are dropped.
		if(NetWorkUtils.isFastDoubleClick()){
			return;
		}
		switch (view.getId()) {

		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_details);
		// Injection must run before initView, because webView and message_name are filled through
		// their ViewInject annotations.
		ViewUtils.inject(this);
		if (getIntent()!=null) {
			msg_Content=getIntent().getStringExtra("msg_Content");
			entry_type=getIntent().getStringExtra("entry_type");
			title=getIntent().getStringExtra("title");
		}
		// Settings and the JavaScript bridge are applied before webViewLoad, so the first page
		// already runs with them.
		initView();
		initData();
		webViewLoad();	
	}

	
	private void initData() {
		
		this.message_name.setText(title);
		
	}

	
	@SuppressLint("JavascriptInterface")
	private void initView() {
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		// Exposes this activity to page script as "ennObj"; methods marked JavascriptInterface,
		// such as toShopInfo, become callable from the page.
		webView.addJavascriptInterface(this, "ennObj");
		
	}

	private void initListener() {
		
		// Replaces the header text with the page's own title whenever a non-empty one arrives,
		// overriding the title from the Intent.
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (!TextUtils.isEmpty(title)) {
					message_name.setText(title);
				}
			}
		});
		
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (url_path.equals(url)) {
					netWork_page=true;
				}else {
					netWork_page=false;
				}
				
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				NUM++;
				// Example: a tel: link, or a link whose host differs from url_path's host, goes to
				// the system through ACTION_VIEW, while a link on the same host loads in this
				// WebView. Returning true in both cases means the WebView never navigates on its
				// own.
				if (url.startsWith("mailto:") || url.startsWith("geo:")
						|| url.startsWith("tel:")
						|| !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(url_path).getHost())) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(url));
					startActivity(intent);
				} else {
					view.loadUrl(url);
				}
				
				return true;
			}
			
		});
		
	}
	@JavascriptInterface
	public void toShopInfo(String info){
		LogOut.logTipsV("商品信息：" + info.toString());
		try {
			Intent it = new Intent();
			it.putExtra("shopInfo", info);
			setResult(200, it);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void webViewLoad() {

		if (NetWorkUtils.isNetworkAvailable(this)) {
			String customHtml = "<html><body>" + msg_Content + "</body></html>";
			// With entry_type "1", msg_Content is treated as HTML markup rather than as a URL, and
			// the null base URL gives relative links in it nothing to resolve against.
			if (entry_type.equals("1")) {
				webView.loadDataWithBaseURL(null, customHtml,
						"text/html", "UTF-8", null);
			}else if (entry_type.equals("3")) {
				// The clients are installed only on this path, so title updates and host-based
				// link routing apply only to entry_type "3".
				initListener();
				url_path=msg_Content;
				webView.loadUrl(url_path+"&companyCode="+UserUtil.getAeroCode(this));
			}else {
				webView.loadUrl(msg_Content);
			}
		} else {
			// With no network nothing is loaded, and the toast and the nodataLayout panel take the
			// page's place.
			showToast(
					getString(R.string.socket_error));
			((LinearLayout) this.findViewById(R.id.nodataLayout))
					.setVisibility(View.VISIBLE);
		}
	}
	
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back moves one page back in the WebView history while there is one; the activity
			// finishes only from the first page, and the key is consumed either way.
			if (!webView.canGoBack()) {
				finish();
			}else {
				webView.goBack();
				NUM--;
			}
			
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
	
	
	
}

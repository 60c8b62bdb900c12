/*
 * Displays one message passed in the intent, either as inline HTML or as a web page in a
 * `WebView`. `entry_type` "3" changes the title, and "1" loads `msgContent` wrapped in html/body
 * tags. Any other type loads `msgContent` as a URL when it is one. With no network, or content
 * that is neither, a no-data layout is shown instead.
 */
package com.ralrovel.platformapp.ui.message;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.ui.base.BaseActivity;

@SuppressLint("SetJavaScriptEnabled") public class MessageDetailsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout btn_back;
    private TextView message_name;
    private WebView msgContent;
    private int width,height;
    private String msg_Content = "";
    private String entry_type = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.message_details);
        initView();
		initData();
    }
    private void initView() {
    	btn_back = (RelativeLayout) findViewById(R.id.btn_back);
        message_name = (TextView) findViewById(R.id.message_name);
    	btn_back.setOnClickListener(this);
    	msgContent = (WebView) findViewById(R.id.msg_datails);
    }

	private void initData() {
		entry_type = getIntent().getStringExtra("entry_type");
		// `entry_type` must be present, since `equals` is called on it directly.
		if(entry_type.equals("3")){
			message_name.setText("详情");
		}
		msg_Content = getIntent().getStringExtra("msgContent");
		// The network check runs before any loading, so HTML content also shows the no-data layout
		// when offline.
		if(NetWorkUtils.isNetworkAvailable(this)){
			String customHtml = "<html><body>"+msg_Content+"</body></html>";
			// 内容为HTML片段，直接加载
			if(entry_type.equals("1")){
				// A null base URL means relative links in the fragment have no base to resolve
				// against.
				msgContent.loadDataWithBaseURL(null, customHtml, "text/html", "UTF-8", null);
			}
			// 内容为网址，按网页加载
			else if(URLUtil.isNetworkUrl(msg_Content)){
				// JavaScript and wide-viewport settings apply only to the URL branch. A plain-text
				// message with `entry_type` "2" fails `isNetworkUrl` and falls through to the
				// no-data layout.
				msgContent.getSettings().setJavaScriptEnabled(true);  
				msgContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);  
				msgContent.getSettings().setUseWideViewPort(true);  
				msgContent.getSettings().setLoadWithOverviewMode(true);
				msgContent.loadUrl(msg_Content);
				}
			else{
				((LinearLayout) findViewById(R.id.nodataLayout)).setVisibility(View.VISIBLE);
			}
		}
		else{
			showToast(getString(R.string.socket_error));
			((LinearLayout) findViewById(R.id.nodataLayout)).setVisibility(View.VISIBLE);
		}
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Back simply finishes; the `WebView`'s page history is not walked back.
			finish();
			break;
		default:
			break;
		}
	}
}

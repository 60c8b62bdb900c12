/*
 * Fetches text with a background task and shows it as an HTML page in a WebView, with a back
 * button that closes the screen. onCreate wires the views, then starts AboutUsTask only when the
 * network is available, showing a progress dialog first; otherwise it shows an error toast.
 * success takes the text to display and renders it.
 */
package com.ralrovel.platformapp.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.tasks.AboutUsTask;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.ui.base.BaseActivity;

/**
 * 功能描述:关于界面
*/
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView_about;
	private RelativeLayout btn_back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_us_about);
		initView();
		initeData();

	}

	public void initView() {
		webView_about = (WebView) findViewById(R.id.webView_about);
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
	}

	public void initeData() {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			progressDialog(getString(R.string.syn_loading));
			AboutUsTask task = new AboutUsTask(this);
			task.execute();
		} else {
			showToast(getString(R.string.socket_error));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			AboutUsActivity.this.finish();
			break;

		default:
			break;
		}

	}
	/**
	 * Wraps the text in a bare html/body document and loads it with a null base URL, so relative
	 * links in the text have no site to resolve against. Connectivity is checked again here, so if
	 * the connection drops during the fetch the error toast and the no-data layout appear instead
	 * of the page.
	 */
	public void success(String text) {
		if(NetWorkUtils.isNetworkAvailable(this)){
			String customHtml = "<html><body>" + text +"</body></html>";
			webView_about.loadDataWithBaseURL(null, customHtml, "text/html", "UTF-8", null);
		}else {
			showToast(getString(R.string.socket_error));
			LinearLayout nodataLayout = (LinearLayout) findViewById(R.id.nodataLayout);
			nodataLayout.setVisibility(View.VISIBLE);
		}
	
	}
	
}

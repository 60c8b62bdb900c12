/*
 * Wallet screen that shows balance and bonus totals plus a pull-down list of records, each loaded
 * by a Volley POST. Both requests send the mobile number from UserUtil.getUserInfo index 2 and
 * MD5.sign of it. Paging uses the lastId cursor: refresh resets it to "0", and load-more takes the
 * last record's bonusId. Both run 3 seconds after the gesture through mHandler, and onLoad stops
 * the list's spinners whenever a response or error arrives. onDestroy drops pending runnables and
 * stops the request queue.
 */
package com.ralrovel.platformapp.ui.setting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.adapter.WalleAdapter;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.homeserver.pojo.WalleBean;
import com.ralrovel.platformapp.pojo.WalleListBean;
import com.ralrovel.platformapp.tools.MD5;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.tools.UserUtil;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.widget.PullDownView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WalletActivity extends BaseActivity implements View.OnClickListener, PullDownView.IXListViewListener
{
    private RelativeLayout btn_back;
    private WebView msgContent;
    /**
     * Formats the "last refreshed" label in onLoad as year-month-day hour:minute:second.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * The most recent page received. onLoadMore reads its last element to build the next cursor.
     */
    private List<WalleListBean.DataEntity> mBean;
    private PushSharedPreferences statuePreferences;
    private final String[] state = {"nickname", "userstate", "phonenumber", "password", "activity_no"};
    private PullDownView listView_red;
    private Handler mHandler;
    private WalleAdapter walleAdapter;
    private TextView tvBlance;
    private TextView tvTodayBonus;
    private TextView tvSumBonus;
    /**
     * Paging cursor; "0" asks for the first page.
     */
    private String lastId = "0";
    private String tokenString;
    private RequestQueue requestQueue;
    SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        init();
        getData();
        getDatas();
    }

    private void init()
    {
        mHandler = new Handler();
        sharedPreferences =getSharedPreferences("usertoken",MODE_PRIVATE);
        // Falls back to "" when no token has been stored under "usertoken".
        tokenString = sharedPreferences.getString("token","");

        tvBlance = (TextView) findViewById(R.id.tvBlance);
        tvTodayBonus = (TextView) findViewById(R.id.tvTodayBonus);
        tvSumBonus = (TextView) findViewById(R.id.tvSumBonus);
        listView_red = (PullDownView) findViewById(R.id.listView_red);
        // Enables the pull-up gesture that leads to onLoadMore.
        listView_red.setPullLoadEnable(true);

        btn_back = (RelativeLayout)findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
    }

    private void getData()
    {
        // This creates the queue that getDatas reuses. The null check there covers a call made
        // before this one.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://appapi.wallet.example/gf/user/info",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        Log.e("ccccccccccc",response);
                        Gson gson = new Gson();
                        WalleBean walleBean = gson.fromJson(response,WalleBean.class);
                        // Only return code 200 fills the three totals; any other code shows the
                        // server's message. The null check covers Gson returning null for an empty
                        // body.
                        if (walleBean != null && walleBean.getResults().getReturncode() == 200)
                        {
                            tvBlance.setText(walleBean.getData().getBlance());
                            tvSumBonus.setText(walleBean.getData().getSumBonus());
                            tvTodayBonus.setText(walleBean.getData().getTodayBonus());
                        }
                        else if (walleBean != null)
                        {
                            Toast.makeText(WalletActivity.this, walleBean.getResults().getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        Toast.makeText(WalletActivity.this, "请求错误", Toast.LENGTH_LONG).show();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map map = new HashMap();
                // Volley calls getParams when it builds the POST body. The sign is MD5.sign of the
                // same mobile value.
                map.put("mobileNo", UserUtil.getUserInfo(WalletActivity.this)[2]);
                map.put("sign", MD5.sign(UserUtil.getUserInfo(WalletActivity.this)[2]));
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    private void getDatas()
    {
        if (requestQueue == null)
        {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://appapi.wallet.example/gf/member/record",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        Log.e("ccccccccccc",response);
                     Gson gson = new Gson();
                        WalleListBean walleListBean = gson.fromJson(response, WalleListBean.class);
                        // Called before the code check, so the spinners stop on any parsed reply,
                        // even a failure.
                        onLoad();
                        if (walleListBean.getResults().getReturncode() == 200)
                        {
                            // Each page replaces mBean, and showOrderList builds a new adapter
                            // from it, so the list shows only the latest page rather than
                            // appending.
                            mBean = walleListBean.getData();
                            showOrderList(mBean);
                        }

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        onLoad();
                        Toast.makeText(WalletActivity.this, "请求错误", Toast.LENGTH_LONG).show();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map map = new HashMap();
                map.put("lastId", lastId);
                map.put("mobileNo", UserUtil.getUserInfo(WalletActivity.this)[2]);
                map.put("sign", MD5.sign(UserUtil.getUserInfo(WalletActivity.this)[2]));
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    public void showOrderList(List<WalleListBean.DataEntity> list)
    {
        // An empty page leaves the old adapter in place. The refresh/load listener is only
        // attached once a non-empty page has arrived.
        if (list.size() > 0)
        {
            walleAdapter = new WalleAdapter(this, list);
            listView_red.setAdapter(walleAdapter);
            listView_red.setXListViewListener(this);
        }
    }

    /**
     * 停止显示刷新的控件
     */
    private void onLoad()
    {
        listView_red.stopRefresh();
        listView_red.stopLoadMore();
        // Stamps the current time on the pull header after every finished load.
        listView_red.setRefreshTime(dateFormat.format(new Date(System.currentTimeMillis())));
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh()
    {
        // Waits 3000 ms, then resets the cursor to "0" and reloads the first page.
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                lastId = "0";
                getDatas();
            }
        }, 3000);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore()
    {
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // mBean is non-null here, because this listener is only registered after a
                // non-empty page. Example: a last record with bonusId "57" sends lastId "57" in
                // the next request.
                if (mBean.size() > 0)
                {
                    lastId = mBean.get(mBean.size() - 1).getBonusId();
                    getDatas();
                }
                else
                {
                    // With no records there is nothing to page from, so only the spinners are
                    // stopped.
                    onLoad();
                }
            }
        }, 3000);
    }

    private void initView()
    {
        // Registers this activity with ExitApplication's instance.
        ExitApplication.getInstance().addActivity(this);
        btn_back = (RelativeLayout)findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        msgContent = (WebView)findViewById(R.id.msg_datails);
        msgContent.getSettings().setJavaScriptEnabled(true);
    }

    public void getData(String param, String mstNo, String url)
    {

        StringBuilder urlNmae = new StringBuilder();
        urlNmae.append(url);
        urlNmae.append("?");
        urlNmae.append("param=");
        urlNmae.append(param);
        urlNmae.append("&mstNo=");
        urlNmae.append(mstNo);
        urlNmae.toString();

        // 允许JS自动打开窗口
        msgContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    }

    /**
     * Without network, shows the socket error toast and reveals nodataLayout instead of loading.
     * With network, loads msg_Content into msgContent as UTF-8 HTML with no base URL.
     */
    public void initData(String msg_Content)
    {
        if (NetWorkUtils.isNetworkAvailable(this))
        {
            String s = "<html><body>" + msg_Content + "</body></html>";
            msgContent.getSettings().setJavaScriptEnabled(true);
            // 允许JS自动打开窗口
            msgContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            msgContent.getSettings().setUseWideViewPort(true);
            msgContent.getSettings().setLoadWithOverviewMode(true);
            msgContent.loadDataWithBaseURL(null, msg_Content, "text/html", "UTF-8", null);
        }
        else
        {
            // 请求出现异常
            showToast(getString(R.string.socket_error));
            ((LinearLayout)findViewById(R.id.nodataLayout)).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy()
    {
        // Removes pending delayed refresh/load runnables so they cannot fire a request after
        // destroy. Stopping the queue halts any request in flight.
        mHandler.removeCallbacksAndMessages(null);
        if (requestQueue != null)
        {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_back:
                finish();
                break;

            default:
                break;
        }
    }
}

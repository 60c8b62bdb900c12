/*
 * Shows the app's main tab screen: two fragments declared in the layout are switched by hiding
 * both and then showing one, and the bar's icons and labels are restyled from the shared `tabmark`
 * field. The homepage button does not switch tabs. It checks that a user is stored and that
 * `initroleData("ONLINE")` passes, then opens the chat `LoginActivity`. A receiver registered in
 * `onCreate` and unregistered in `onDestroy` catches new-message broadcasts and marks the message
 * tab icon. The back key asks for confirmation before `ExitApplication.exit` is called.
 */
package com.ralrovel.platformapp.ui.menu;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.easemob.activity.LoginActivity;
import com.ralrovel.platformapp.easemob.utils.DialogUtil;
import com.ralrovel.platformapp.tools.Constants;
import com.ralrovel.platformapp.tools.LogOut;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.tools.UserUtil;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.ui.base.BaseFragment;
import com.ralrovel.platformapp.widget.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("deprecation")
public class MenuActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton img_homepage;
    private ImageButton img_messge;
    private ImageButton img_setting;

    private RadioButton rbhomepage;
    private RadioButton rbmessge;
    private RadioButton rbsetting;

    private TextView tvhomepage;
    private TextView tvmessge;
    private TextView tvsetting;

    /**
     * Index of the highlighted tab read by `setBackground`: 0 homepage, 1 message, 2 setting;
     * `initTab` also uses it to pick the fragment to show, while it is still 0.
     */
    private int tabmark = 0; // 判断tab标识
    /**
     * Shared by the login prompt and the exit prompt; each click handler dismisses whichever
     * dialog was stored last.
     */
    private CustomDialog Dialog =null;
    /**
     * Slot 0 holds the homepage fragment and slot 1 the setting fragment, both looked up from the
     * layout in `initTab`.
     */
    private BaseFragment[] mFragments;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Preference keys read in this order by `isLogin`, so index 2 of the result is the
     * "phonenumber" value.
     */
    private final String[] state={"nickname","userstate","phonenumber","password"};
	

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);
        //延迟2秒显示版本下载对话框
        Handler handler = new Handler();
        // Posted on the main thread, so the dialog shows 2000 ms after `onCreate` without blocking
        // the view setup below.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DialogUtil.showDownIntegrateVersionDialog(MenuActivity.this);
            }
        },2000);
        // `initView` must run before any click or broadcast can arrive, because `setBackground`
        // and the receiver use the views it looks up.
        initView();
        initTab();
        registerBoradcastReceiver();

    }

    private void initView() {
        // Adds this activity to `ExitApplication`, whose `exit` is called from the back-key
        // dialog.
        ExitApplication.getInstance().addActivity(this);
        img_homepage = (ImageButton) findViewById(R.id.btnhomepage);
        img_messge = (ImageButton) findViewById(R.id.btnmessge);
        img_setting = (ImageButton) findViewById(R.id.btnsetting);

        tvhomepage = (TextView) findViewById(R.id.tvhomepage);
        tvmessge = (TextView) findViewById(R.id.tvmessge);
        tvsetting = (TextView) findViewById(R.id.tvsetting);

        rbhomepage = (RadioButton) findViewById(R.id.rbhomepage);
        rbhomepage.setOnClickListener(this);

        rbmessge = (RadioButton) findViewById(R.id.rbmessge);
        rbmessge.setOnClickListener(this);

        rbsetting = (RadioButton) findViewById(R.id.rbsetting);
        rbsetting.setOnClickListener(this);

    }

    private void initTab() {
        mFragments = new BaseFragment[2];
        fragmentManager = getSupportFragmentManager();
        mFragments[0] = (BaseFragment) fragmentManager.findFragmentById(R.id.fragment_homepage);
        mFragments[1] = (BaseFragment) fragmentManager.findFragmentById(R.id.fragment_setting);

        // Hiding both fragments before showing one keeps exactly one visible; `onClick` repeats
        // the same pattern.
        fragmentTransaction = fragmentManager.beginTransaction().hide(mFragments[0]).hide(mFragments[1]);
        fragmentTransaction.show(mFragments[tabmark]).commit();
    }
    public void  registerBoradcastReceiver(){
         receiver = new  NewMessageBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        // For ordered broadcasts, priority 4 lets this receiver run before lower-priority
        // receivers, which `abortBroadcast` then stops.
        intentFilter.setPriority(4);
        // `RECEIVER_NOT_EXPORTED` keeps other apps from delivering to this receiver.
        registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rbhomepage:
            	// `isLogin` returns false at once when no user is stored, and it shows its own
            	// prompt in that case, so nothing else happens here.
            	if(isLogin()){
            		Application application = this.getApplication();
            		ExitApplication application2 =(ExitApplication)application; 
            		if(application2.initroleData("ONLINE")){
                        // Clears the "new message" icon that `NewMessageBroadcastReceiver` sets.
                        img_messge.setBackgroundResource(R.drawable.tab_message_normal);
                        Intent intent = new Intent();
                        // Index 2 of `getUserInfo` is passed on as the chat user id.
                        intent.putExtra("userId", UserUtil.getUserInfo(this)[2]);
                        intent.setClass(MenuActivity.this, LoginActivity.class);
                        startActivity(intent);
            		}else{
            			Toast.makeText(this, "该城市尚未开通在线客服，请拨打00000！", Toast.LENGTH_SHORT).show();
            		}
            	}
                break;
            case R.id.rbmessge:
                // Shows fragment 0 and sets `tabmark` to 0, so `setBackground` highlights the
                // homepage icon.
                fragmentTransaction = fragmentManager.beginTransaction().hide(mFragments[0]).hide(mFragments[1]);
                fragmentTransaction.show(mFragments[0]).commit();
                tabmark = 0;
                setBackground();
                break;
            case R.id.rbsetting:
                fragmentTransaction = fragmentManager.beginTransaction().hide(mFragments[0]).hide(mFragments[1]);
                fragmentTransaction.show(mFragments[1]).commit();
                // Sets `tabmark` to 2 for `setBackground` only, since `mFragments` has two slots
                // and the fragment shown is chosen directly above.
                tabmark = 2;
				Constants.fragmentmark = 100;
                setBackground();
                break;
        }
    }
    /******************* 判断用户是否登录 **********************/
	public boolean isLogin() {
		boolean falg = false;
		PushSharedPreferences statuePreferences = new PushSharedPreferences(
				this, "user");
		String[] message = statuePreferences.getStringValuesByKeys(state);
		// Only the phone number (`state[2]`) decides login; a null or empty value counts as logged
		// out.
		if (!TextUtils.isEmpty(message[2])) {
			falg = true;
		} else {
			Dialog = new CustomDialog(this);
			Dialog.showYesOrNoDialog(
					getString(R.string.login_warnning),
					getString(R.string.warning), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Dialog.dismiss();
							Intent intent = new Intent(MenuActivity.this,
									com.ralrovel.platformapp.ui.login.LoginActivity.class);
							// Passes flag 2 to the login screen.
							intent.putExtra("flag", 2);
							startActivity(intent);
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Dialog.dismiss();
						}
					});
		}
		// Returns before the user answers the dialog, so a later login does not re-run the
		// caller's action.
		return falg;

	}

    /**
     * Resets all three tabs to normal icons and gray text, then restyles the one for `tabmark`.
     * For example, `tabmark` 2 gives the settings tab the pressed icon and red text. A value
     * outside 0–2 leaves all three gray.
     */
    private void setBackground() {
        img_homepage.setBackgroundResource(R.drawable.tab_homepage_normal);
        img_messge.setBackgroundResource(R.drawable.tab_message_normal);
        img_setting.setBackgroundResource(R.drawable.tab_settings_normal);

        tvhomepage.setTextColor(Color.GRAY);
        tvmessge.setTextColor(Color.GRAY);
        tvsetting.setTextColor(Color.GRAY);

        switch (tabmark) {
            case 0:
                img_homepage.setBackgroundResource(R.drawable.tab_homepage_pressed);
                tvhomepage.setTextColor(getResources().getColor(R.color.ecej_home_head_red_bg));
                break;
            case 1:
                img_messge.setBackgroundResource(R.drawable.tab_message_pressed);
                tvmessge.setTextColor(getResources().getColor(R.color.ecej_home_head_red_bg));
                break;
            case 2:
                img_setting.setBackgroundResource(R.drawable.tab_settings_pressed);
                tvsetting.setTextColor(getResources().getColor(R.color.ecej_home_head_red_bg));
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, so holding the key does not stack dialogs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            try {
                Dialog = new CustomDialog(this);
                Dialog.showYesOrNoDialog(getString(R.string.cancel_info),
                        "提示", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Dialog.dismiss();
                                ExitApplication.getInstance().exit(MenuActivity.this);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Dialog.dismiss();
                            }
                        });
            } catch (Exception e) {
                // Prefixes the logged exception with a "yyyy-MM-dd HH:mm:ss" timestamp.
                LogOut.appendLog(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())+e);
                showToast("退出发生异常！");
            }
            // Consuming the key stops the activity from finishing; the app closes only through the
            // dialog's confirm button.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in `onCreate`.
		unregisterReceiver(receiver);
	}

	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Stops ordered delivery to lower-priority receivers.
			abortBroadcast();
			intent.getStringExtra("from");
			String msgId = intent.getStringExtra("msgid");
			EMChatManager.getInstance().getMessage(msgId);
			// Marks the message tab until the homepage button resets it.
			img_messge.setBackgroundResource(R.drawable.tab_message_pressed_new);
		}
	}
	NewMessageBroadcastReceiver receiver;
}

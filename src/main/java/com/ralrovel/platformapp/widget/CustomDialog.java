/*
 * Builds and shows the app's modal dialogs. Each show or load method inflates a layout, wraps it
 * in a new Dialog stored in mDialog, fills its text views from the arguments, attaches the
 * caller's click listeners and shows it. Because every call overwrites mDialog, dismiss and
 * dismissProgressDialog act only on the most recently created dialog. Only the two progress
 * loaders close a still-showing earlier dialog before replacing it. Most variants turn off
 * back-button cancelling, so for those the caller's listeners have to close the dialog themselves,
 * usually through dismiss. The animated progress variant also keeps its image and frame animation
 * in fields so dismissProgressDialog can stop and release them.
 */
package com.ralrovel.platformapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.adapter.CompanySelectAdapter;
import com.ralrovel.platformapp.adapter.MeterHistorySelectAdapter;
import com.ralrovel.platformapp.adapter.SelectAdapter;
import com.ralrovel.platformapp.pojo.CompanyInfoPojo;
import com.ralrovel.platformapp.pojo.MeterPayNoRecordsPojo;
import com.ralrovel.platformapp.vo.CardApplyVo;

import java.util.ArrayList;

public class CustomDialog {
	/**
	 * Replaced on every show or load call and shared by all of them; both dismiss methods act on
	 * whatever it holds at that moment.
	 */
	private Dialog mDialog;
	private Context mContext;
	/**
	 * Set only by loadProgressDialog and cleared by dismissProgressDialog, which treats a non-null
	 * value as the sign that the animation still needs tearing down.
	 */
	private ImageView progress_bar = null;
	/**
	 * The frame animation read back from progress_bar's background, kept so dismissProgressDialog
	 * can stop it later.
	 */
	private AnimationDrawable frameAnim = null;
	/**
	 * Only stores the context; every dialog is inflated and themed against it, so it needs to be a
	 * context that can show windows, such as an Activity.
	 */
	public CustomDialog(Context context){
		this.mContext = context;		
	}

	/**
	 * Single-button notice: back is disabled, so the acknowledge button's listener is the only way
	 * out.
	 */
	public void showTipDialog(String resMsg, String title,
			android.view.View.OnClickListener positiveListener) {
		View diaView = View.inflate(mContext, R.layout.tip_dialog, null);
		mDialog = new Dialog(mContext,R.style.dialog_default);
		mDialog.setContentView(diaView);
		
		TextView mTextViewMsg = (TextView) diaView.findViewById(R.id.dialog_msg);
		mTextViewMsg.setText(resMsg);
		
		TextView tText = (TextView) diaView.findViewById(R.id.title);
		tText.setText(title);
		
		Button mConfirmButton = (Button) diaView.findViewById(R.id.btn_know);
		mConfirmButton.setOnClickListener(positiveListener);
		
		mDialog.setCancelable(false);
		mDialog.show();		
	}
	
	/**
	 * Two-button confirm that keeps the button labels defined in the layout.
	 */
	public void showYesOrNoDialog(String resMsg, String title,
			android.view.View.OnClickListener positiveListener,
			android.view.View.OnClickListener negativeListener) {
		View diaView = View.inflate(mContext, R.layout.widget_dialog, null);
		mDialog = new Dialog(mContext,R.style.dialog_default);
		mDialog.setContentView(diaView);
		
		TextView mTextViewMsg = (TextView) diaView.findViewById(R.id.dialog_msg);
		mTextViewMsg.setText(resMsg);
		
		TextView tText = (TextView) diaView.findViewById(R.id.title);
		tText.setText(title);
		
		Button mConfirmButton = (Button) diaView.findViewById(R.id.btn_confirm);
		mConfirmButton.setOnClickListener(positiveListener);
		
		Button mCancelButton = (Button) diaView.findViewById(R.id.btn_cancel);
		mCancelButton.setOnClickListener(negativeListener);
		
		mDialog.setCancelable(false);
		mDialog.show();
		
		// Window sizing is applied after show(): the decor view gets 60 px padding on each side
		// and the width becomes MATCH_PARENT, so the dialog spans the screen width minus 120 px,
		// with its height following the content.
		Window window = mDialog.getWindow();
		window.getDecorView().setPadding(60, 0, 60, 0);		
		WindowManager.LayoutParams lp = window.getAttributes(); 
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height =WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);		
	}
	
	/**
	 * Same as the two-button confirm above, except that the confirm and cancel labels come from
	 * firstName and secondName.
	 */
	public void showYesOrNoDialog(String resMsg, String title,String firstName,String secondName,
			android.view.View.OnClickListener positiveListener,
			android.view.View.OnClickListener negativeListener) {
		View diaView = View.inflate(mContext, R.layout.widget_dialog, null);
		mDialog = new Dialog(mContext,R.style.dialog_default);
		mDialog.setContentView(diaView);
		
		TextView mTextViewMsg = (TextView) diaView.findViewById(R.id.dialog_msg);
		mTextViewMsg.setText(resMsg);
		
		TextView tText = (TextView) diaView.findViewById(R.id.title);
		tText.setText(title);
		
		Button mConfirmButton = (Button) diaView.findViewById(R.id.btn_confirm);
		mConfirmButton.setText(firstName);
		mConfirmButton.setOnClickListener(positiveListener);
		
		Button mCancelButton = (Button) diaView.findViewById(R.id.btn_cancel);
		mCancelButton.setText(secondName);
		mCancelButton.setOnClickListener(negativeListener);
		
		mDialog.setCancelable(false);
		mDialog.show();
		
		Window window = mDialog.getWindow();
		window.getDecorView().setPadding(60, 0, 60, 0);		
		WindowManager.LayoutParams lp = window.getAttributes(); 
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height =WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);		
	}
	
	/**
	 * Three-option chooser. Unlike the confirm dialogs it stays cancelable and also closes on a
	 * touch outside, so it can close without any of the three listeners being called.
	 */
	public void showThreeDialog(String title,
			android.view.View.OnClickListener firstListener,
			android.view.View.OnClickListener secondListener,
			android.view.View.OnClickListener threeListener) {
		View diaView = View.inflate(mContext, R.layout.account_manage_add_builder, null);
		mDialog = new Dialog(mContext,R.style.dialog_default);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setContentView(diaView);
		
		TextView tText = (TextView) diaView.findViewById(R.id.title);
		tText.setText(title);
		
		LinearLayout mFirstButton = (LinearLayout) diaView.findViewById(R.id.btn_gas_account);
		mFirstButton.setOnClickListener(firstListener);
		
		LinearLayout mSecondButton = (LinearLayout) diaView.findViewById(R.id.btn_cng_account);
		mSecondButton.setOnClickListener(secondListener);
		
		LinearLayout mThreeButton = (LinearLayout) diaView.findViewById(R.id.btn_blueic_account);
		mThreeButton.setOnClickListener(threeListener);	
		mDialog.show();
		
	}
	
	/**
	 * Same pattern as showThreeDialog on the user_icon layout, without a title.
	 */
	public void showIconDialog(
			android.view.View.OnClickListener firstListener,
			android.view.View.OnClickListener secondListener,
			android.view.View.OnClickListener threeListener) {
		View diaView = View.inflate(mContext, R.layout.user_icon, null);
		mDialog = new Dialog(mContext,R.style.dialog_default);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setContentView(diaView);
		
		LinearLayout mFirstButton = (LinearLayout) diaView.findViewById(R.id.btn_zhaopian_account);
		mFirstButton.setOnClickListener(firstListener);
		
		LinearLayout mSecondButton = (LinearLayout) diaView.findViewById(R.id.btn_paizhao_account);
		mSecondButton.setOnClickListener(secondListener);
		
		LinearLayout mThreeButton = (LinearLayout) diaView.findViewById(R.id.btn_x_account);
		mThreeButton.setOnClickListener(threeListener);	
		mDialog.show();
		
	}
	
/**
 * Uses the same view ids as showIconDialog but inflates the share_icon layout; the three listeners
 * map to those ids in the same order.
 */
public void showShareDialog(
			android.view.View.OnClickListener firstListener,
			android.view.View.OnClickListener secondListener,
			android.view.View.OnClickListener threeListener) {
		View diaView = View.inflate(mContext, R.layout.share_icon, null);
		mDialog = new Dialog(mContext,R.style.dialog_default);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setContentView(diaView);
		
		LinearLayout mFirstButton = (LinearLayout) diaView.findViewById(R.id.btn_zhaopian_account);
		mFirstButton.setOnClickListener(firstListener);
		
		LinearLayout mSecondButton = (LinearLayout) diaView.findViewById(R.id.btn_paizhao_account);
		mSecondButton.setOnClickListener(secondListener);
		
		LinearLayout mThreeButton = (LinearLayout) diaView.findViewById(R.id.btn_x_account);
		mThreeButton.setOnClickListener(threeListener);	
		mDialog.show();
		
	}

	/**
	 * Two-button result dialog; unlike showYesOrNoDialog it keeps the style's default window size.
	 */
	public void showPaySuccessDialog(String resMsg, String title,
			android.view.View.OnClickListener positiveListener,
			android.view.View.OnClickListener negativeListener) {
		View diaView = View.inflate(mContext, R.layout.pay_success_dialog, null);
		mDialog = new Dialog(mContext,R.style.dialog_default);
		mDialog.setContentView(diaView);
		
		TextView mTextViewMsg = (TextView) diaView.findViewById(R.id.dialog_msg);
		mTextViewMsg.setText(resMsg);
		
		TextView tText = (TextView) diaView.findViewById(R.id.title);
		tText.setText(title);
		
		Button mConfirmButton = (Button) diaView.findViewById(R.id.btn_confirm);
		mConfirmButton.setOnClickListener(positiveListener);
		
		Button mCancelButton = (Button) diaView.findViewById(R.id.btn_cancel);
		mCancelButton.setOnClickListener(negativeListener);
		
		mDialog.setCancelable(false);
		mDialog.show();
	}
	
	
	/**
	 * The adapter receives paymentno along with the rows, and the caller's item listener gets the
	 * clicked position, which it has to map back into arrays. Any exception while building is
	 * caught and dropped, so on failure nothing is shown and mDialog may hold a dialog that was
	 * never displayed.
	 */
	public void showMeterListDialog(ArrayList<MeterPayNoRecordsPojo> arrays,String title,String paymentno,
			android.widget.AdapterView.OnItemClickListener positiveListener) {
		try {
			View diaView = View.inflate(mContext, R.layout.list_dialog, null);
			mDialog = new Dialog(mContext,R.style.dialog_default);
			mDialog.setContentView(diaView);
			
			TextView tText = (TextView) diaView.findViewById(R.id.title);
			tText.setText(title);
			ListView mlistview = (ListView) diaView.findViewById(R.id.listview_dialog);		 
			MeterHistorySelectAdapter enadapter=new MeterHistorySelectAdapter(mContext, arrays,paymentno);
			mlistview.setAdapter(enadapter);
			mlistview.setOnItemClickListener(positiveListener);
			mDialog.show();
		} catch (Exception e) {
		}
		
	}
	/**
	 * Same list dialog as showMeterListDialog, using the company adapter and companyname, but with
	 * no exception guard, so errors reach the caller.
	 */
	public void showCompanyListDialog(ArrayList<CompanyInfoPojo> arrays,String title,String companyname,
			android.widget.AdapterView.OnItemClickListener positiveListener) {
		View diaView = View.inflate(mContext, R.layout.list_dialog, null);
		mDialog = new Dialog(mContext,R.style.dialog_default);
		mDialog.setContentView(diaView);
		
		TextView tText = (TextView) diaView.findViewById(R.id.title);
		tText.setText(title);
		ListView mlistview = (ListView) diaView.findViewById(R.id.listview_dialog);		 
		CompanySelectAdapter enadapter=new CompanySelectAdapter(mContext, arrays,companyname);
		mlistview.setAdapter(enadapter);
		mlistview.setOnItemClickListener(positiveListener);
		mDialog.show();
	}
	/**
	 * Plain string variant; selectno is passed to the adapter together with the rows.
	 */
	public void showListDialog(ArrayList<String> arrays,String title,String selectno,
			android.widget.AdapterView.OnItemClickListener positiveListener) {
		View diaView = View.inflate(mContext, R.layout.list_dialog, null);
		mDialog = new Dialog(mContext,R.style.dialog_default);
		mDialog.setContentView(diaView);
		
		TextView tText = (TextView) diaView.findViewById(R.id.title);
		tText.setText(title);
		ListView mlistview = (ListView) diaView.findViewById(R.id.listview_dialog);		 
		SelectAdapter enadapter=new SelectAdapter(mContext, arrays,selectno);
		mlistview.setAdapter(enadapter);
		mlistview.setOnItemClickListener(positiveListener);
		mDialog.show();
		
	}
	
	/**
	 * Confirmation for a card application. It shows the name, phone number and address from
	 * cardApplyinfor, whose getters are called directly, so it must be non-null.
	 */
	public void showYesOrNoDialog(CardApplyVo cardApplyinfor,
			android.view.View.OnClickListener positiveListener,
			android.view.View.OnClickListener negativeListener) {
		View diaView = View.inflate(mContext, R.layout.card_apply_dialog, null);
		mDialog = new Dialog(mContext,R.style.dialog_default);
		mDialog.setContentView(diaView);
	
		TextView customer_name = (TextView) diaView.findViewById(R.id.customer_name);
		customer_name.setText(cardApplyinfor.getCustomer_name());
		
		TextView phone_number = (TextView) diaView.findViewById(R.id.phone_number);
		phone_number.setText(cardApplyinfor.getPhone_number());
		
		TextView install_address = (TextView) diaView.findViewById(R.id.install_address);
		install_address.setText(cardApplyinfor.getAddress());
		
		Button mConfirmButton = (Button) diaView.findViewById(R.id.btn_confirm);
		mConfirmButton.setOnClickListener(positiveListener);
		
		Button mCancelButton = (Button) diaView.findViewById(R.id.btn_cancel);
		mCancelButton.setOnClickListener(negativeListener);
		
		mDialog.setCancelable(false);
		mDialog.show();
		
	}
	
	/**
	 * Purchase confirmation. gasAccount is compared as text and must be non-null; only the exact
	 * string "0.00" hides the balance row, while "0" or "0.0" would show it. The dikou line
	 * appears only when the balance row shows and dikou is non-zero. It prints the float as Java
	 * formats it, so 5.0f appears as 5.0 before the unit.
	 */
	public void showPromptDialog(String gasAmount, String gasValue, String gasAccount,String method,float dikou,
			android.view.View.OnClickListener positiveListener,
			android.view.View.OnClickListener negativeListener) {
		View proView = View.inflate(mContext, R.layout.buygas_prompt_dialog, null);
		mDialog = new Dialog(mContext,R.style.dialog_default);
		mDialog.setContentView(proView);
		
		TextView mGasamount = (TextView)proView.findViewById(R.id.gas_amount);
		mGasamount.setText(gasAmount);
		
		TextView mGasvalue = (TextView)proView.findViewById(R.id.gas_pay_money);
		
		TextView calculate_method = (TextView)proView.findViewById(R.id.calculate_method);
		
		if(!gasAccount.equals("0.00"))
		{
			LinearLayout mLayout_account_balance = (LinearLayout) proView.findViewById(R.id.layout_account_balance);
			mLayout_account_balance.setVisibility(View.VISIBLE);		
			
			TextView account_balance = (TextView)proView.findViewById(R.id.account_balance);
			account_balance.setText(gasAccount+"元");
			
			if(dikou!=0)
			{
				View mLayout_calculate_method_1 = proView.findViewById(R.id.layout_calculate_method_1);
				mLayout_calculate_method_1.setVisibility(View.VISIBLE);		
				
				TextView calculate_say_tx = (TextView)proView.findViewById(R.id.calculate_say_tx);
				calculate_say_tx.setText("上次结余抵用"+dikou+"元");
			}
		}
		
		
		
		calculate_method.setText(gasValue+"元");
		mGasvalue.setText(method);
		
		Button mConfirmButton = (Button) proView.findViewById(R.id.btn_confirm_prompt);
		mConfirmButton.setOnClickListener(positiveListener);
			
		Button mCancelButton = (Button) proView.findViewById(R.id.btn_cancel_prompt);
		mCancelButton.setOnClickListener(negativeListener);
		
		mDialog.setCancelable(false);
		mDialog.show();
		
	}
/**
 * Reading result: both values get the volume unit appended, so "12.5" is shown as 12.5立方.
 */
public void showReadTableDialog(String remain_gas,String total_gas,
			android.view.View.OnClickListener positiveListener) {
		View proView = View.inflate(mContext, R.layout.read_table_success_dialog, null);
		mDialog = new Dialog(mContext,R.style.dialog_default);
		mDialog.setContentView(proView);
		
		TextView text_remain_gas = (TextView)proView.findViewById(R.id.remain_gas);
		text_remain_gas.setText(remain_gas+"立方");
		
		TextView text_total_gas = (TextView)proView.findViewById(R.id.total_gas);
		text_total_gas.setText(total_gas+"立方");
		
		Button mConfirmButton = (Button) proView.findViewById(R.id.btn_know);
		mConfirmButton.setOnClickListener(positiveListener);
			
		mDialog.setCancelable(false);
		mDialog.show();
		
	}
	/**
	 * Card check result; unlike showReadTableDialog, the three values are shown exactly as passed,
	 * with no unit added.
	 */
	public void showCheckCardDialog(String card_margin,String table_margin,String total_gas,
			android.view.View.OnClickListener positiveListener) {
		View proView = View.inflate(mContext, R.layout.check_card_success_dialog, null);
		mDialog = new Dialog(mContext,R.style.dialog_default);
		mDialog.setContentView(proView);
		
		TextView text_card_margin = (TextView)proView.findViewById(R.id.card_margin);
		text_card_margin.setText(card_margin);
		
		
		TextView text_table_margin = (TextView)proView.findViewById(R.id.table_margin);
		text_table_margin.setText(table_margin);
		
		TextView text_total_gas = (TextView)proView.findViewById(R.id.total_gas);
		text_total_gas.setText(total_gas);
		
		Button mConfirmButton = (Button) proView.findViewById(R.id.btn_know);
		mConfirmButton.setOnClickListener(positiveListener);
			
		mDialog.setCancelable(false);
		mDialog.show();
		
	}
	
	/**
	 * Update prompt whose message and confirm button use their own ids, while the cancel button
	 * reuses the btn_cancel id found in the other layouts.
	 */
	public void showUpdataDialog(String resMsg,
			android.view.View.OnClickListener positiveListener,
			android.view.View.OnClickListener negativeListener) {
		View diaView = View.inflate(mContext, R.layout.updata_dialog, null);
		mDialog = new Dialog(mContext,R.style.dialog_default);
		mDialog.setContentView(diaView);
		
		TextView mTextViewMsg = (TextView) diaView.findViewById(R.id.updata_msg);
		mTextViewMsg.setText(resMsg);
			
		Button mConfirmButton = (Button) diaView.findViewById(R.id.updata_now);
		mConfirmButton.setOnClickListener(positiveListener);
		
		Button mCancelButton = (Button) diaView.findViewById(R.id.btn_cancel);
		mCancelButton.setOnClickListener(negativeListener);
		
		mDialog.setCancelable(false);
		mDialog.show();
		
	}
	/**
	 * Two-button dialog sized like showYesOrNoDialog, with full width, 60 px side padding and
	 * content height.
	 */
	public void showRedpaperDialog(String resMsg,
			android.view.View.OnClickListener positiveListener,
			android.view.View.OnClickListener negativeListener) {
		View diaView = View.inflate(mContext, R.layout.redpaper_dialog, null);
		mDialog = new Dialog(mContext,R.style.dialog_default);
		mDialog.setContentView(diaView);
		
		TextView mTextViewMsg = (TextView) diaView.findViewById(R.id.dialog_msg);
		mTextViewMsg.setText(resMsg);
			
		Button mConfirmButton = (Button) diaView.findViewById(R.id.btn_confirm);
		mConfirmButton.setOnClickListener(positiveListener);
		
		Button mCancelButton = (Button) diaView.findViewById(R.id.btn_cancel);
		mCancelButton.setOnClickListener(negativeListener);
		
		mDialog.setCancelable(false);
		mDialog.show();
		
		Window window = mDialog.getWindow();
		window.getDecorView().setPadding(60, 0, 60, 0);		
		WindowManager.LayoutParams lp = window.getAttributes(); 
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height =WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);	
	}

	/**
	 * Animated progress overlay. A dialog that is still showing is dismissed first, because the
	 * new one replaces mDialog and the old one could no longer be closed through this class.
	 */
	public void loadProgressDialog(String text){
		if(null != mDialog && mDialog.isShowing()){
			mDialog.dismiss();
		}
		View diaView = View.inflate(mContext, R.layout.progress_dialog, null);
		mDialog = new Dialog(mContext,R.style.dialog_progress);
		mDialog.setContentView(diaView);
		
		progress_bar = (ImageView)diaView.findViewById(R.id.progressImg);
		// The animation resource becomes the image background and is read back as an
		// AnimationDrawable. Calling stop before start makes it play from the first frame, since
		// start has no effect on an animation that is already running.
		progress_bar.setBackgroundResource(R.anim.progress_bar);
		frameAnim = (AnimationDrawable)progress_bar.getBackground();
		frameAnim.stop();
		frameAnim.start();
		
		TextView textView = (TextView)diaView.findViewById(R.id.progressMsg);
		textView.setText(text);

		mDialog.setCancelable(false);
		mDialog.show();
	}

    /**
     * Text-only progress dialog on a different layout. It leaves progress_bar and frameAnim
     * untouched, but dismissProgressDialog still closes it through mDialog.
     */
    public void loadprogressDialog(String text) {
    	if (null != mDialog && mDialog.isShowing()) {
    		mDialog.dismiss();
    	}
    	mDialog = new Dialog(mContext, R.style.dialog_progress);
    	View view = View.inflate(mContext, R.layout.base_load_empty_layout, null);
    	TextView textView = (TextView)view.findViewById(R.id.progressbar_message);
    	textView.setText(text);
    	mDialog.setContentView(view);
    	mDialog.setCancelable(false);
    	mDialog.show();
    }
    
    
    
    /**
     * Two-button dialog that stays cancelable by back, so it can close without either listener
     * running.
     */
    public void showCNGSFZDialog(
			android.view.View.OnClickListener firstListener,
			android.view.View.OnClickListener secondListener) {
		View diaView = View.inflate(mContext, R.layout.cng_add_sfz_dialog, null);
		mDialog = new Dialog(mContext,R.style.dialog_default);
		mDialog.setContentView(diaView);
		Button  bt_close= (Button) diaView.findViewById(R.id.cng_close_bt);
		bt_close.setOnClickListener(firstListener);
		
		Button  bt_sfz= (Button) diaView.findViewById(R.id.cng_sfz_bt);
		bt_sfz.setOnClickListener(secondListener);
		mDialog.show();
		
	}

	/**
	 * Closes the most recent dialog, whatever its kind.
	 */
	public void dismiss(){
		mDialog.dismiss();
	}
	/**
	 * Can be called when nothing is showing. The dialog is dismissed only if it is showing, and
	 * the animation is torn down only once, because progress_bar is nulled afterwards.
	 */
	public void dismissProgressDialog() {
		if(null != mDialog && mDialog.isShowing()){
			mDialog.dismiss();
		}
		if(progress_bar != null) {
			if(null != frameAnim && frameAnim.isRunning()){
				frameAnim.stop();
				frameAnim = null;
			}
			// Clearing the background detaches the animation frames from the image before the
			// reference is dropped.
			progress_bar.setBackgroundResource(0);
			progress_bar=null;
		}
	}
}

/*
 * Builds and shows the app's modal dialogs. Each public show method inflates its own layout into a
 * new Dialog, fills its text views with the given strings, wires the caller's click listeners to
 * its buttons and shows it. Every one of them stores the new dialog in the single mDialog field,
 * so dismiss() and dismissProgressDialog() act on whichever dialog was created last.
 * loadProgressDialog also starts a frame animation held in progress_bar and frameAnim, which
 * dismissProgressDialog stops and releases. Only loadProgressDialog closes a showing dialog before
 * replacing it.
 */
package com.ralrovel.bluetableapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.bluetoothtable.R;

public class CustomDialog{

	/**
	 * Latest dialog created by any show or load method; null until the first one runs.
	 */
	private Dialog mDialog;
	private ImageView progress_bar = null;//进度等待页面
	private AnimationDrawable frameAnim = null;//进度等待图片提示
	private Context mContext;//上下文

	public CustomDialog(Context context) {
		mContext = context;
	}

	/**
	 * 带确认按钮的提示窗口-仅限于一个按钮
	 * @param resMsg 显示的信息
	 * @param title 标题
	 * @param positiveListener 确定按钮事件监听器
	 */
	public void showTipDialog(String resMsg, String title,
			android.view.View.OnClickListener positiveListener) {

		View diaView = View.inflate(mContext, R.layout.table_tip_dialog, null);
		mDialog = new Dialog(mContext, R.style.dialog_default);
		mDialog.setContentView(diaView);

		/**对话框显示的文本信息**/
		TextView mTextViewMsg = (TextView) diaView.findViewById(R.id.table_dialog_msg);
		mTextViewMsg.setText(resMsg);

		TextView tText = (TextView) diaView.findViewById(R.id.table_title);
		tText.setText(title);

		Button mConfirmButton = (Button) diaView.findViewById(R.id.btn_table_know);
		// The button only runs the listener; closing the dialog is left to that listener or to
		// dismiss(). This dialog keeps the default cancelable setting, so the back key can also
		// close it.
		mConfirmButton.setOnClickListener(positiveListener);

		mDialog.show();
	}

	/**
	 * 带是否两个按钮的提示窗口
	 * @param resMsg 显示的信息
	 * @param title 标题
	 * @param positiveListener 确定按钮事件监听器
	 * @param negativeListener 取消按钮事件监听器
	 */
	public void showYesOrNoDialog(String resMsg, String title,
			View.OnClickListener positiveListener, View.OnClickListener negativeListener) {

		View diaView = View.inflate(mContext, R.layout.table_widget_dialog, null);
		mDialog = new Dialog(mContext, R.style.dialog_default);
		mDialog.setContentView(diaView);

		/**对话框显示的文本信息**/
		TextView mTextViewMsg = (TextView) diaView.findViewById(R.id.table_dialog_msg);
		mTextViewMsg.setText(resMsg);

		TextView tText = (TextView) diaView.findViewById(R.id.table_title);
		tText.setText(title);

		Button mConfirmButton = (Button) diaView.findViewById(R.id.btn_table_confirm);
		mConfirmButton.setOnClickListener(positiveListener);

		Button mCancelButton = (Button) diaView.findViewById(R.id.btn_table_cancel);
		mCancelButton.setOnClickListener(negativeListener);
		// Not cancelable, so back presses and outside touches leave it open; only the button
		// listeners, through dismiss(), can close it.
		mDialog.setCancelable(false);
		mDialog.show();
		//设置显示窗口的长度
		Window window = mDialog.getWindow();
		//including dialog's content view.
		window.getDecorView().setPadding(60,0,60,0);
		
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
	}
	
	/**
	 * 充值支付成功提示窗口
	 * @param resMsg 显示的信息
	 * @param title 标题
	 * @param positiveListener 确定按钮事件监听器
	 * @param negativeListener 取消按钮事件监听器
	 */
	public void showPaySuccessDialog(String resMsg, String title,
			View.OnClickListener positiveListener, View.OnClickListener negativeListener) {

		View diaView = View.inflate(mContext, R.layout.table_pay_success_dialog, null);
		mDialog = new Dialog(mContext, R.style.dialog_default);
		mDialog.setContentView(diaView);

		/**对话框显示的文本信息**/
		TextView mTextViewMsg = (TextView) diaView.findViewById(R.id.table_dialog_msg);
		mTextViewMsg.setText(resMsg);

		TextView tText = (TextView) diaView.findViewById(R.id.table_title);
		tText.setText(title);

		Button mConfirmButton = (Button) diaView.findViewById(R.id.btn_table_confirm);
		mConfirmButton.setOnClickListener(positiveListener);

		Button mCancelButton = (Button) diaView.findViewById(R.id.btn_table_cancel);
		mCancelButton.setOnClickListener(negativeListener);
		// Same button wiring as showYesOrNoDialog, but the window keeps the size the style gives
		// it.
		mDialog.setCancelable(false);
		mDialog.show();
	}

	/**
	 * 购气提示窗口
	 * @param price 购气金额
	 * @param account_balance 账户结余，为"0.00"时不显示结余抵用信息
	 * @param dikou 本次可抵扣金额
	 * @param positiveListener 确定按钮事件监听器
	 * @param negativeListener 取消按钮事件监听器
	 */
	public void showPromptDialog(String price, String account_balance, String dikou, View.OnClickListener positiveListener, View.OnClickListener negativeListener){

		View proView = View.inflate(mContext, R.layout.table_buygas_prompt_dialog, null);
		mDialog = new Dialog(mContext, R.style.dialog_default);
		mDialog.setContentView(proView);

		/**对话框显示的文本信息**/
		TextView mGasprice = (TextView) proView.findViewById(R.id.table_gas_price);
		mGasprice.setText(price+"元");
		// This is an exact string test: only "0.00" hides the balance rows, and "0" or "0.0" would
		// still show them. When shown, both the balance row and the calculation row become
		// visible, and for dikou "5.00" the text reads "上次结余抵用5.00元".
		if (!account_balance.equals("0.00")){
			LinearLayout layout_account_balance = (LinearLayout) proView.findViewById(R.id.layout_account_balance);
			layout_account_balance.setVisibility(View.VISIBLE);
			TextView accountbalance = (TextView) proView.findViewById(R.id.table_account_balance);
			accountbalance.setText(account_balance+"元");

			proView.findViewById(R.id.layout_calculate_method).setVisibility(View.VISIBLE);
			TextView calculate_say_tx = (TextView) proView.findViewById(R.id.calculate_say_tx);
			calculate_say_tx.setText("上次结余抵用"+dikou+"元");
		}

		Button mConfirmButton = (Button) proView.findViewById(R.id.btn_table_confirm_prompt);
		mConfirmButton.setOnClickListener(positiveListener);

		Button mCancelButton = (Button) proView.findViewById(R.id.btn_table_cancel_prompt);
		mCancelButton.setOnClickListener(negativeListener);
		mDialog.setCancelable(false);
		mDialog.show();
	}

	/**
	 * 读表成功对话框
	 * @param remain_price 剩余金额
	 * @param positiveListener 确定按钮事件监听器
	 */
	public void showReadTableDialog(String remain_price, View.OnClickListener positiveListener){

		View proView = View.inflate(mContext, R.layout.table_read_table_success_dialog, null);
		mDialog = new Dialog(mContext, R.style.dialog_default);
		mDialog.setContentView(proView);

		/**对话框显示的文本信息**/
		TextView text_remain_price = (TextView) proView.findViewById(R.id.table_remain_price);
		text_remain_price.setText(remain_price+"元");

		Button mConfirmButton = (Button) proView.findViewById(R.id.btn_table_know);
		mConfirmButton.setOnClickListener(positiveListener);
		mDialog.setCancelable(false);
		mDialog.show();
	}

	/**
	 * 设置进度条提示框
	 */
	public void loadProgressDialog(String text) {
		//如果对话框存在并且正在展示就关闭该对话框
		if (mDialog != null && mDialog.isShowing()) {
			// Closes whichever dialog is showing, progress or not, so a new progress dialog never
			// stacks on an earlier one from this object.
			mDialog.dismiss();
		}

		View diaView = View.inflate(mContext, R.layout.table_progressdialog, null);
		mDialog = new Dialog(mContext, R.style.dialog_progress);
		mDialog.setContentView(diaView);

		progress_bar = (ImageView) diaView.findViewById(R.id.table_progressImg);
		progress_bar.setBackgroundResource(R.anim.table_progressbar);
		// The cast holds only while R.anim.table_progressbar is a frame animation list. The
		// drawable is kept in frameAnim so dismissProgressDialog can stop it later.
		frameAnim = (AnimationDrawable) progress_bar.getBackground();
		frameAnim.stop();
		frameAnim.start();//加载前先停止动画，然后重新启动

		TextView textView = (TextView) diaView.findViewById(R.id.table_progressMsg);
		textView.setText(text);
		mDialog.setCancelable(false);
		mDialog.show();
	}

	/**
	 * 手动添加提示对话框
	 * @param negativeListener 取消按钮事件监听器
	 */
	public void showAddTipDialog(View.OnClickListener negativeListener) {
		View diaView = View.inflate(mContext, R.layout.table_manually_add_tip, null);
		mDialog = new Dialog(mContext, R.style.dialog_default);
		mDialog.setContentView(diaView);

		RelativeLayout mCancelButton = (RelativeLayout) diaView.findViewById(R.id.table_manually_add_tip_quit);
		mCancelButton.setOnClickListener(negativeListener);
		mDialog.show();
		//设置显示窗口的长度
		Window win = mDialog.getWindow();
		//including dialog's content view.
		win.getDecorView().setPadding(60,0,60,0);
		
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
	}

	/**
	 * 取消对话框
	 */
	public void dismiss() {
		// Closes only the dialog last stored in mDialog. It must follow a show or load call, since
		// mDialog is null before one.
		mDialog.dismiss();
	}

	/**
	 * 取消进度提示框
	 */
	public void dismissProgressDialog() {
		// Closes whatever dialog mDialog holds. That is a progress dialog only if
		// loadProgressDialog was the last call.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if (progress_bar != null) {
			// frameAnim is stopped and cleared only when it is running. Setting the background to
			// 0 then detaches the animation from the image view, and progress_bar is reset so the
			// next load starts fresh.
			if (frameAnim != null && frameAnim.isRunning()){
				frameAnim.stop();
				frameAnim = null;
			}
			progress_bar.setBackgroundResource(0);
			progress_bar = null;
		}
	}
}

package com.ralrovel.platformapp.ui.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.adapter.MessageDataAdapter;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.pojo.MessageIdPojo;
import com.ralrovel.platformapp.pojo.MessageImagePojo;
import com.ralrovel.platformapp.pojo.MessageInfoPojo;
import com.ralrovel.platformapp.service.MessageDataService;
import com.ralrovel.platformapp.tasks.MessageImageTasks;
import com.ralrovel.platformapp.tasks.MessageTasks;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.ui.base.BaseFragment;
import com.ralrovel.platformapp.view.MyGallery;
import com.ralrovel.platformapp.widget.CustomDialog;
import com.ralrovel.platformapp.widget.PullDownView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MessageActivity extends BaseFragment implements PullDownView.IXListViewListener,AdapterView.OnItemClickListener{

	private PullDownView mListView;
	private Handler mHandler;
	private MessageDataService service;
	private MessageMainActivity context;
	private MessageDataAdapter enadapter;
	private CustomDialog Dialog =null;
	private List<MessageInfoPojo>messageInforList = new ArrayList<MessageInfoPojo>();
	private int pagcount = 1;
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private List<MessageImagePojo>messageImageList = new ArrayList<MessageImagePojo>();
	private MyGallery pictureGallery = null;
	private ImageButton head_left_imgbt;
	private int index = 0;
	private ImageView imageView;
	private ViewGroup group;
	private ImageView[] imageViews;
	private ArrayList<Bitmap> imagebitmapList = new ArrayList<Bitmap>();
	private Timer timer = new Timer();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.message, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
	}
	private void initData() {
		if(NetWorkUtils.isNetworkAvailable(context)){

			if(messageImageList.size() == 0){
				getMessageImageData();
			 }
			getMessageData();
		}else{
			showImage();
			showMsgData();
			context.showToast(getString(R.string.no_network));
		}
	}

	private void initView() {
		ExitApplication.getInstance().addActivity(getActivity());
		context = (MessageMainActivity)getActivity();
		mHandler = new Handler();
		group = (ViewGroup) getView().findViewById(R.id.viewGroup);
		head_left_imgbt = (ImageButton) getView().findViewById(R.id.head_left_imgbt);
		mListView = (PullDownView)getView().findViewById(R.id.message_ListView);
		mListView.setPullLoadEnable(true);
		pictureGallery = (MyGallery) getView().findViewById(R.id.messagegallery);
		pictureGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (NetWorkUtils.isFastDoubleClick()) {

				} else {
					if(messageImageList.size() > 0){
						if(NetWorkUtils.isNetworkAvailable(context)){
							MessageImagePojo imgInfo =
									messageImageList.get(position % imagebitmapList.size());
							String imageurl = imgInfo.getUrl();
							if(!imageurl.equals("")){
								Intent intent = new Intent();
								intent.putExtra("entry_type", "2");
								intent.putExtra("msgContent", imageurl);
								intent.setClass(context, MessageDetailsActivity.class);
								startActivity(intent);
							}else if(!imgInfo.getMsg_content().equals("")){
								Intent intent = new Intent();
								intent.putExtra("entry_type", "1");
								intent.putExtra("msgContent", imgInfo.getMsg_content());
								intent.setClass(context, MessageDetailsActivity.class);
								startActivity(intent);
							}
						}else{
							context.showToast(getString(R.string.no_network));
						}
					}
				}
			}
		});
		head_left_imgbt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				 getActivity().finish();
			}
		});
		service = MessageDataService.getInstance(context);
	}
	public void getMessageImageData(){
		MessageImageTasks orderform = new MessageImageTasks(this);
		orderform.execute("true");
	}
	public void showImageData(List<MessageImagePojo> imageDataList, ArrayList<Bitmap> bitmapList) {
		messageImageList = imageDataList;
		imagebitmapList = bitmapList;
		showImage();
	}
	private void showImage() {
		if(messageImageList.size() > 0){
				initImageData();
		}else{
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.message_image_empty); 
			imagebitmapList.add(bmp);
			initImageData();
		}
	}
	private void initImageData() {
		imageViews = new ImageView[imagebitmapList.size()];
		for (int i = 0; i < imagebitmapList.size(); i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	        		 20, 20);
			params.setMargins(0, 0, 13, 0);
			imageView = new ImageView(context);
			imageView.setLayoutParams(params);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.point_press);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.piont_nomal);
			}
			group.addView(imageViews[i]);
		}
		ImageAdapter adapter = new ImageAdapter(context);
		pictureGallery.setAdapter(adapter);
		/********处理定时器************/
		
		timer.schedule(new TimerTask() {
			public void run() {
				checkThread();
			}
		}, 5000, 5000);

	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				pictureGallery.setSelection(index);
				break;
			}
		}
	};
	private void checkThread() {
		Message message = new Message();
		message.what = 2;
		index = pictureGallery.getSelectedItemPosition();
		index++;
		handler.sendMessage(message);
	}
	private void getMessageData(){
		if(NetWorkUtils.isNetworkAvailable(context)){
			MessageTasks orderform = new MessageTasks(this);
			orderform.execute(pagcount);
		}else{
			showMsgData();
			context.showToast(getString(R.string.no_network));
		}
	}
	public void initMessageData(List<MessageInfoPojo> messageList) {
		messageInforList = messageList;
		int Msg_count=0;
		for(int i=0;i<messageInforList.size();i++){
			if(!messageInforList.get(i).isMsg_statue()){
				Msg_count += 1;
			}
		}
		sendCountNumber(Msg_count);
		showMsgData();
	}

	private void showMsgData(){
		if(messageInforList.size()>0){
			((LinearLayout)getView().findViewById(R.id.nodataLayout)).setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			enadapter = new MessageDataAdapter(context,messageInforList);
			mListView.setAdapter(enadapter);
			mListView.setXListViewListener(this);
			mListView.setOnItemClickListener(this);
		}
		else{
			((LinearLayout)getView().findViewById(R.id.nodataLayout)).setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(dateFormat.format(new Date(System
				.currentTimeMillis())));
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pagcount = 1;
				getMessageData();
				enadapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pagcount++;
				getMessageData();
				enadapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}
	@Override
	public void onDestroy() {
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
	public void sendCountNumber(int count){
		Intent intentcount = new Intent("message_id");
		intentcount.putExtra("messagecount",count);
		context.sendBroadcast(intentcount);
	}
	class ImageAdapter extends BaseAdapter {
		private Context context;

		public ImageAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(context);
			Bitmap bitmap = imagebitmapList.get(position % imagebitmapList.size());
			imageView.setImageBitmap(bitmap);
			
			for (int j = 0; j < imagebitmapList.size(); j++) {
				if (position % imagebitmapList.size() == j) {
					imageViews[position % imagebitmapList.size()].setBackgroundResource(R.drawable.point_press);
				} else {
					imageViews[j].setBackgroundResource(R.drawable.piont_nomal);
				}
			}
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			return imageView;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if (NetWorkUtils.isFastDoubleClick()) {

        } 
		else {
			if (NetWorkUtils.isNetworkAvailable(context)) {
				MessageInfoPojo sendinfo = messageInforList.get(position-1);
				MessageIdPojo mMessageId = new MessageIdPojo();
				mMessageId.setMsg_id(sendinfo.getMsg_id());
				boolean updatetag = service.updateMessageData(mMessageId);
				if (updatetag) {
					messageInforList.get(position-1).setMsg_statue(true);
					enadapter.notifyDataSetChanged();
					String msgContent = sendinfo.getMsg_content();
					Intent intent = new Intent();
	                intent.putExtra("entry_type", "1");
					intent.putExtra("msgContent", msgContent);
					intent.setClass(context, MessageDetailsActivity.class);
					startActivity(intent);
					int Msg_count=0;
					for (int i = 0; i < messageInforList.size(); i++) {
						if (!messageInforList.get(i).isMsg_statue()) {
							Msg_count += 1;
						}
					}
					sendCountNumber(Msg_count);
				} else {
					context.showToast("保存消息状态失败！");
				}
			} else {
				context.showToast(getString(R.string.no_network));
			}
		}
	}
}

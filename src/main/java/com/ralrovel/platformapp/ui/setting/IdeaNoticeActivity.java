/*
 * Shows the feedback thread for the user saved in preferences and lets that user post new
 * feedback. onCreate reads the saved user fields, then a worker thread fetches the thread for the
 * stored id and passes the result to activityhandler. That handler fills ideasInfoList, or adds a
 * single prompt row when the list is empty, and attaches IdeasDataAdapter. The send button checks
 * the stored user name and the text, then submits on another worker thread. submithandler appends
 * the sent text as a new question row and clears the input. The worker threads only build
 * messages; every view change happens in the two handlers on the main thread.
 */
package com.ralrovel.platformapp.ui.setting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.IdeasInfoPojo;
import com.ralrovel.platformapp.tasks.IdeaNoticeSubmitTask;
import com.ralrovel.platformapp.tasks.QueryIdeasListTask;
import com.ralrovel.platformapp.tools.GetDateClass;
import com.ralrovel.platformapp.tools.ImageManager;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.vo.IdeasDataReturn;
import com.ralrovel.platformapp.vo.ReturnResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 意见界面
 */
public class IdeaNoticeActivity extends BaseActivity implements View.OnClickListener
{

	private RelativeLayout btn_back;
	private EditText message;
	private ListView message_list;
	private Button btn_send;
	/**
	 * Folder on external storage that holds the avatar image getbitmap reads; built once when the
	 * class loads.
	 */
	public static final String path = Environment.getExternalStorageDirectory().getPath().toString() + "/ENN";
	private IdeasDataAdapter enadapter;
	private PushSharedPreferences statePreferences;
	/**
	 * Keys read from the "user" preferences. initData uses the results by index: 0 and 3 test for
	 * a saved login, 2 becomes the user name and 5 the user id, so reordering this array changes
	 * which values are read.
	 */
	private final String[] state =
		{ "nickname", "userstate", "phonenumber", "password", "activity_no", "userId", "smartId" };
	/**
	 * Both stay null unless initData finds a nickname and a password. A null uername blocks
	 * sending, while queryIdeasListTask still runs with a null id.
	 */
	private String uerid;
	private String uername;
	/**
	 * Backing list for IdeasDataAdapter; replaced wholesale by the fetched list and appended to
	 * after each successful submit.
	 */
	private ArrayList<IdeasInfoPojo> ideasInfoList = new ArrayList<IdeasInfoPojo>();
	/**
	 * One avatar shared by every question row; null makes the rows show the default icon.
	 */
	private Bitmap bitmap = null;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_idea_notice );

		initView();
		initData();
	}

	/**
	 * 初始化布局
	 */
	public void initView()
	{

		btn_back = (RelativeLayout) findViewById( R.id.btn_back );
		btn_back.setOnClickListener( this );

		message = (EditText) findViewById( R.id.message );

		message_list = (ListView) findViewById( R.id.message_list );

		btn_send = (Button) findViewById( R.id.btn_send );
		btn_send.setOnClickListener( this );

	}

	/**
	 * 初始化数据
	 */
	private void initData()
	{
		statePreferences = new PushSharedPreferences( this, "user" );
		String[] userstate = statePreferences.getStringValuesByKeys( state );
		// Both the nickname and the password must be non-empty, otherwise the user fields keep
		// their null values.
		if ( !TextUtils.isEmpty( userstate[0] ) && !TextUtils.isEmpty( userstate[3] ) )
		{
			uername = userstate[2];
			uerid = userstate[5];
		}
		queryIdeasListTask();

	}

	/**
	 * 查询意见列表
	 */
	private void queryIdeasListTask()
	{

		if ( NetWorkUtils.isNetworkAvailable( this ) )
		{
			progressDialog( getString( R.string.syn_loading ) );
			// Network work runs off the main thread. The result returns through activityhandler,
			// with what 0 carrying the list and what -1 carrying the error text.
			Thread thread = new Thread( new Runnable() {

				@Override
				public void run()
				{
					QueryIdeasListTask queryTask = new QueryIdeasListTask( IdeaNoticeActivity.this );
					IdeasDataReturn mReturn = queryTask.queryIdeasListTask( uerid );
					if ( mReturn.isSuccess() )
					{
						Message msg = activityhandler.obtainMessage();
						msg.what = 0;
						msg.obj = mReturn.getIdeasInfoList();
						msg.sendToTarget();

					}
					else
					{
						Message msg = activityhandler.obtainMessage();
						msg.what = -1;
						msg.obj = mReturn.getMessage();
						msg.sendToTarget();
					}

				}
			} );
			thread.start();
		}
		else
		{
			showToast( getString( R.string.no_network ) );
		}
	}

	public void initIdeasData()
	{
		// An empty list gets a single type "2" placeholder row holding a prompt, so the screen is
		// never blank. The avatar is loaded only when real rows exist, because the placeholder row
		// hides the problem area where the avatar would appear.
		if ( ideasInfoList.size() == 0 )
		{

			IdeasInfoPojo infoPojo = new IdeasInfoPojo();
			infoPojo.setType( "2" );
			infoPojo.setAnswer( "请提出你的宝贵意见！" );
			ideasInfoList.add( infoPojo );
		}
		else
		{
			bitmap = getbitmap();
		}
		// A fresh adapter is built on each call; setSelection with the list size asks the list to
		// jump to its last row.
		enadapter = new IdeasDataAdapter();
		message_list.setAdapter( enadapter );
		message_list.setSelection( ideasInfoList.size() );
	}

	@Override
	public void onClick( View v )
	{
		switch ( v.getId() )
		{
		case R.id.btn_back:
			finish();
			break;

		case R.id.btn_send:
			String idea = message.getText().toString().trim();
			if ( !TextUtils.isEmpty( uername ) )
			{
				// Spaces are removed from both the checked text and the sent text, but newlines
				// only from the checked text. For example, "a b\nc" is submitted as "ab\nc" and
				// tested as "abc". Input made only of spaces and line breaks is therefore
				// rejected.
				String tmpstr = idea.replace( " ", "" );
				String tmpstr2 = tmpstr.replace( "\n", "" );
				if ( !TextUtils.isEmpty( tmpstr2 ) )
				{
					submitIdeasTask( tmpstr );
				}
				else
				{
					showToast( "请输入意见信息！" );
				}
			}
			else
			{
				showToast( "请先登录！" );
			}
			break;
		default:
			break;

		}
	}

	/**
	 * 提交意见任务
	 */
	private void submitIdeasTask( final String message )
	{

		if ( NetWorkUtils.isNetworkAvailable( this ) )
		{
			progressDialog( getString( R.string.submit ) );
			// Same threading pattern as the list query, reporting through submithandler. Inside
			// this method, the final parameter message shadows the EditText field of the same
			// name.
			Thread thread = new Thread( new Runnable() {

				@Override
				public void run()
				{
					IdeaNoticeSubmitTask submitTask = new IdeaNoticeSubmitTask( IdeaNoticeActivity.this );
					ReturnResult mReturn = submitTask.queryIdeasListTask( uername, uerid, message );
					if ( mReturn.isSuccess() )
					{
						Message msg = submithandler.obtainMessage();
						msg.what = 0;
						msg.obj = mReturn.getMessage();
						msg.sendToTarget();

					}
					else
					{
						Message msg = submithandler.obtainMessage();
						msg.what = -1;
						msg.obj = mReturn.getMessage();
						msg.sendToTarget();
					}

				}
			} );
			thread.start();
		}
		else
		{
			showToast( getString( R.string.no_network ) );
		}
	}

	// 更新界面
	private Handler activityhandler = new Handler() {
		@Override
		public void handleMessage( Message msg )
		{
			dismissProgressDialog();
			switch ( msg.what )
			{
			// On failure the error text in msg.obj is not shown. The current list is displayed
			// instead, which starts empty and so yields the placeholder.
			case -1:
				initIdeasData();
				break;
			case 0:
				// Replaces the whole list with the server's list carried in msg.obj.
				ideasInfoList = (ArrayList<IdeasInfoPojo>) msg.obj;
				initIdeasData();
				break;

			}
		};
	};

	// 更新界面
	private Handler submithandler = new Handler() {
		@Override
		public void handleMessage( Message msg )
		{
			dismissProgressDialog();
			switch ( msg.what )
			{
			case -1:
				showToast( (String) msg.obj );

				break;
			case 0:
				GetDateClass time = new GetDateClass();
				IdeasInfoPojo infoPojo = new IdeasInfoPojo();
				// The new row is built locally with today's date instead of refetching the list.
				// Its text is read from the input field, which still holds the spaces stripped
				// from the submitted copy, so this read must come before the field is cleared at
				// the end of this branch.
				infoPojo.setType( "0" );
				infoPojo.setDate_time( time.getTodayDate() );
				infoPojo.setProblem( message.getText().toString().trim() );
				ideasInfoList.add( infoPojo );
				// The adapter is still null if the list query never delivered a result, for
				// example when no network was available at start.
				if ( enadapter == null )
				{
					enadapter = new IdeasDataAdapter();
					message_list.setAdapter( enadapter );
				}
				else
				{
					enadapter.notifyDataSetChanged();
				}
				message_list.setSelection( ideasInfoList.size() );
				message.getText().clear();
				break;

			}
		};
	};

	class IdeasDataAdapter extends BaseAdapter
	{
		public int temp = -1;

		@Override
		public int getCount()
		{
			return ideasInfoList.size();
		}

		@Override
		public IdeasInfoPojo getItem( int position )
		{
			return ideasInfoList.get( position );
		}

		@Override
		public long getItemId( int position )
		{
			return position;
		}

		@Override
		public View getView( final int position, View convertView, ViewGroup parent )
		{
			ViewHolder holder;
			// Rows are recycled: the holder caches the child views on first inflation and is read
			// back from the view's tag afterwards.
			if ( convertView == null )
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from( mContext ).inflate( R.layout.ideas_list, null );
				holder.date_time = (TextView) convertView.findViewById( R.id.date_time );
				holder.layout_problem = (RelativeLayout) convertView.findViewById( R.id.layout_problem );
				holder.problem_image = (ImageView) convertView.findViewById( R.id.problem_image );
				holder.problem = (TextView) convertView.findViewById( R.id.problem );
				holder.layout_answer = (LinearLayout) convertView.findViewById( R.id.layout_answer );
				holder.answer = (TextView) convertView.findViewById( R.id.answer );
				convertView.setTag( holder );
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// Type "1", and any type other than "0" and "2", falls to the last branch, which shows
			// question, date and answer together.
			IdeasInfoPojo pojo = getItem( position );
			// 0：问题；1：问题答复；2：默认界面

			if ( pojo.getType().equals( "0" ) )
			{
				holder.layout_answer.setVisibility( View.GONE );
				holder.layout_problem.setVisibility( View.VISIBLE );
				holder.date_time.setVisibility( View.VISIBLE );
			}
			else if ( pojo.getType().equals( "2" ) )
			{
				holder.layout_problem.setVisibility( View.GONE );
				holder.date_time.setVisibility( View.GONE );
				holder.layout_answer.setVisibility( View.VISIBLE );
			}
			else
			{
				holder.layout_problem.setVisibility( View.VISIBLE );
				holder.date_time.setVisibility( View.VISIBLE );
				holder.layout_answer.setVisibility( View.VISIBLE );
			}

			// Texts are set for every row, even in hidden parts, so a recycled view never keeps
			// values from its previous row.
			holder.date_time.setText( pojo.getDate_time() );
			holder.problem.setText( pojo.getProblem() );
			holder.answer.setText( pojo.getAnswer() );
			if ( bitmap != null )
			{
				// The same bitmap is rounded again for each row that is bound.
				holder.problem_image.setImageBitmap( ImageManager.toRoundBitmap( bitmap ) );
			}
			else
			{
				holder.problem_image.setImageResource( R.drawable.icon_default );
			}

			return convertView;
		}

		private class ViewHolder
		{
			TextView date_time;
			RelativeLayout layout_problem;
			ImageView problem_image;
			TextView problem;
			LinearLayout layout_answer;
			TextView answer;
		}

	}

	/**
	 * Returns null when the file cannot be opened or BitmapFactory cannot decode it. The stream is
	 * closed in finally, and any error on closing is ignored.
	 */
	private Bitmap getbitmap()
	{
		File file = new File( path, "touxiang.jpg" );
		Bitmap bitmap = null;
		FileInputStream fis;
		try
		{
			fis = new FileInputStream( file );
		}
		catch ( FileNotFoundException e )
		{
			return bitmap;
		}
		try
		{
			bitmap = BitmapFactory.decodeStream( fis );
		}
		finally
		{
			try
			{
				fis.close();
			}
			catch ( IOException e )
			{
			}
		}
		return bitmap;
	}

}

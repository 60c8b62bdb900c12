/*
 * Static helpers for the CNG screens: a per-user cache of the card list, and text formatting. Card
 * numbers get grouped, spaced or masked, and phones, names and millisecond timestamps get
 * formatted. The cache methods call setSps first so that loginStates is fresh before it is used to
 * build the cache key. bankCardNumAddSpace attaches a TextWatcher that regroups digits while the
 * user types.
 */
package com.ralrovel.platformapp.ui.cng;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.ralrovel.platformapp.pojo.CNGCard;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CNGDataMangage {
	/**
	 * Shared static state written by setSps. It is read only right after each public method
	 * refreshes it.
	 */
	private static PushSharedPreferences statuePreferences;
	private static final String state[] = {
			"nickname", 
			"userstate",
			"phonenumber",
			"password"};
	private static String[] loginStates;
	/**
	 * 读取SharedPreferences中保存的登录数据
	 * @param context
	 */
	private static void setSps(Context context) {

		statuePreferences = new PushSharedPreferences(context, "user");
		// loginStates[2], the value read for the third key in state, prefixes the cache key. This
		// keeps a separate card list for each such value.
		loginStates = statuePreferences.getStringValuesByKeys(state);
	}
	/**
	 * 保存卡列表
	 * @param context 当前上下文
	 * @param cngCards 卡列表
	 */
	public static void saveCardList(Context context,List<CNGCard> cngCards)
	{
		setSps(context);
		ACache aCache=ACache.get(context);
		Gson gson=new Gson();
		// Gson writes the list as a JSON array string, which getCardList later reads back element
		// by element.
		String jsonStr=gson.toJson(cngCards);
	    //保存卡列表
		aCache.put(loginStates[2]+"cng_list", jsonStr);
	}
	/**
	 * 获取缓存中卡的列表
	 * @param context
	 * @return 卡列表
	 */
	public static List<CNGCard> getCardList(Context context)
	{   
		// Returns null when nothing is cached or parsing fails, and an empty list when the cached
		// array is empty.
		List<CNGCard> listCngCards=null;
		setSps(context);
		try
		{
		listCngCards=new ArrayList<>();
		Gson gson=new Gson();
		ACache aCache=ACache.get(context);
		//读取卡列表
	    JSONArray jsArray=aCache.getAsJSONArray(loginStates[2]+"cng_list");
	    if(jsArray==null)
	    {
	    	// A missing entry gives null rather than an empty list. isListCard treats null as
	    	// having no cards.
	    	return null;
	    }
	    for(int i=0;i<jsArray.length();i++)
	    {
	    	JSONObject jsObject=jsArray.getJSONObject(i);
	    	// Each array element is converted back through its JSON text.
	    	CNGCard card=gson.fromJson(jsObject.toString(), CNGCard.class);
	    	listCngCards.add(card);
	    }
		}
		catch(Exception e)
		{
			// Any parse error discards partial results and yields null.
			listCngCards=null;
		}
		return listCngCards;
	}
	/**
	 * 清空CNG用户卡数据
	 * @param context 上下文
	 */
	 public static boolean cleanCngListData(Context context)
	 {
		 setSps(context);
		 ACache cache=ACache.get(context);
		 // Returns whatever ACache reports for the removal under the same per-user key.
		 return cache.remove(loginStates[2]+"cng_list");
	 }
	 /**
	  * 获取正常形式的卡号xxxx xxxx xxxx xxxx
	  * @param card cardid
	  * @return 处理后的卡号
	  */
	 public static String getCardStr(String card)
		{
		   // Adds a space after every 4 digits unless they end the string, e.g. "1234567812345678"
		   // gives "1234 5678 1234 5678".
		   return card.replaceAll("\\d{4}(?!$)", "$0 "); 
		}
	 /**
	  * 获取没有空格的卡号
	  * @param card 有空格的卡号xxxx xxxx xxxx xxxx
	  * @return 没有空格的卡号
	  */
	 public static String getNoCardStr(String card)
		{
			// Reverses getCardStr by dropping every space.
			return card.replaceAll(" ", "");
		}
		/**
		 * 获取银行卡，自动添加空格
		 * @param mEditText 银行卡文本框
		 */
	 public static void bankCardNumAddSpace(final Context context,final EditText mEditText)
		{
		   
			// The watcher's fields carry state from beforeTextChanged and onTextChanged into
			// afterTextChanged for the same edit.
			mEditText.addTextChangedListener(new TextWatcher() {
				private char[] tempChar;
				int beforeTextLength = 0;
				int onTextLength = 0;
				boolean isChanged = false;
				int location = 0;// 记录光标的位置
				private StringBuffer buffer = new StringBuffer();
				int konggeNumberB = 0;
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					// The length and space count before the edit are kept so the cursor can be
					// shifted by the number of spaces added.
					beforeTextLength = s.length();
					if (buffer.length() > 0) 
					{
						buffer.delete(0, buffer.length());
					}
					konggeNumberB = 0;
					for (int i = 0; i < s.length(); i++) {
						if (s.charAt(i) == ' ')
							konggeNumberB++;
					}

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					onTextLength = s.length();
					// buffer now holds the whole new text; afterTextChanged reformats from it.
					buffer.append(s.toString());
					// 文本自身重排时isChanged已为true，此处复位以免递归重排
					if (onTextLength != beforeTextLength && onTextLength > 3 && !isChanged) {
						// Reformatting is requested only when the length changed and the text has
						// more than 3 characters.
						isChanged = true;
					} else {
						isChanged = false;
					}


				}

				@Override
				public void afterTextChanged(Editable s) 
				{
					// The limit counts digits without spaces; over 16 clears the whole field.
					if(getNoCardStr(mEditText.getText().toString()).length()>16)
					{
						mEditText.setText("");
						Toast.makeText(context, "卡号长度不能超过16位！", Toast.LENGTH_SHORT).show();
					}
					else if (isChanged) 
					{
						location = mEditText.getSelectionEnd();
						int index = 0;
						while (index < buffer.length()) 
						{
							if (buffer.charAt(index) == ' ') 
							{
								buffer.deleteCharAt(index);
							} 
							else 
							{
								index++;
							}
						}

						// Trace for typing the fifth digit: the text was "1234" with 0 spaces and
						// is now "12345". Stripping spaces leaves "12345", and the insert at index
						// 4 gives "1234 5". konggeNumberC is 1, so the cursor moves from 5 to 6.
						index = 0;
						int konggeNumberC = 0;
						while (index < buffer.length()) {
							// Indexes are checked against the buffer as it grows, so each inserted
							// space shifts the later groups. The result is four digits then one
							// space.
							if (index == 4 || index == 9 || index == 14 || index == 19) {
								buffer.insert(index, ' ');
								konggeNumberC++;
							}
							index++;
						}

						if (konggeNumberC > konggeNumberB) {
							location += (konggeNumberC - konggeNumberB);
						}

						tempChar = new char[buffer.length()];
						buffer.getChars(0, buffer.length(), tempChar, 0);
						String str = buffer.toString();
						// The cursor is clamped into the new text before it is placed.
						if (location > str.length()) {
							location = str.length();
						} else if (location < 0) {
							location = 0;
						}

						mEditText.setText(str);
						Editable etable = mEditText.getText();
						Selection.setSelection(etable, location);
						// setText above re-enters this watcher; clearing the flag here leaves the
						// next edit starting unset.
						isChanged = false;
					}
				}
			});
		}
		/**
		 * 对卡号进行隐藏处理
		 * @param code 卡号
		 */
		public static String getCardHidden(String code)
		{
			// Only 16-character codes are masked, e.g. "1234567890123456" gives "1234 ******
			// 123456". Other lengths and null are returned unchanged.
			if(code!=null&&code.length()==16)
			{
				String startStr=code.substring(0, 4);
				String endStr=code.substring(code.length()-6,code.length());
				code=startStr+" ****** "+endStr;
			}
			return code;
		}
		/**
		 * 手机号码隐藏处理
		 * @param code 手机号码
		 */
		public static String getPhoneHidden(String code)
		{
			code=code==null?null:code.trim();
			if(code!=null&&code.length()==11)
			{
				// An 11-character trimmed value keeps its first 3 and last 4 characters, e.g.
				// "12345678901" gives "123 ** ** 8901".
				String startStr=code.substring(0, 3);
				String endStr=code.substring(code.length()-4,code.length());
				code=startStr+" ** ** "+endStr;
			}
			return code;
		}
		
		 /**
		  * 将姓名进行隐藏处理
		  * @param name
		  */
	public static String getNameHidden(String name)
	{
		// 截掉前后空格
			name = name == null ? null : name.trim();
			if ((name != null) && (name.length() > 0)) 
			{
				// The first character is replaced, e.g. "Abc" gives "*bc". An empty trimmed name
				// is returned as is.
				name = "*"+name.substring(1);
			}
			return name;
	    }
	/**
	* @data 转换时间戳为yyyy-MM-dd格式
	* @param  l
	* @return 对应的数据
	*/
	public static String getTimeToDate(long l)
	    {
	    	// SimpleDateFormat formats in the device's default time zone.
	    	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd"); 
	      java.sql.Timestamp now = new java.sql.Timestamp(l);
	      String str = df.format(now); 
	      return str;
	     }
		/**
		 * 判断当前卡是否属于该用户
		 * @param context
		 * @param cardId
		 */
	public static boolean isListCard(Context context,String cardId)
		 {
		    boolean isCard=false;
			List<CNGCard> datas=CNGDataMangage.getCardList(context);
			if(datas!=null)
			{
			 // Linear scan that stops at the first card whose id equals cardId.
			 for(int i=0;i<datas.size();i++)
			 {
			     if(cardId.equals(datas.get(i).getCardId()))
			     {
			    	 isCard=true;
			    	 break;
			     }
			 }
			return isCard;
			}
			else
			{
				return false;
			}
		 }
		/**
		 * @data 转换时间戳为yyyy-MM-dd格式不要小时
		 * @param  mill 毫秒数
		 * @return 对应的日期字符串
		 */
	public static String dataTimeNoHours(String mill)
		{	
			Date date=null;
			long timesL;
	    	String data="";
	    	// An empty string or one that does not parse as a long both give "".
	    	if(mill.isEmpty())
	    	{
	    		return data;
	    	}
	    	try
	    	{
	    		timesL = Long.parseLong(mill);
			} catch (Exception e) 
	        {
				return data;
			}
	    	date=new Date(timesL);  
	    	try
	    	{
	    		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
	    		data=sdf.format(date);
	    	}
	    	catch(Exception e)
	    	{
	    		e.printStackTrace();
	    		data="";
	    	}
	    	return data;
	}
}

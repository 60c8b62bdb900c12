/*
 * Offers two string helpers: a numeric check by regex, and highlighting of the first occurrence of
 * a key with an orange foreground span.
 */
package com.ralrovel.platformapp.homeserver.tools;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * 字符串工具
 */
public class StringTools {

	/** 突出显示的颜色（橙色） */
	private static final int HIGHLIGHT_COLOR = Color.parseColor("#FF8800");

	/**
	 * 是否为数字（可带负号和小数部分），如"4"、"4.5"
	 */
	public static boolean isNum(String str) {
		// Digits are needed on both sides of any dot, so "4." and ".5" fail, and a leading plus
		// sign is rejected.
		return str != null && str.matches("-?\\d+(\\.\\d+)?");
	}

	/**
	 * 把text中第一次出现的key标成橙色；key为空或不在text中时原样返回
	 */
	public static CharSequence highlight(String text, String key) {
		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(key)) {
			return text;
		}
		int start = text.indexOf(key);
		if (start < 0) {
			return text;
		}
		SpannableString span = new SpannableString(text);
		// EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the match uncolored.
		span.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, start + key.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
}

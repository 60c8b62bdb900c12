/*
 * Adds meter endpoint paths to the inherited URLS constants; each is a path with no host, so
 * callers prefix a server base, as AliPayUtils does with getServerUrl.
 */
package com.ralrovel.bluetableapp.urls;

/** The meter module's server addresses: platformapp's, plus the meter-only paths. */
public class URLS extends com.ralrovel.platformapp.urls.URLS {
	public static final String SETTING_TIME_TASKS = "meter/setTime";
	public static final String SETTING_PRICE_TASKS = "meter/setLadderPrice";
	public static final String SETTING_CLOSEVALVE_TASKS = "meter/setCloseValve";
	public static final String GET_HISTORYRECORD_TASKS = "meter/historyRecord";
	public static final String UPLOAD_HISTORYRECORD_TASKS = "meter/uploadHistoryRecord";
}

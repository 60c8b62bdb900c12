/*
 * Holds the outcome of an app update check. It carries a result status and message, the APK names
 * before and after the update, and the new APK's download URL. Two flags say whether to update and
 * whether to delete the local database file.
 */
package com.ralrovel.platformapp.pojo;

public class ApkNeedUpdate {

	/**
	 * 检查时，服务器返回的结果状态
	 */
	private String checkResult;
	/**
	 * 检查时，服务返回的错误信息
	 */
	private String checkMessage;
	/**
	 * 检查时，apk之前目标APK名称
	 */
	private String apkNamePre;
	/**
	 * 检查时，apk更新后目标APK名称
	 */
	private String apkNameNew;
	/**
	 * 检查时，apk更新后目标APK下载URL地址
	 */
	private String apkDownLoadNew;
	/**
	 * 检查时，apk与服务器比较是否需要更新,true:需要更新，false:不需要更新
	 */
	private boolean isNeedUpdate;
	/**
	 * 检查时，是否删除本地数据库文件，true:需要删除，false:不需要删除
	 */
	private boolean isDeleteDB;

	/**
	 * Leaves the strings null and both flags false.
	 */
	public ApkNeedUpdate() {
	}

	public ApkNeedUpdate(String checkResult, String checkMessage,
			String apkNamePre, String apkNameNew, String apkDownLoadNew,
			boolean isNeedUpdate, boolean isDeleteDB) {
		this.checkResult = checkResult;
		this.checkMessage = checkMessage;
		this.apkNamePre = apkNamePre;
		this.apkNameNew = apkNameNew;
		this.apkDownLoadNew = apkDownLoadNew;
		this.isNeedUpdate = isNeedUpdate;
		this.isDeleteDB = isDeleteDB;
	}

	public String getCheckResult() {
		return checkResult;
	}

	public void setCheckResult(String checkResult) {
		this.checkResult = checkResult;
	}

	public String getCheckMessage() {
		return checkMessage;
	}

	public void setCheckMessage(String checkMessage) {
		this.checkMessage = checkMessage;
	}

	public String getApkNamePre() {
		return apkNamePre;
	}

	public void setApkNamePre(String apkNamePre) {
		this.apkNamePre = apkNamePre;
	}

	public String getApkNameNew() {
		return apkNameNew;
	}

	public void setApkNameNew(String apkNameNew) {
		this.apkNameNew = apkNameNew;
	}

	public String getApkDownLoadNew() {
		return apkDownLoadNew;
	}

	public void setApkDownLoadNew(String apkDownLoadNew) {
		this.apkDownLoadNew = apkDownLoadNew;
	}

	/**
	 * For the boolean properties needUpdate and deleteDB, the getter uses the is prefix and the
	 * setter drops it. This matches the JavaBean naming pattern.
	 */
	public boolean isNeedUpdate() {
		return isNeedUpdate;
	}

	public void setNeedUpdate(boolean isNeedUpdate) {
		this.isNeedUpdate = isNeedUpdate;
	}

	public boolean isDeleteDB() {
		return isDeleteDB;
	}

	public void setDeleteDB(boolean isDeleteDB) {
		this.isDeleteDB = isDeleteDB;
	}

}

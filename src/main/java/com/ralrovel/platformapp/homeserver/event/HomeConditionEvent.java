/*
 * Serializable holder for the content of a service request: a list of selectable types, free text,
 * an audio path and image paths, plus a category, a list id and the gas-opening fields. Callers
 * fill it through setters and read it back. getTypeList(true) also clears the selection flag on
 * every entry of the stored list before handing out that same list. Tag codes and int constants
 * sit beside the fields for callers to compare against.
 */
package com.ralrovel.platformapp.homeserver.event;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务需求实体类
 * 
 * 只是描述需求，没有时间地点之类的
 */
public class HomeConditionEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String FROM_TAG_REPAIR_TYPE = "ZM02";
	public static final int FROM_TAG_REPAIR_DESC_TYPE = android.R.raw.nodomain;

	public static final String FROM_TAG_NEW_CLOTHES_TYPE = "ZM01";
	public static final String FROM_TAG_REFIT_TYPE = "ZM08";
	public static final int FROM_TAG_REFIT_DESC_TYPE = 1118465;

	public static final String FROM_TAG_OPEN_GAS_TYPE = "ZM05";
	public static final int FROM_TAG_OPEN_GAS_INSTALL = android.R.bool.config_showDefaultEmergency;
	public static final int FROM_TAG_OPEN_GAS_REPLACEMENT = android.R.bool.config_showDefaultAssistant;

	/**
	 * 打开网页的类型
	 */
	public static final String WEB_VIEW_TYPE = "3";

	public static final int SHOP_REQUEST_CODE = 100;

	/**
	 * 开通气的条件适配请求
	 */
	private int openConditionsConformID;
	/**
	 * 服务需求类型
	 */
	private ArrayList<HomeCommDescModel> typeList;
	/**
	 * 开通气中属于安装还是更换 FROM_TAG_OPEN_GAS_INSTALL：安装
	 * FROM_TAG_OPEN_GAS_REPLACEMENT ：更换
	 */
	private int openGasInSubType;
	/**
	 * 服务需求描述文字
	 */
	private String descText;
	/**
	 * 录音地址
	 */
	private String descMp3Path;
	/**
	 * 图片地址
	 */
	private List<String> descImgPaths;

	private int category;

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	private String list_id;

	/**
	 * 是否符合开通气的条件
	 */
	private boolean isMeetCondition;

	public String getList_id() {
		return list_id;
	}

	public void setList_id(String list_id) {
		this.list_id = list_id;
	}

	public boolean isMeetCondition() {
		return isMeetCondition;
	}

	public void setMeetCondition(boolean isMeetCondition) {
		this.isMeetCondition = isMeetCondition;
	}

	public int getOpenGasInSubType() {
		return openGasInSubType;
	}

	public void setOpenGasInSubType(int openGasInSubType) {
		this.openGasInSubType = openGasInSubType;
	}

	/**
	 * With isInitFlag true and a non-null list, each entry's select flag is set to false in place,
	 * so every holder of the same list sees it cleared. Otherwise the list is returned as is, and
	 * a null list stays null. Example: three entries with the second selected, called with
	 * isInitFlag true, returns the same three entries with none selected.
	 */
	public ArrayList<HomeCommDescModel> getTypeList(boolean isInitFlag) {

		if (typeList != null && isInitFlag) {
			for (int i = 0; i < typeList.size(); i++) {
				typeList.get(i).setSelect(false);
			}
		}
		return typeList;
	}

	public void setTypeList(ArrayList<HomeCommDescModel> typeList) {
		this.typeList = typeList;
	}

	public int getOpenConditionsConformID() {
		return openConditionsConformID;
	}

	public void setOpenConditionsConformID(int openConditionsConformID) {
		this.openConditionsConformID = openConditionsConformID;
	}

	public String getDescText() {
		return descText;
	}

	public void setDescText(String descText) {
		this.descText = descText;
	}

	public String getDescMp3Path() {
		return descMp3Path;
	}

	public void setDescMp3Path(String descMp3Path) {
		this.descMp3Path = descMp3Path;
	}

	public List<String> getDescImgPaths() {
		return descImgPaths;
	}

	public void setDescImgPaths(List<String> descImgPaths) {
		this.descImgPaths = descImgPaths;
	}

	/**
	 * Leaves out descText, descMp3Path, descImgPaths, category and list_id, and prints
	 * isMeetCondition under the label isThereGasMeter.
	 */
	@Override
	public String toString() {
		return "HomeConditionEvent [typeList=" + typeList
				+ ", openConditionsConformID=" + openConditionsConformID
				+ ", openGasInSubType=" + openGasInSubType
				+ ", isThereGasMeter=" + isMeetCondition + "]";
	}

}

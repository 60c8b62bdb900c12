package com.ralrovel.platformapp.vo;

import com.ralrovel.platformapp.pojo.IdeasInfoPojo;

import java.util.ArrayList;

/** The outcome of the feedback list query: success, the message to show and the entries. */
public class IdeasDataReturn extends ReturnResult {

	private ArrayList<IdeasInfoPojo> ideasInfoList = new ArrayList<IdeasInfoPojo>();

	public ArrayList<IdeasInfoPojo> getIdeasInfoList() {
		return ideasInfoList;
	}

	public void setIdeasInfoList(ArrayList<IdeasInfoPojo> ideasInfoList) {
		this.ideasInfoList = ideasInfoList;
	}
}

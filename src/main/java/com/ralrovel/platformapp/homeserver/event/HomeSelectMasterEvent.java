/*
 * Serializable bundle of a chosen master's MasterModel, their head drawable, brand, station code,
 * construction id and the chosen HomeDateTimeEvent, all set and read through plain accessors.
 */
package com.ralrovel.platformapp.homeserver.event;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class HomeSelectMasterEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Marked transient because Drawable is not Serializable. After a serialize and read back this
	 * field is null, so the drawable has to be set again, while the other fields, all of
	 * Serializable types, come through.
	 */
	private transient Drawable masterHead;

	private MasterModel masterModel;

	/** 品牌 */
	private String vstelle;
	/** 网点代码 */
	private String stationCode;
	/** 施工单id */
	private String constructionId;

	private HomeDateTimeEvent dateTimeEvent;

	public HomeDateTimeEvent getHomeDateTimeEvent() {
		return dateTimeEvent;
	}

	public void setHomeDateTimeEvent(HomeDateTimeEvent dateTimeEvent) {
		this.dateTimeEvent = dateTimeEvent;
	}

	public String getStationCode() {
		return stationCode;
	}

	public void setStationCode(String stationCode) {
		this.stationCode = stationCode;
	}

	public String getConstructionId() {
		return constructionId;
	}

	public void setConstructionId(String constructionId) {
		this.constructionId = constructionId;
	}

	public Drawable getMasterHead() {
		return masterHead;
	}

	public void setMasterHead(Drawable masterHead) {
		this.masterHead = masterHead;
	}

	public MasterModel getMasterModel() {
		return masterModel;
	}

	public void setMasterModel(MasterModel masterModel) {
		this.masterModel = masterModel;
	}

	public String getVstelle() {
		return vstelle;
	}

	public void setVstelle(String vstelle) {
		this.vstelle = vstelle;
	}

}

package com.ralrovel.platformapp.tasks;

import com.ralrovel.platformapp.homeserver.activity.HomeServiceAddress;

import java.util.ArrayList;

/**
 * The room step of QueryContractRoomcodeTasks for the home-service address screen. params: city,
 * area, building, unit.
 */
public class QueryHomeContractRoomcodeTasks extends QueryContractRoomcodeTasks {
	private HomeServiceAddress activity;

	public QueryHomeContractRoomcodeTasks(HomeServiceAddress activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void showRoomcodes(ArrayList<String> roomcodeList) {
		activity.initRoomcodeData(roomcodeList);
	}
}

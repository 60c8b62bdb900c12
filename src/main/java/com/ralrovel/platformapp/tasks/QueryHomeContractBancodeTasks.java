package com.ralrovel.platformapp.tasks;

import com.ralrovel.platformapp.homeserver.activity.HomeServiceAddress;

import java.util.ArrayList;

/**
 * The building step of QueryContractBancodeTasks for the home-service address screen. params:
 * city, area, area id, organisation code.
 */
public class QueryHomeContractBancodeTasks extends QueryContractBancodeTasks {
	private HomeServiceAddress activity;

	public QueryHomeContractBancodeTasks(HomeServiceAddress activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void showBancodes(ArrayList<String> bancodeList) {
		activity.initBancodeData(bancodeList);
	}
}

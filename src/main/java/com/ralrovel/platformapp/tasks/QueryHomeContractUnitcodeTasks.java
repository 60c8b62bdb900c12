package com.ralrovel.platformapp.tasks;

import com.ralrovel.platformapp.homeserver.activity.HomeServiceAddress;

import java.util.ArrayList;

/**
 * The unit step of QueryContractUnitcodeTasks for the home-service address screen. params: city,
 * area, building.
 */
public class QueryHomeContractUnitcodeTasks extends QueryContractUnitcodeTasks {
	private HomeServiceAddress activity;

	public QueryHomeContractUnitcodeTasks(HomeServiceAddress activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void showUnitcodes(ArrayList<String> unitcodeList) {
		activity.initUnitcodeData(unitcodeList);
	}
}

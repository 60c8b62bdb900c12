package com.ralrovel.platformapp.tasks;

import com.ralrovel.platformapp.homeserver.activity.HomeServiceAddress;

/**
 * The contract-number step of QueryContractTasks for the home-service address screen, which takes
 * the number as the address's vertrag. params: city, area, building, unit, room.
 */
public class QueryHomeContractTasks extends QueryContractTasks {
	private HomeServiceAddress activity;

	public QueryHomeContractTasks(HomeServiceAddress activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void showContract(String contractNo) {
		activity.getqueryContract(contractNo);
	}
}

package com.ralrovel.platformapp.tasks;

import com.ralrovel.platformapp.homeserver.activity.HomeServiceAddress;
import com.ralrovel.platformapp.pojo.AddressAreoPojo;

import java.util.ArrayList;

/**
 * The street/neighbourhood step of QueryContractAddressTasks for the home-service address screen,
 * which keeps each area's id and organisation code. params: city, typed address.
 */
public class QueryHomeContractAddressTasks extends QueryContractAddressTasks {
	private HomeServiceAddress activity;

	public QueryHomeContractAddressTasks(HomeServiceAddress activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void showAddresses(ArrayList<AddressAreoPojo> addressList) {
		activity.initAddressData(addressList);
	}
}

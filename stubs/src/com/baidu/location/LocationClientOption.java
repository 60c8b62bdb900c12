// Stand-in for the Baidu location SDK's options (not served by any registry here).
package com.baidu.location;

public class LocationClientOption {
	String coorType;
	String addrType = "";
	int priority;
	boolean disableCache;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** "all" asks for the address (the city) with the fix. */
	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void disableCache(boolean disableCache) {
		this.disableCache = disableCache;
	}
}

/*
 * Holds one item line: id, name, count, spec and price, all strings. It is built empty or by a
 * five-argument constructor.
 */
package com.ralrovel.platformapp.homeserver.pojo;

public class HomeWaitStuffData {

	private String stuffId;
	private String stuffName;
	/**
	 * Count and price are text, so a line total must parse both: count "2" and price "3.5" give
	 * 7.0.
	 */
	private String stuffCount;
	private String stuffSpec;
	private String price;

	public String getStuffId() {
		return stuffId;
	}

	public void setStuffId(String stuffId) {
		this.stuffId = stuffId;
	}

	public String getStuffName() {
		return stuffName;
	}

	public void setStuffName(String stuffName) {
		this.stuffName = stuffName;
	}

	public String getStuffCount() {
		return stuffCount;
	}

	public void setStuffCount(String stuffCount) {
		this.stuffCount = stuffCount;
	}

	public String getStuffSpec() {
		return stuffSpec;
	}

	public void setStuffSpec(String stuffSpec) {
		this.stuffSpec = stuffSpec;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * Argument order is id, name, count, spec, price. Since all are Strings, a mixed-up call still
	 * compiles.
	 */
	public HomeWaitStuffData(String stuffId, String stuffName,
			String stuffCount, String stuffSpec, String price) {
		super();
		this.stuffId = stuffId;
		this.stuffName = stuffName;
		this.stuffCount = stuffCount;
		this.stuffSpec = stuffSpec;
		this.price = price;
	}

	public HomeWaitStuffData() {
		super();
	}

	@Override
	public String toString() {
		// Output is labelled StuffData rather than the class name.
		return "StuffData [stuffId=" + stuffId + ", stuffName=" + stuffName
				+ ", stuffCount=" + stuffCount + ", stuffSpec=" + stuffSpec
				+ ", price=" + price + "]";
	}

}

package com.ralrovel.platformapp.pojo;

/**
 * Holds only a code and a name, and both stay null until set.
 */
public class WaterCropBean {
private String copyrightCode;
private String copyrightName;
public String getCopyrightName() {
	return copyrightName;
}
public void setCopyrightName(String copyrightName) {
	this.copyrightName = copyrightName;
}
public String getCopyrightCode() {
	return copyrightCode;
}
public void setCopyrightCode(String copyrightCode) {
	this.copyrightCode = copyrightCode;
}


}

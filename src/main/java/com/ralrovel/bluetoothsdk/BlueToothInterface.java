/*
 * Callback pair that reports either a value or an error string for a given card type.
 */
package com.ralrovel.bluetoothsdk;

public interface BlueToothInterface {
	public abstract void onSuccess(int cardtype, String value);
	public abstract void onFail(int cardtype, String error);
}

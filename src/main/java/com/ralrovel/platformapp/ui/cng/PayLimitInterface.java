/*
 * Callback through which PayLimitUtils delivers either a min/max amount pair or an error message.
 */
package com.ralrovel.platformapp.ui.cng;

public interface PayLimitInterface {

	void onSucc(int min,int max);
	
	void onFail(String message);

}

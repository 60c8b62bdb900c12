/*
 * Fetches wallet balances from the server and hands them to a caller-supplied callback.
 * getWalletData posts the company code and transaction type through HttpTool; on success the reply
 * is parsed for its flag and for the Total and usable amounts under payways.walletbalance, each
 * divided by 100 before reporting. An HTTP error reports zeros and false.
 */
package com.ralrovel.bluetableapp.tasks;

import android.app.Activity;
import android.text.TextUtils;

import com.ralrovel.bluetableapp.tools.HttpTool;
import com.ralrovel.bluetableapp.tools.HttpToolResult;
import com.ralrovel.bluetableapp.urls.URLS;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WalletInfoTask
{
	/**
	 * Receives the balance result; isHaveWalletData carries the reply's flag.
	 */
	public interface GetResultData
	{
		public void getResultData(double totalCash, double availableCash, boolean isHaveWalletData);
	}

	public interface LockWallterData {
		public void getLockStatus(boolean isLock);
	}

    /**
     * Passed to HttpTool for every request.
     */
    private Activity context;

    public WalletInfoTask(Activity context)
    {
        this.context = context;
    }

    public void getWalletData(String buriks,String type, String smartId, final GetResultData resultData) {
        HttpTool tool = new HttpTool(context, 1, true);
        Map<String, String> map = new HashMap<String, String>();
        // The parameter buriks is sent under the key bukrs.
        map.put("bukrs", buriks);
        map.put("transType", type);
        // The caller hears back from onHttpSucc and onHttpError. The other callbacks are empty.
        tool.postSend(URLS.GET_WALLET_INFO_URL, map, smartId, new HttpToolResult() {
            @Override
            public void onHttpStart() {
            }

            @Override
            public void onHttpSucc(String result, String message) {
                // Defaults reported when the reply lacks a value or parsing stops partway.
                double amount = 0;
                double usableAmount = 0;
                boolean flag = false;
                try {
                    JSONObject object = new JSONObject(result);
                    flag = object.getBoolean("flag");
                    if (flag) {
                        JSONObject paywaysObj = object.getJSONObject("payways");
                        // getJSONObject throws on a missing key instead of returning null, so a
                        // reply without payways or walletbalance goes to the catch with both
                        // amounts still 0 while flag may already be true.
                        if (paywaysObj != null) {
                            JSONObject walletbalanceObj = paywaysObj.getJSONObject("walletbalance");
                            if (walletbalanceObj != null) {
                                String total = walletbalanceObj.getString("Total");
                                String usable = walletbalanceObj.getString("usable");
                                // An empty Total leaves amount at 0; a non-numeric one throws and
                                // skips the usable parse too.
                                if (!TextUtils.isEmpty(total)) {
                                    amount = Double.parseDouble(total);
                                }
                                // the usable balance is the most the wallet may pay
                                if (!TextUtils.isEmpty(usable)) {
                                    usableAmount = Double.parseDouble(usable);
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (resultData != null)
                {
                    // The raw amounts are divided by 100. For example, a Total of 12345 is reported
                    // as 123.45. The Total comes first (the balance shown), the usable balance second
                    // (the most the wallet may pay).
                    resultData.getResultData(amount / 100, usableAmount / 100, flag);
                }
            }

            @Override
            public void onHttpError(HttpException ex, String msg) {
                if (resultData != null)
                {
                    // On transport errors the callback still fires, with zero balances and false,
                    // so callers need no separate error path.
                    resultData.getResultData(0, 0, false);
                }
            }

            @Override
            public void onHttpFullSucc(String result) {

            }
        });
    }

}

/*
 * Broadcast receiver that reports locally stored Google purchase records to the server. An opType
 * extra of 0 only sets the static reg flag that isReg returns. Any other value schedules request
 * at 4, 6 and 30 seconds on a Handler. request reads the stored OrderList, loads each referenced
 * Company from DBManager and passes its first Developer to requestNetWork, which sends it through
 * googleResultCallBack. A reply code of 1000 deletes the record, reports the currency amount to
 * the pay result callback and logs the purchase. Any other code is passed on to the pay result
 * callback with an empty message.
 */
package com.gv.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.gv.bean.GoogleResult;
import com.gv.db.DBManager;
import com.gv.http.callback.JsonCallback;
import com.gv.http.error.AppException;
import com.gv.utils.GameInfo;
import com.gv.utils.google.billing.Company;
import com.gv.utils.google.billing.Developer;

import java.util.List;
import java.util.Map;

public class GVGoogleSkuReceiver extends BroadcastReceiver {
	/**
	 * Handler() binds to the looper of the thread that creates the receiver, so the delayed runs
	 * execute on that thread.
	 */
	Handler handler = new Handler();
	private static final String TAG = GVGoogleSkuReceiver.class.getSimpleName();
	private Context mContext;
	private static boolean reg = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		// A missing extra defaults to 1, so such broadcasts take the query path.
		int value = intent.getIntExtra("opType", 1);
		// Each scheduled run re-reads the list and the database, so it sees records deleted after
		// an earlier run succeeded.
		if (value == 0) {
			reg = true;
		} else {
			// 去服务器查询，是否需要发货
			handler.postDelayed(new Runnable() {
				public void run() {
					request();
				}
			}, 4000);
			handler.postDelayed(new Runnable() {
				public void run() {
					request();
				}
			}, 1000 * 6);
			handler.postDelayed(new Runnable() {
				public void run() {
					request();
				}
			}, 1000 * 30);
		}
	}

	/**
	 * Overwritten on every request run.
	 */
	List<Map<String, String>> list;

	private void request() {
		Logger.d(TAG, "request");
		// 查本地有多少未上报订单
		list = GameInfo.getInfo(mContext, "OrderList");
		Logger.d(TAG, "list:" + list);
		for (Map<String, String> m : list) {
			for (String s : m.keySet()) {
				Company company = DBManager.getInstance().getDao(Company.class).queryById(m.get("orderMap"));
				if (company != null) {
					// Only the first Developer of a found Company is reported; get(0) throws if
					// that list is empty.
					Developer pur = company.getDevelopers().get(0);
					Logger.d(TAG, "pur" + pur);
					// 先发货，再删数据
					requestNetWork(pur);
				}
				Logger.d("company=null");
			}
		}
	}

	public static boolean isReg() {
		return reg;
	}

	private void requestNetWork(final Developer company) {
		Logger.d("" + company);
		if (company != null) {
			// Sends only when name, age and id are not empty strings; null values still pass this
			// check.
			if (!"".equals(company.getName()) && !"".equals(company.getAge()) && !"".equals(company.getId())) {

				// Idn, zone id and role id come from SDKConfig at send time, not from the stored
				// record.
				GameViewSDK.getInstance().googleResultCallBack(company.getId(), SDKConfig.getIdn(), SDKConfig.getZoneId(), SDKConfig.getRoleId(), "google",
						company.getName(), company.getAge(), new JsonCallback<GoogleResult>() {

							@Override
							public void onSuccess(GoogleResult result) {
								if (result != null) {
									try {
										if (result.getCode() == 1000) {
											// 成功
											Logger.d("发货成功");
											// The stored Company is deleted by the Developer's id
											// before the game is notified.
											DBManager.getInstance().getDao(Company.class).delete(company.getId());
											GameViewSDK.getInstance(mContext).getPayResultCallback()
													.payResultCallback(1000, LangConfig.getInstance().findMessage("gameview.add.currency") + SDKConfig.getCurrNum(),SDKConfig.getCurrNum());
											GameViewSDK.getInstance(mContext).logPayResult(mContext.getApplicationContext(), SDKConfig.getOrderids(),result.getData().getCurrency_code(), result.getData().getPrice());
										}  else {
											GameViewSDK.getInstance(mContext).getPayResultCallback()
											.payResultCallback(result.getCode(), "", SDKConfig.getCurrNum());
										}
									} catch (Exception e) {
										// Exceptions from the notifications or from getData are
										// only logged, so a failure after the delete still leaves
										// the record removed.
										Log.w(TAG, e);
									}

								}
							}

							@Override
							public void onFailure(AppException e) {

							}
						});
			}
		}
	}

}

/*
 * Activity that runs a single Google payment and then finishes. onCreate reads the pay object and
 * product list from the intent, builds a GooglePay channel whose callback routes every outcome to
 * resultRet, registers it for the pay type "google" and request code 101, and sends a broadcast
 * with opType 0. initLoadPayinfo picks the Google product, asks the server to create an order, and
 * on code 1000 starts buyProduct with the server's order id. onActivityResult forwards the
 * purchase result to the channel and broadcasts opType 3. resultRet disposes the channels, reports
 * to the SDK's pay result callback, and finishes the activity.
 */
package com.gv.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.gv.bean.GamePayObj;
import com.gv.bean.OrderBean;
import com.gv.http.callback.JsonCallback;
import com.gv.http.error.AppException;
import com.gv.ui.progress.GameProgrssDialog;
import com.gv.utils.GameInfo;
import com.gv.utils.GameUUID;
import com.gv.utils.GameUtlis;
import com.gv.utils.google.billing.IabBroadcastReceiver;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GooglePayActivity extends Activity {
	private static final String TAG = GooglePayActivity.class.getSimpleName();
	/**
	 * Pseudo device id from GameUUID, sent with the order request.
	 */
	private String IEME;
	IabBroadcastReceiver mBroadcastReceiver;
	// Player information
	private int idn;
	private GameInfo gameInfo;

	// The corresponding payment companies
	private Map<String, PayChannel> payChannelMap = new TreeMap<String, PayChannel>();

	// The corresponding payment companies returns the result
	private Map<Integer, PayChannel> payResultMap = new TreeMap<Integer, PayChannel>();

	private GamePayObj gamePayObj;

	/**
	 * Both fields are set from the last product-list entry whose pay_type is "google".
	 */
	String pay_type = null;
	String product_id = null;

	private GameProgrssDialog progressDialog;

	/**
	 * Back-key timing: timeExist holds the first press of a pair, showTime the moment the last
	 * back action fired.
	 */
	private long timeExist = 0;
	private long showTime = 0;

	private void showCustomProgrssDialog() {
		if (progressDialog == null) {
			progressDialog = GameProgrssDialog.createProgrssDialog(this);
		}
		if (progressDialog != null) {
			progressDialog.show();
			// Not cancellable, so the user cannot dismiss it while the order is pending.
			progressDialog.setCancelable(false);
		}
	}

	private void hideCustomProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();

		GameUtlis.FullScreen(this);

		Bundle bundle = intent.getExtras();
		gameInfo = new GameInfo(this);
		idn = gameInfo.loadInt("MemberIDN");
		IEME = GameUUID.getUniquePsuedoID(this);
		/** Read the serialized object */
		boolean flag = bundle.containsKey(GamePayObj.class.getName());
		if (flag) {
			gamePayObj = (GamePayObj) bundle.get(GamePayObj.class.getName());
		}
		// initial Google payment
		GooglePay googlePay = new GooglePay(this, gamePayObj,
				new PayChannelCallback() {
					@Override
					public void onResult(int code, String message, int BaseNum) {
						hideCustomProgressDialog();
						resultRet(code, message, BaseNum);
					}

					@Override
					public void failCall(String error) {
						resultRet(0, error, 0);
					}
				});
		Log.d(TAG, googlePay.isGoogleFlag() + "");
		// Read right after construction, when the asynchronous setup may not have finished yet; a
		// later setup failure is caught when buyProduct polls.
		if (googlePay.isGoogleFlag()) {
			payChannelMap.put("google", googlePay);
			payResultMap.put(101, googlePay);
		}

		try {
			// Sends opType 0 once. If the receiver was not registered yet, it is registered on the
			// application context, so it outlives this activity, and the broadcast is sent again.
			Intent gskuIntent = new Intent("com.example.googlepay.SENDBROADCAST");
			gskuIntent.putExtra("opType", 0);
			sendBroadcast(gskuIntent);
			if (!GVGoogleSkuReceiver.isReg()) {
				IntentFilter filter = new IntentFilter();
				filter.addAction("com.example.googlepay.SENDBROADCAST");
				getApplicationContext().registerReceiver(
						new GVGoogleSkuReceiver(), filter);
				sendBroadcast(gskuIntent);
			}
		} catch (Exception e) {
			Log.w(TAG, e);
		}

		// The list is stored in SDKConfig and read back from there.
		SerializableList serializablelist = (SerializableList) bundle
				.get("ProductListInfo");
		SDKConfig.setSerializableList(serializablelist);
		List<Map<String, Object>> productList = SDKConfig
				.getSerializableList().getList();
		initLoadPayinfo(productList, bundle);
	}

	@Override
	protected void onPause() {
		hideCustomProgressDialog();
		super.onPause();
	}

	/**
	 * The local product_id takes the value from the last entry of any type, but this.product_id
	 * only from Google entries. For example, with [{google, "a"}, {other, "b"}] the local value is
	 * "b" and this.product_id is "a", so the null check passes whenever any entry has a product
	 * id.
	 */
	public void initLoadPayinfo(List<Map<String, Object>> productLists,
			Bundle bundle) {
		showCustomProgrssDialog();
		Log.d(TAG, "initLoadPayinfo()");
		String product_id = null;
		String name = bundle.getString("product_name");
		gamePayObj.setProductDesc(bundle.getString("product_desc"));
		// Create a payment list
		for (Map<String, Object> map : productLists) {
			for (String key : map.keySet()) {
				String payType = (String) map.get("pay_type");
				product_id = (String) map.get("product_id");
				if ("google".equalsIgnoreCase(
						payType)) {// Google payment method
					this.product_id = (String) map.get("product_id");
					this.pay_type = payType;
				}
			}
		}

		showCustomProgrssDialog();

		if (product_id == null) {
			resultRet(-1, "start google pay fail A!", 0);
			GameUtlis.getInstance(this).showToast(
					"start google pay fail A!");
		} else {
			Log.d(TAG, pay_type + "+payChannelMap");
			// pay_type stays null when no entry is a Google one, which leads to the not-supported
			// branch.
			final PayChannel payChannel = pay_type == null ? null
					: payChannelMap.get(pay_type);
			Log.d(TAG, payChannel + "");
			if (payChannel != null) {
				// Creates the order on the server first; purchasing starts only after the server
				// returns an order id.
				GameViewSDK
						.getInstance()
						.payOrder(
								IEME,
								this.getPackageName(),
								idn,
								gamePayObj.getZoneId(),
								gamePayObj.getZone_name(),
								gamePayObj.getRoleId(),
								gamePayObj.getRole_name(),
								pay_type,
								this.product_id,
								gamePayObj.getExtraparam1(),
								new JsonCallback<OrderBean>() {
									@Override
									public void onSuccess(OrderBean result) {
										int status = -1;
										String message = LangConfig.getInstance().findMessage(
												"gameview.pay.not.server.error");
										if (result != null) {
											try {
												status = result.getCode();
												if (status == 1000) {

													// Save information, the
													// payment was successful,
													// the callback used
													if (result.getData() != null) {
														// The cast drops the fraction, so a price of 1.99 is
														// stored as 1.
														gamePayObj.setTwprice((int) result.getData().getPay_data().getPrice());
														gamePayObj.setOrderId(result.getData().getOrder_id());
														SDKConfig.setRoleId(gamePayObj.getRoleId());
														SDKConfig.setZoneId(gamePayObj.getZoneId());
														// The redirect URL field fills the currencyCode
														// slot; GooglePay.buyProduct reads neither that nor
														// the price.
														payChannel
																.buyProduct(
																		result.getData().getOrder_id(),
																		GooglePayActivity.this.product_id,
																		name,
																		result.getData().getIndoMogRedirectURL(),
																		result.getData()
																				.getPay_data()
																				.getPrice(),
																		null);
													} else {
														resultRet(-1, message, 0);
													}
												} else {
													hideCustomProgressDialog();

													// Shows the message with the server status, so
													// status 2001 appears as "(2001)" after the text.
													GameUtlis
															.getInstance(
																	GooglePayActivity.this)
															.showToast(
																	message
																			+ "("
																			+ status
																			+ ")");

													resultRet(status,
															message, 0);
												}
											} catch (Exception e) {
												Log.w(TAG, e);
												message = LangConfig.getInstance()
														.findMessage(
																"gameview.data.err");
												GameUtlis
														.getInstance(
																GooglePayActivity.this)
														.showToast(
																message);
												resultRet(status, message, 0);
											}
										} else {
											message = LangConfig.getInstance()
													.findMessage(
															"gameview.not.found.data");
											GameUtlis
													.getInstance(
															GooglePayActivity.this)
													.showToast(message);
											resultRet(status, message, 0);
										}
									}

									@Override
									public void onFailure(AppException e) {
										int status = -1;
										String message = LangConfig.getInstance()
												.findMessage(
														"gameview.data.err");
										resultRet(status, message, 0);
									}
								});
			} else {
				Log.d(TAG, "not support");
				GameUtlis.getInstance(this).showToast(
						LangConfig.getInstance().findMessage(
								"gameview.pay.not.support"));
				hideCustomProgressDialog();
				resultRet(-1, LangConfig.getInstance().findMessage(
						"gameview.pay.not.support"), 0);
				GameUtlis.getInstance(this).showToast(
						"start google pay fail B!");
			}
		}
	}

	/**
	 * Releases the channels before reporting, and logs a failing dispose so the report and finish
	 * still happen.
	 */
	private void resultRet(int status, String message, int BaseNum) {
		try {
			dispose();
		} catch (Exception e) {
			Log.w(TAG, e);
		}
		if (GameViewSDK.getInstance(this).getPayResultCallback() != null) {
			GameViewSDK.getInstance(this).getPayResultCallback()
					.payResultCallback(status, message, BaseNum);
		}
		this.finish();
	}

	/**
	 * Results for an unregistered request code fall through to the default handling.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + ","
				+ data);
		PayChannel payChannel = payResultMap.get(requestCode);
		if (payChannel != null) {
			payChannel.handleActivityResult(requestCode, resultCode, data);
		} else {
			hideCustomProgressDialog();
			super.onActivityResult(requestCode, resultCode, data);
		}
		// Send end request
		Intent gskuIntent = new Intent("com.example.googlepay.SENDBROADCAST");
		gskuIntent.putExtra("opType", 3);
		sendBroadcast(gskuIntent);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.w(TAG, "googlepay onDestroy");

	}

	/**
	 * The base call finishes the activity; this path reports code 1001 directly instead of going
	 * through resultRet.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Log.w(TAG, "googlepay onBackPressed");
		dispose();
		if (GameViewSDK.getInstance(this).getPayResultCallback() != null) {
			GameViewSDK
					.getInstance(this)
					.getPayResultCallback()
					.payResultCallback(
							1001,
							LangConfig.getInstance().findMessage(
									"gameview.pay.user.cannel"), 0);
		}
	}

	@Override
	protected void onResume() {
		Log.w(TAG, "googlepay onResume");
		super.onResume();
	}

	public void dispose() {
		for (PayChannel tmp : payChannelMap.values()) {
			tmp.dispose();
		}
	}

	/**
	 * Back acts only on a second press within 1000 ms of the first, and at most once per 1000 ms.
	 * For example, presses at 5000 and 5400 trigger onBackPressed at 5400 and reset timeExist to
	 * 0. A back press always returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - timeExist) < 1000) {
				if ((System.currentTimeMillis() - showTime) >= 1000) {
					onBackPressed();
					timeExist = 0;
					showTime = System.currentTimeMillis();
				}
			} else {
				timeExist = System.currentTimeMillis();
			}
		} else {
			Log.d(TAG, "sky key event:" + event.getKeyCode());
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
}

/*
 * Runs one Google Play in-app purchase as a PayChannel and hands the result to a
 * PayChannelCallback. The constructor starts billing setup asynchronously. buyProduct waits for
 * that setup, queries inventory, and then either consumes an owned copy of the product or launches
 * the purchase flow, passing the order id as developer payload. A successful purchase is consumed,
 * stored locally, and sent to the game server for verification through doResult. The host activity
 * must forward onActivityResult to handleActivityResult so the purchase flow can finish, and must
 * call dispose afterwards.
 */
package com.gv.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.gv.bean.GamePayObj;
import com.gv.bean.GoogleResult;
import com.gv.db.DBManager;
import com.gv.http.Request;
import com.gv.http.RequestManager;
import com.gv.http.callback.JsonCallback;
import com.gv.http.error.AppException;
import com.gv.ui.progress.GameProgrssDialog;
import com.gv.utils.GameInfo;
import com.gv.utils.google.billing.Company;
import com.gv.utils.google.billing.Developer;
import com.gv.utils.google.billing.IabHelper;
import com.gv.utils.google.billing.IabResult;
import com.gv.utils.google.billing.Inventory;
import com.gv.utils.google.billing.Purchase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GooglePay implements PayChannel {

	private Activity activity;
	private PayChannelCallback payChannelCallback;
	private GamePayObj gamePayObj;
	private Purchase purchase;
	private IabHelper mHelper;
	/**
	 * Starts true and is cleared when setup throws or reports failure; buyProduct refuses to start
	 * while it is false.
	 */
	private boolean googleFlag = true;
	/**
	 * Set by buyProduct, sent with the verification request, and cleared once the server answers.
	 */
	private String orderId;
	/**
	 * Created lazily and nulled on hide, so each show after a hide builds a new dialog.
	 */
	private GameProgrssDialog m_customProgrssDialog;

	/**
	 * Called by the helper once handleActivityResult delivers the purchase flow's result; a null
	 * mHelper means dispose ran in the meantime.
	 */
	private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Logger.d("Purchase finished: " + result + ", purchase: "
					+ purchase);
			if (mHelper == null) {
				payChannelCallback.failCall(LangConfig.getInstance()
						.findMessage("gameview.google.not.support"));
				return;
			}
			// Every failed result, including a user cancel, is reported with the same cancel
			// message.
			if (result.isFailure()) {
				payChannelCallback.failCall(LangConfig.getInstance()
						.findMessage("gameview.pay.user.cannel"));
				return;
			}
			Logger.d("Purchase successful.");
			try {
				// Consuming the purchase lets the same product be bought again, and its listener
				// carries the flow on to verification.
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			} catch (IabHelper.IabAsyncInProgressException e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Shared by the normal purchase path and the path where inventory already holds the product.
	 */
	private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		@TargetApi(3)
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Logger.d("End consumption");
			if (mHelper == null)
				return;
			if (result.isSuccess()) {
				// The record is saved before the server verifies it, so it stays in the database
				// if verification never succeeds. Developer keeps the payload as id, the original
				// JSON as name and the signature as age.
				Company company = new Company();
				company.setId(purchase.getDeveloperPayload());
				Developer developer = new Developer();
				developer.setId(purchase.getDeveloperPayload());
				developer.setName(purchase.getOriginalJson());
				developer.setAge(purchase.getSignature());
				ArrayList<Developer> developers = new ArrayList<>();
				developers.add(developer);
				company.setDevelopers(developers);
				Logger.d("company:" + company);
				DBManager.getInstance().getDao(Company.class)
						.newOrUpdate(company);
				// Adds one entry with key "orderMap" and the payload as value to the list that
				// GameInfo keeps under "OrderList".
				List<Map<String, String>> orders = GameInfo.getInfo(activity, "OrderList");
				orders.add(Collections.singletonMap("orderMap", company.getId()));
				GameInfo.saveInfo(activity, "OrderList", orders);
				doResult(purchase, result);
			} else {
				payChannelCallback.failCall(LangConfig.getInstance()
						.findMessage("gameview.google.not.support"));
				Map<String, Object> data = new TreeMap<String, Object>();
				data.put("app_id", SDKConfig.getGv_AppId());
				data.put("subject", purchase.getOriginalJson());
				data.put("error", "Consumption finished. Purchase: "
						+ purchase + ", result: " + result);
				postErr(data);
			}
		}
	};

	/**
	 * Delivery gift
	 * 
	 * @param purchase
	 * @param results
	 */
	private void doResult(final Purchase purchase, IabResult results) {
		// Sends the order id, member id, zone, role, channel name "google", and the purchase's
		// original JSON and signature to the server for verification.
		GameViewSDK.getInstance(activity).googleResultCallBack(orderId,
				SDKConfig.getIdn(), gamePayObj.getZoneId(),
				gamePayObj.getRoleId(), "google",
				purchase.getOriginalJson(), purchase.getSignature(),
				new JsonCallback<GoogleResult>() {
					@Override
					public void onSuccess(GoogleResult result) {
						hideCustomProgressDialog();
						Logger.d("call back from server");
						// Code -1 and the server-error message remain unless the server returns
						// 1000. For example, code 1000 with a currency count of 60 gives code
						// 1000, the add-currency text followed by "60", and currNum 60.
						int code = -1;
						String message = LangConfig.getInstance().findMessage(
								"gameview.rep.tx.server.error");
						int currNum = 0;
						if (result != null) {
							if (result.getCode() == 1000) {
								code = 1000;
								// The local record is keyed by the payload, so it is removed only
								// after the server confirms the order.
								DBManager.getInstance()
										.getDao(Company.class)
										.delete(purchase.getDeveloperPayload());
								message = LangConfig.getInstance()
										.findMessage("gameview.add.currency")
										+ gamePayObj.getCurrencyNum();
								currNum = gamePayObj.getCurrencyNum();

								GameViewSDK
										.getInstance(activity)
										.logPayResult(
												activity.getApplicationContext(),
												orderId, result.getData()
														.getCurrency_code(),
												result.getData().getPrice());
							}
						}
						// Cleared on both the success and the non-1000 path, before the callback
						// runs.
						orderId = null;
						payChannelCallback.onResult(code, message, currNum);
					}

					// Only posts an error report; it does not call the pay callback or hide the
					// dialog.
					@Override
					public void onFailure(AppException e) {
						Map<String, Object> data = new TreeMap<String, Object>();
						data.put("app_id", SDKConfig.getGv_AppId());
						data.put("subject", purchase.getOriginalJson());
						data.put("error", "多次验证服务器失败");
						postErr(data);
					}
				});
	}

	/**
	 * Setup runs asynchronously. googleFlag therefore reflects an exception thrown here at once,
	 * but a failed setup result may arrive after the constructor returns.
	 */
	public GooglePay(Activity activity, GamePayObj gamePayObj,
			PayChannelCallback payChannelCallback) {
		this.activity = activity;
		this.payChannelCallback = payChannelCallback;
		this.gamePayObj = gamePayObj;
		Logger.d("Creating IAB helper.");
		mHelper = new IabHelper(activity);
		mHelper.enableDebugLogging(true);
		Logger.d("Starting setup.");
		try {
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					Logger.d("Setup finished.");
					// A setup failure leaves mSetupDone unset, so a later buyProduct call fails
					// once its polling runs out.
					if (!result.isSuccess()) {
						googleFlag = false;
						Logger.d("mHelper为初始化成功");
						return;
					}
					if (mHelper == null) {

					}
				}
			});
		} catch (Exception e) {
			Logger.d(e.toString());
			googleFlag = false;
		}
		Logger.d("end setup " + googleFlag);
	}

	/**
	 * Start purchase
	 * 
	 * @param orderId
	 *            : order ID
	 * @param product
	 *            : product ID
	 * @param productName
	 *            : product Name
	 * @param currencyCode
	 *            : Currency code
	 * @param price
	 *            : price
	 * @param extra
	 *            : extra param
	 */
	@Override
	public void buyProduct(final String orderId, final String product,
			final String productName, String currencyCode, float price,
			Object extra) {

		// The order id and currency count are recorded, and SDKConfig updated, before any check,
		// so they are set even when the channel then fails.
		this.orderId = orderId;
		SDKConfig.initialorderId(orderId);
		SDKConfig.setCurrNum(gamePayObj.getCurrencyNum());
		Logger.d(String.format("product:%s payload:%s", product, orderId));

		if (!googleFlag) {
			payChannelCallback.failCall(LangConfig.getInstance().findMessage(
					"gameview.google.not.support"));
			Logger.d("gameview.google.not.support 1");
			return;
		}
		// Caches the pay object under the order id before the helper is checked.
		GameViewSDK.getInstance(activity).putCacheGamePayObj(orderId, gamePayObj);
		if (mHelper == null) {
			payChannelCallback.failCall("cannel");
			Logger.d("mHelper: null");
			return;
		}

		// A Handler created with no arguments posts to the calling thread's looper, so the polling
		// and the billing calls run on that thread.
		final Handler handler = new Handler();
		showCustomProgrssDialog();
		// Polls once a second, up to 10 times, until billing setup is done
		Runnable mRunnable = new Runnable() {
			private int count = 0;

			public void run() {

				if (!mHelper.mSetupDone) {
					// The first check runs at once and each miss schedules another one second
					// later. The count reaches 10 on the eleventh check, about ten seconds in,
					// which then fails with "cannel".
					if (count >= 10) {
						hideCustomProgressDialog();
						Toast.makeText(activity, "setup billing fail",
								Toast.LENGTH_LONG).show();
						payChannelCallback.failCall("cannel");
						Logger.d("mHelper: mSetupDone fail");
						return;
					} else {
						handler.postDelayed(this, 1000);
						count++;
					}
				} else {
					hideCustomProgressDialog();
					try {
						mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
							public void onQueryInventoryFinished(
									IabResult result, Inventory inv) {
								Logger.d("finish(onQueryInventoryFinished).....");
								if (mHelper == null) {
									Logger.w("mHelper not found...");
									payChannelCallback
											.failCall(LangConfig
													.getInstance()
													.findMessage(
															"gameview.google.not.support"));
									return;
								}
								if (result.isFailure()) {
									payChannelCallback
											.failCall(LangConfig
													.getInstance()
													.findMessage(
															"gameview.google.not.support"));
									return;
								}
								Logger.d("Query inventory was successful.");
								// An unconsumed earlier purchase of the same product is consumed
								// and verified in place of a new purchase flow.
								Purchase gasPurchase = inv
										.getPurchase(product);
								if (gasPurchase != null) {
									Logger.d("We have product. Consuming it.");
									try {
										mHelper.consumeAsync(
												inv.getPurchase(product),
												mConsumeFinishedListener);
									} catch (IabHelper.IabAsyncInProgressException e) {
										e.printStackTrace();
									}
								} else {
									Logger.d("No product is to Consuming");
									// Purchase the product
									try {
										Logger.d("launchPurchaseFlow"
												+ product);
										// Request code 101 must match the key under which the
										// activity registers this channel for results. orderId
										// becomes the developer payload, which the consume
										// listener later uses as the stored record id.
										mHelper.launchPurchaseFlow(activity,
												product, 101,
												mPurchaseFinishedListener,
												orderId);

									} catch (Exception e) {
										Logger.d(e.toString());
										payChannelCallback
												.failCall(LangConfig
														.getInstance()
														.findMessage(
																"gameview.google.not.support"));
									}
								}
							}
						});
					} catch (IabHelper.IabAsyncInProgressException e) {
						e.printStackTrace();
					}
				}
			}
		};

		// Runs the first check at once instead of waiting a second.
		handler.post(mRunnable);
	}

	public boolean isGoogleFlag() {
		return googleFlag;
	}

	/**
	 * Encodes the map with Request.postUrl and POSTs it to the error endpoint; the response is
	 * only logged.
	 */
	private void postErr(Map<String, Object> data) {
		String content = Request.postUrl(data);
		Request request = new Request(
				"http://tracking.example/handle/api/GetErrorMsg.ashx",
				Request.RequestMethod.POST);
		request.setCallback(new JsonCallback<Object>() {
			@Override
			public void onSuccess(Object result) {
				Logger.d("End consumption flow.");
			}

			@Override
			public void onFailure(AppException e) {
			}
		});
		request.content = content;
		RequestManager.getInstance().performRequest(request);
	}

	/**
	 * Nulling mHelper makes any listener that fires later return early instead of using the
	 * disposed helper.
	 */
	@Override
	public void dispose() {
		try {
			Logger.w("Destroying helper.");
			if (mHelper != null) {
				mHelper.disposeWhenFinished();
				mHelper = null;
			}
		} catch (Exception e) {
			Logger.w(e.toString());
			mHelper = null;
		}
	}

	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Does nothing once dispose has run.
		if (mHelper != null)
			mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	private void showCustomProgrssDialog() {
		if (m_customProgrssDialog == null) {
			m_customProgrssDialog = GameProgrssDialog
					.createProgrssDialog(activity);
		}
		if (m_customProgrssDialog != null) {
			m_customProgrssDialog.show();
			// Unlike the activity's dialog, this one can be cancelled by the user.
			m_customProgrssDialog.setCancelable(true);
		}
	}

	private void hideCustomProgressDialog() {
		if (m_customProgrssDialog != null) {
			m_customProgrssDialog.dismiss();
			m_customProgrssDialog = null;
		}
	}
}

/*
 * Shows a full-screen translucent web page for payment and, after the base show_webview call,
 * registers three bridge handlers the page calls: order info out, native pay in, and pay result
 * in. Native pay decrypts the payload, reads "driverid" into did and picks a payment class by
 * substring match, either built directly or loaded by reflection and given this dialog. Results
 * reach the shared Brasaria_Statics.mChargingResult callbacks either from the page or through
 * onActivityResultBrasariaPay. That method depends on did and the kept handler instances, so it
 * only does anything after Pay has run.
 */
package brasaria.android.pay.gw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.pay.gw.chargtype.Brasaria_GWPQ;
import brasaria.android.pay.gw.chargtype.Brasaria_GWPW;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.android.utils.jsbridge.BridgeHandler;
import brasaria.android.utils.jsbridge.CallBackFunction;
import brasaria.android.view.Brasaria_Toast;
import brasaria.android.view.Brasaria_Webview_Base;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_GW_ShowDialog extends Brasaria_Webview_Base {

	private static final String Tag = "gw_dialog";

	/**
	 * Each ID is tested with String.contains against the driverid, so a longer driverid that
	 * includes one of these strings still matches.
	 */
	public static final String DRIVERID_W = "2105440000140000";
	/**
	 * Kept after Pay so onActivityResultBrasariaPay can forward results to the same instance that
	 * started the payment.
	 */
	private Brasaria_GWPW mBrasaria_GW_Pay_W;

	public static final String DRIVERID_W2 = "2105440001120000";

	public static final String DRIVERID_Q = "2105440003120000";

	private Brasaria_GWPQ mBrasaria_GW_Pay_Q;

	public static final String DRIVERID_A = "2103910000140134";

	public static final String DRIVERID_J = "2110980000120000";

	public static final String DRIVERID_F = "2114380001140000";

	public static final String DRIVERID_NA = "2103910005140000";

	private Context mContext;

	private boolean IsThirdPay; //我方是否处于第三方调用的标识
	
	private boolean IsCharging; //防止出现快速点击多次出现请求调起第三方sdk的情况

	/**
	 * Driverid from the last parsed pay payload, read later by onActivityResultBrasariaPay to
	 * route activity results; the DRIVERID_J path clears it after one use.
	 */
	private String did;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i(Tag, "Brasaria_GW_ShowDialog is oncreate!!!");
	}

	protected Brasaria_GW_ShowDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mContext = context;
		IsCharging = false;
		IsThirdPay = false;
	}

	@Override
	public void show_webview(String strURL) {

		Logs.i(Tag, "Brasaria_GW_ShowDialog show_webview =" + strURL);
		super.show_webview(strURL);
		invokeSdkGetOrderInfo();
		invokeSdkOpenNativePay();
		invokeSdkPayResult();
	}

	/**
	 * Starts a payment from the page's encrypted payload; every failure path closes the dialog,
	 * shows a toast and reports a result code through Brasaria_Statics.PaymentFail.
	 */
	private void Pay(String dataNativePay) {

		// Once a call gets past this guard the flag stays set, so repeated taps from the page
		// return here without parsing anything.
		if(IsCharging){
			Logs.i(Tag, "Pay.......IsCharging.......");
			return;
		}

		Logs.i(Tag, "Charging.......");
		
		IsCharging=true;
		
		boolean payFailed = true;

		int failResultCode = 0;

		// Default message, kept for the -4 reflection failures, which set only the code.
		String failErrorMsg = Brasaria_GetResId.GetString(mContext, "brasaria_tip_gw_chargfail");

		// 没有支付数据时按空串解析, 走解析失败流程
		String data = "";
		if (dataNativePay != null) {
			data = brasaria_android_SdkJni.DecryptByDESFromKey(dataNativePay);
		}

		String tmpClassName = null;

		try {
			JSONObject jsonRoot = new JSONObject(data);
			JSONObject jsonSpr = jsonRoot.getJSONObject("data");
			// getString throws JSONException when "driverid" is missing, giving code 106, as does
			// a missing "data" object.
			did = jsonRoot.getString("driverid");
			Logs.i(Tag, "Charging.......did  === "+did);
			
			if (jsonSpr != null && did != null) {
				
				// Branches are tested in this order and the first match wins; W2 and Q build their
				// handlers directly, while the other IDs only choose a class name for the
				// reflective call below.
				if (did.contains(DRIVERID_A)) {

					tmpClassName = DK_CreateSecret.DecryptByDESFromStringKey(
							"462C067F8BA65349B14574E097FCF5DD04CF901AA704A6A45B6FFC5DF7B3C578E2835C20F7C7378BAAFAC2855FEDE0FD5787E1AD3F5400DF5FFFC95A0383F167", Brasaria_Statics.Brasaria_kkey);

				} 
				
				else if (did.contains(DRIVERID_W)) {

					tmpClassName = DK_CreateSecret.DecryptByDESFromStringKey(
							"462C067F8BA65349B14574E097FCF5DD04CF901AA704A6A45B6FFC5DF7B3C578E2835C20F7C7378BAAFAC2855FEDE0FD46B831715ABF9051", Brasaria_Statics.Brasaria_kkey);

				} else if (did.contains(DRIVERID_J)) {

					tmpClassName = DK_CreateSecret.DecryptByDESFromStringKey(
							"462C067F8BA65349B14574E097FCF5DD04CF901AA704A6A45B6FFC5DF7B3C578E2835C20F7C7378BAAFAC2855FEDE0FDEDE486A8029C47D4", Brasaria_Statics.Brasaria_kkey);

				} else if (did.contains(DRIVERID_W2)) {

					mBrasaria_GW_Pay_W = new Brasaria_GWPW();
					mBrasaria_GW_Pay_W.Pay(jsonSpr, this);

				}
				else if (did.contains(DRIVERID_Q)) {

					mBrasaria_GW_Pay_Q = new Brasaria_GWPQ();
					mBrasaria_GW_Pay_Q.Pay(jsonSpr, this);

				} else if (did.contains(DRIVERID_NA) || did.contains(DRIVERID_F)) {

					tmpClassName = DK_CreateSecret.DecryptByDESFromStringKey(
							"462C067F8BA65349B14574E097FCF5DD04CF901AA704A6A45B6FFC5DF7B3C578E2835C20F7C7378BAAFAC2855FEDE0FD75AC230FD73FB820BAD967740CDEFF4A", Brasaria_Statics.Brasaria_kkey);

				}

				// Skipped for the W2 and Q branches, which leave tmpClassName null because they
				// already called Pay.
				if (!Brasaria_Statics.IsNull(tmpClassName)) {

					Class<?> cls = Class.forName(tmpClassName);
					// The loaded class must declare Pay taking exactly (JSONObject,
					// Brasaria_GW_ShowDialog), or NoSuchMethodException yields code 107;
					// newInstance needs an accessible no-argument constructor, else -4.
					Method method = cls.getDeclaredMethod("Pay", new Class[] { JSONObject.class, Brasaria_GW_ShowDialog.class });
					// An exception thrown inside the target Pay arrives as
					// InvocationTargetException and is reported as -4.
					method.invoke(cls.newInstance(), jsonSpr, this);

				}						
				
				// From here the dialog stays open; the outcome comes later through
				// invokeSdkPayResult or onActivityResultBrasariaPay.
				IsThirdPay = true;
				payFailed = false;

			} else {

				failResultCode = 106;
				failErrorMsg = Brasaria_GetResId.GetString(mContext, "brasaria_tip_prasecharginfoerror");

			}
		} catch (JSONException e) {
			e.printStackTrace();
			Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e);
			failResultCode = 106;
			failErrorMsg = Brasaria_GetResId.GetString(mContext, "brasaria_tip_prasecharginfoerror");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e);
			failResultCode = 107;
			failErrorMsg = Brasaria_GetResId.GetString(mContext, "brasaria_tip_gw_chargtype_disable");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e);
			failResultCode = 107;
			failErrorMsg = Brasaria_GetResId.GetString(mContext, "brasaria_tip_gw_chargtype_disable");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e);
			failResultCode = -4;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e);
			failResultCode = -4;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e);
			failResultCode = -4;
		} catch (InstantiationException e) {
			e.printStackTrace();
			Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e);
			failResultCode = -4;
		}

		if (payFailed) {
			closeDialog();
			Brasaria_Toast.makeText(mContext, failErrorMsg, Toast.LENGTH_SHORT);
			Brasaria_Statics.PaymentFail(failResultCode);
		}

	}

	/**
	 * Maps the page's payResult to a callback: "1" gives fail 103, "0" gives success 101, and
	 * anything else, including a missing field or bad JSON that leaves payResult null, gives order
	 * success 104. For example, {"payResult":"2"} reports 104.
	 */
	private void SendResult(String dataPayResult) {

		Logs.i("info", "SendResult == " + dataPayResult);
		String payResult = null;

		try {
			JSONObject jsonPay = new JSONObject(dataPayResult);
			payResult = jsonPay.getString("payResult");
			// payResult : [0/成功] [1/失败]
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		if ((payResult != null) && payResult.equals("1")) {
			// 1/失败
			Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(103, Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(),
					Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());

		} else if ((payResult != null) && payResult.equals("0")) {
			// 0/成功
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("pushTransactionRecord", "0");

			// Runs after the pushTransactionRecord spread call, so that call comes before the
			// success callback.
			Brasaria_Statics.mChargingResult.Brasaria_PaymentSuccess(101, Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(),
					Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());

		} else {
			// 其他结果按下单成功处理
			Brasaria_Statics.mChargingResult.Brasaria_OrderSuccess(104, Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(),
					Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());

		}
	}

	public void invokeSdkOpenNativePay() {
		mWebView.registerHandler("invokeSdkOpenNativePay", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				String dataDecode = Brasaria_Statics.WebViewDataDeCode(data);

				Logs.i(Tag, "invokeSdkOpenNativePayinvokeSdkOpenNativePay");

				Pay(dataDecode);
				// The page always gets "true" once Pay returns, whether the payment started or
				// failed; failures are reported only through Brasaria_Statics.
				function.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));

			}

		});
	}

	public void invokeSdkGetOrderInfo() {
		mWebView.registerHandler("invokeSdkGetOrderInfo", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {

				// Fields come from the shared charge info; if a put throws, the fields added so
				// far are still sent, and the combine price is only logged.
				JSONObject jsonPayOrder = new JSONObject();
				try {
					jsonPayOrder.put("orderId", Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
					jsonPayOrder.put("goodsName", Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName());
					jsonPayOrder.put("cost", Brasaria_Entry_Model.getInstance().mChargeInfo.getCurrencyPrice());
					jsonPayOrder.put("currency", Brasaria_Entry_Model.getInstance().mChargeInfo.getCurrencyType());
					jsonPayOrder.put("propCount", Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount());
					Logs.i(Tag, "Brasaria_GW_ShowDialog, invokeSdkGetOrderInfo getCombinePrice == "
							+ Brasaria_Entry_Model.getInstance().mChargeInfo.getCombinePrice());
					Logs.i(Tag, "Brasaria_GW_ShowDialog, invokeSdkGetOrderInfo PayOrder == " + jsonPayOrder.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					Logs.i(Tag, "Brasaria_GW_ShowDialog, invokeSdkGetOrderInfo  :: e == " + e);
				}

				// Reply goes through WebViewDataEnCode, matching the WebViewDataDeCode used on
				// incoming data in the other handlers.
				function.onCallBack(Brasaria_Statics.WebViewDataEnCode(jsonPayOrder.toString()));

			}

		});
	}

	public void invokeSdkPayResult() {
		mWebView.registerHandler("invokeSdkPayResult", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				String dataDecode = Brasaria_Statics.WebViewDataDeCode(data);

				// Decoded before SendResult so it parses plain JSON.
				SendResult(dataDecode);
				function.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));

			}

		});
	}

	@Override
	public void closeDialog() {

		super.closeDialog();

	}

	@Override
	protected void closeBtnOnClick() {

		super.closeBtnOnClick();
		

		// Closing by the button reports the order as placed rather than failed, after the base
		// close handling.
		Brasaria_Statics.PaymentOrderSuccess();
		

	}

	/**
	 * Forwards an activity result to the handler chosen by did; driverids that match none of the
	 * three branches are ignored.
	 */
	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
		if (did != null && did.contains(DRIVERID_W2)) {
			if (mBrasaria_GW_Pay_W != null)
				mBrasaria_GW_Pay_W.onActivityResultBrasariaPay(requestCode, resultCode, data);
		} else if (did != null && did.contains(DRIVERID_Q)) {
			if (mBrasaria_GW_Pay_Q != null)
				mBrasaria_GW_Pay_Q.onActivityResultBrasariaPay(requestCode, resultCode, data);

		} else if (did != null && did.contains(DRIVERID_J)) {
			// This path does not reuse the object created in Pay: it builds a new instance from
			// the same class-name constant as the DRIVERID_J branch there.
			String tmpClassName = null;
			// Cleared before the call, so only the first activity result after a DRIVERID_J
			// payment is forwarded.
			did = null;
			try {
				tmpClassName = DK_CreateSecret.DecryptByDESFromStringKey(
						"462C067F8BA65349B14574E097FCF5DD04CF901AA704A6A45B6FFC5DF7B3C578E2835C20F7C7378BAAFAC2855FEDE0FDEDE486A8029C47D4", Brasaria_Statics.Brasaria_kkey);

				Class<?> cls = Class.forName(tmpClassName);
				Method method = cls.getDeclaredMethod("onActivityResultBrasariaPay", new Class[] { int.class, int.class, Intent.class });
				// Every exception from the lookup or the call is caught and only printed, so the
				// caller never sees a failure here.
				method.invoke(cls.newInstance(), requestCode, resultCode, data);

			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

}

/*
 * Tests the payment gateway dialog that Brasaria_Pay opens. The page side of the bridge asks for
 * order info, hands over encrypted pay data to start a native channel, and reports pay results,
 * while a recording listener collects every payment callback in order. Each test starts from a
 * fresh game activity and the entry singleton, resets the static showing flag and fixes the
 * billing URL that the dialog loads. The channel classes keep their newest instance in a static
 * field, which the tests read to check the data, dialog and request codes each channel received.
 */
package brasaria.android.pay.gw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.velrara.sdkmgr.TmskActivity;
import com.velrara.tmsk.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import brasaria.Page;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.pay.gw.chargtype.Brasaria_GWPQ;
import brasaria.android.pay.gw.chargtype.Brasaria_GWPW;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.android.view.Brasaria_Webview_Base;

@RunWith(RobolectricTestRunner.class)
public class Brasaria_GW_ShowDialogTest {

    private Activity act;
    private Brasaria_Entry entry;
    /**
     * Every payment callback lands here as "method [args]"; the indexes used in assertions count
     * callbacks across all pays made within one test.
     */
    private final List<String> results = new ArrayList<String>();

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(TmskActivity.class).setup().get();
        entry = Brasaria_Entry.getInstance(act);
        // isShowing is static and would carry over from an earlier test, so it is reset before
        // each one.
        Brasaria_Webview_Base.isShowing = false;
        Brasaria_Entry_Model.getInstance().netInitData.billing_Url = "https://pay.example/gw";
    }

    private Brasaria_GW_ShowDialog pay() {
        // Every recorded callback carries order-1 and 6 from these arguments, and the order info
        // reports 600 as the cost.
        entry.Brasaria_Pay("6", "600", "1", "金钻", "60", "充值", "https://game.example/cb", "order-1",
                Page.recorder(Brasaria_PaymentCallBack.class, results), "30", "2");
        // The dialog is read from the entry only after the call, so it is the one this pay opened.
        return entry.mPayDialog;
    }

    // a wallet started for a result on the game activity: Android hands the result back to it
    private void walletAnswers(int requestCode, int resultCode) {
        // Starting for a result on the game activity and feeding the result back runs the
        // activity's result path; the asserted requestCode shows that this path reaches the
        // channel.
        Intent wallet = new Intent("wallet.PAY");
        act.startActivityForResult(wallet, requestCode);
        shadowOf(act).receiveResult(wallet, resultCode, null);
    }

    private static String payData(String driverId) throws Exception {
        // The pay data is JSON whose driverid picks the channel and whose nested data object holds
        // the sign that is checked later. It is DES-encrypted with the shared secret key, as the
        // page sends it.
        String json = new JSONObject().put("driverid", driverId).put("data", new JSONObject().put("sign", "s1")).toString();
        return brasaria_android_SdkJni.EncryptToDESFromKey(json, Brasaria_Statics.SecretKey);
    }

    @Test
    public void orderInfoNativePayWithDesDataPayResultsAndCloseButton() throws Exception {
        Brasaria_GW_ShowDialog d = pay();
        assertTrue(d.isShowing());
        assertEquals("https://pay.example/gw", shadowOf(d.mWebView).getLastLoadedUrl());
        Page page = new Page(d.mWebView);
        // An empty request returns order JSON built from the pay arguments, with currency reported
        // as CNY even though none was passed.
        JSONObject order = new JSONObject(page.call("invokeSdkGetOrderInfo", ""));
        assertEquals("order-1", order.getString("orderId"));
        assertEquals("金钻", order.getString("goodsName"));
        assertEquals("600", order.getString("cost"));
        assertEquals("CNY", order.getString("currency"));

        // A valid open answers "true" and leaves the decrypted data and this dialog on the
        // channel's last instance.
        assertEquals("true", page.call("invokeSdkOpenNativePay", payData(Brasaria_GW_ShowDialog.DRIVERID_W2)));
        assertEquals("s1", Brasaria_GWPW.last.payData.getString("sign"));
        assertSame(d, Brasaria_GWPW.last.dialog);
        assertEquals("Brasaria_PaymentFail [103, order-1, 6]", results.get(0)); // the wallet stand-in answers unpaid
        // The request code 7 is picked here and must come back on the channel, which proves the
        // result was routed to it.
        walletAnswers(7, Activity.RESULT_OK);
        assertEquals(7, Brasaria_GWPW.last.requestCode);

        // Result 0 also records a pushTransactionRecord spread with "0"; together the three
        // results yield the next three callbacks: success 101, fail 103 and order success 104.
        page.call("invokeSdkPayResult", "{payResult:'0'}");
        assertEquals(Arrays.asList("pushTransactionRecord", "0"), Arrays.asList((Object[]) entry.spreads.get(entry.spreads.size() - 1)));
        page.call("invokeSdkPayResult", "{payResult:'1'}");
        page.call("invokeSdkPayResult", "{payResult:'9'}");
        assertEquals(Arrays.asList("Brasaria_PaymentSuccess [101, order-1, 6]", "Brasaria_PaymentFail [103, order-1, 6]",
                "Brasaria_OrderSuccess [104, order-1, 6]"), results.subList(1, 4));

        // The close button hides the dialog and adds one more callback, order success 104.
        d.findViewById(R.id.brasaria_ui_webview_closebtn).performClick();
        assertFalse(d.isShowing());
        assertEquals("Brasaria_OrderSuccess [104, order-1, 6]", results.get(4));
    }

    @Test
    public void badDataFails106HiddenChannelFails107AndSecondPressWhileChargingIsIgnored() throws Exception {
        Brasaria_GW_ShowDialog d = pay();
        // Data that does not decrypt closes the dialog, shows the parse-failure toast and fails
        // with 106.
        new Page(d.mWebView).call("invokeSdkOpenNativePay", "not des");
        assertFalse(d.isShowing());
        assertEquals("支付信息解析失败", ShadowToast.getTextOfLatestToast());
        assertEquals("Brasaria_PaymentFail [106, order-1, 6]", results.get(0));

        d = pay();
        // A recognised but unavailable channel id also closes the dialog and fails with 107, with
        // its own toast.
        new Page(d.mWebView).call("invokeSdkOpenNativePay", payData(Brasaria_GW_ShowDialog.DRIVERID_A));
        assertFalse(d.isShowing());
        assertEquals("该支付方式暂不可用", ShadowToast.getTextOfLatestToast());
        assertEquals("Brasaria_PaymentFail [107, order-1, 6]", results.get(1));

        // Clearing the static first lets the identity check below prove that the second open
        // created no new channel.
        Brasaria_GWPQ.last = null;
        d = pay();
        Page page = new Page(d.mWebView);
        page.call("invokeSdkOpenNativePay", payData(Brasaria_GW_ShowDialog.DRIVERID_Q));
        Brasaria_GWPQ first = Brasaria_GWPQ.last;
        assertEquals("s1", first.payData.getString("sign"));
        // A second open while the first channel is still charging is ignored: the instance is the
        // same and the callback count stays at three.
        page.call("invokeSdkOpenNativePay", payData(Brasaria_GW_ShowDialog.DRIVERID_Q));
        assertSame(first, Brasaria_GWPQ.last);
        assertEquals(3, results.size());
        // A cancelled result with no data still reaches the first channel, under request code 8
        // and with resultData null.
        walletAnswers(8, Activity.RESULT_CANCELED);
        assertEquals(8, first.requestCode);
        assertNull(first.resultData);
    }
}

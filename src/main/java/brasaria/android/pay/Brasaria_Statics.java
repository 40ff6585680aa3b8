/*
 * Static hub of the SDK. It keeps the game's payment and general listeners, the phone-info map and
 * two key strings. It converts page data to and from Base64 and reports payment outcomes for the
 * current order in Brasaria_Entry_Model. It also builds the header map for page requests and reads
 * assets through Brasaria_Entry_Model.mActivity. Everything is static, so the listeners and
 * mActivity must be set before these calls do anything useful; with a null listener, a report is
 * only logged.
 */
package brasaria.android.pay;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.util.Base64;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.tools.android.logs.Logs;

/**
 * The SDK's shared state and helpers: keys, the pay and game listeners, page data coding,
 * headers and assets.
 */
public class Brasaria_Statics {

    private static final String Tag = "Brasaria_Statics";

    /**
     * Plain mutable statics read by other code, so reassigning one changes what every later reader
     * sees.
     */
    public static String Brasaria_kkey = "brskkey0";
    public static String SecretKey = "brsdes01";

    public static boolean IsExecute = false;

    /**
     * Set by the game; the three payment reports call it and skip the call while it is null.
     */
    public static Brasaria_PaymentCallBack mChargingResult;
    public static Brasaria_CallBackListener mCallBackListener;

    /**
     * Filled once by DK_GetPhoneInfo.getInstance while it is empty; until then, getHeader sends ""
     * for deviceUniqueID.
     */
    public static Map<String, String> mMapPhoneInfo = new HashMap<String, String>();

    /**
     * Treats null and "" alike, so callers handle both as no data.
     */
    public static boolean IsNull(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Encodes the UTF-8 bytes as Base64 with NO_WRAP, so the result has no line breaks, e.g. "hi"
     * becomes "aGk=". Null or empty input returns "" without encoding.
     */
    public static String WebViewDataEnCode(String data) {
        if (IsNull(data)) {
            return "";
        }
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Reverses WebViewDataEnCode. DEFAULT decoding also accepts wrapped input, and text that is
     * not valid Base64 is logged and returns "", the same as empty input.
     */
    public static String WebViewDataDeCode(String data) {
        if (IsNull(data)) {
            return "";
        }
        try {
            return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            Logs.e(Tag, "WebViewDataDeCode e == " + e);
            return "";
        }
    }

    /**
     * code comes from the caller, while the success and order-placed reports use the fixed codes
     * 101 and 104; all three send orderId and propId from the current mChargeInfo.
     */
    public static void PaymentFail(int code) {
        Brasaria_ChargeInfo info = Brasaria_Entry_Model.getInstance().mChargeInfo;
        Logs.i(Tag, "PaymentFail " + code + ", " + info.getOrderId());
        if (mChargingResult != null) {
            mChargingResult.Brasaria_PaymentFail(code, info.getOrderId(), info.getPropId());
        }
    }

    public static void PaymentSuccess() {
        Brasaria_ChargeInfo info = Brasaria_Entry_Model.getInstance().mChargeInfo;
        Logs.i(Tag, "PaymentSuccess " + info.getOrderId());
        if (mChargingResult != null) {
            mChargingResult.Brasaria_PaymentSuccess(101, info.getOrderId(), info.getPropId());
        }
    }

    public static void PaymentOrderSuccess() {
        Brasaria_ChargeInfo info = Brasaria_Entry_Model.getInstance().mChargeInfo;
        Logs.i(Tag, "PaymentOrderSuccess " + info.getOrderId());
        if (mChargingResult != null) {
            mChargingResult.Brasaria_OrderSuccess(104, info.getOrderId(), info.getPropId());
        }
    }

    // Asks the game to quit through the listener it gave Brasaria_Init
    public static void exitGame() {
        Logs.i(Tag, "exitGame");
        if (mCallBackListener != null) {
            mCallBackListener.Brasaria_ExitGame();
        }
    }

    /**
     * Opening and closing the asset is the existence test; any failure, including a null
     * mActivity, counts as absent.
     */
    public static boolean FileIsExist_Assets(String assetPath) {
        try {
            Brasaria_Entry_Model.mActivity.getAssets().open(assetPath).close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the whole asset as UTF-8 text; failures are logged and return "", so a missing asset
     * looks the same as an empty one.
     */
    public static String getFile_Assets(String assetPath) {
        try {
            InputStream in = Brasaria_Entry_Model.mActivity.getAssets().open(assetPath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logs.e(Tag, "getFile_Assets e == " + e);
            return "";
        }
    }

    /**
     * Builds a fresh map from the current model on every call, so it reflects login and role
     * changes since the last call. getHeaderValue turns each null into "", so every key is always
     * present.
     */
    public static HashMap<String, String> getHeader() {
        Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("opid", getHeaderValue(model.opid));
        // Some header names differ from their fields: serviceId goes out as oService, channelId as
        // oChannel, userID as oUser, serverId as oServer and roleId as oRole.
        header.put("oService", getHeaderValue(model.serviceId));
        header.put("deviceGroupId", getHeaderValue(model.deviceGroupId));
        header.put("localeId", getHeaderValue(model.localeId));
        header.put("oChannel", getHeaderValue(model.channelId));
        header.put("version", getHeaderValue(model.version));
        header.put("gameType", getHeaderValue(model.gameType));
        header.put("sessionId", getHeaderValue(model.netInitData.getSessionId()));
        header.put("oUser", getHeaderValue(model.userInfo.getUserID()));
        header.put("userName", getHeaderValue(model.userInfo.userName));
        header.put("palmId", getHeaderValue(model.userInfo.palmId));
        header.put("userEmail", getHeaderValue(model.userInfo.userEmail));
        header.put("oServer", getHeaderValue(model.mGameInfo.serverId));
        header.put("oRole", getHeaderValue(model.mGameInfo.roleId));
        // This entry is absent until DK_GetPhoneInfo fills the map, and getHeaderValue then sends
        // "".
        header.put("deviceUniqueID", getHeaderValue(mMapPhoneInfo.get("p_info_udid")));
        return header;
    }

    public static String getHeaderValue(String value) {
        return value == null ? "" : value;
    }

    public static String getNotNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Only replaces null with ""; any other request text is returned unchanged.
     */
    public static String getNewReq(String req) {
        return getNotNull(req);
    }

    /**
     * The first entry of SUPPORTED_ABIS is the device's preferred ABI, e.g. arm64-v8a; "" is
     * returned if the list is empty.
     */
    public static String GetHeaderCpuInfo() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Returns false when mActivity is null, just as it does in portrait.
     */
    public static boolean IsLANDSCAPE() {
        Activity act = Brasaria_Entry_Model.mActivity;
        return act != null && act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    // Saves the view as a PNG in the app's external pictures folder
    public static boolean screenShot(View view, String fileName) {
        // A view that has not been laid out has zero size, and Bitmap.createBitmap would throw on
        // it, so this returns false at once.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // getExternalFilesDir can return null when shared storage is not mounted; the app's
            // internal files folder is then used instead.
            File dir = view.getContext().getExternalFilesDir("Pictures");
            if (dir == null) {
                dir = view.getContext().getFilesDir();
            }
            dir.mkdirs();
            // Overwrites any file with the same name; the quality value 100 has no effect for PNG,
            // which is lossless.
            FileOutputStream out = new FileOutputStream(new File(dir, fileName));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return true;
        } catch (Exception e) {
            Logs.e(Tag, "screenShot e == " + e);
            return false;
        }
    }
}

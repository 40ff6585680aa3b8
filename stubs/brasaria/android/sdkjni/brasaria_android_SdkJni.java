// Replacement for the platform SDK's native DES library (brasaria.android.sdkjni): DES with
// javax.crypto, hex text. DecryptByDESFromKey uses Brasaria_Statics.SecretKey; a text it cannot
// decrypt gives "".
package brasaria.android.sdkjni;

import android.util.Log;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import brasaria.android.pay.Brasaria_Statics;

public class brasaria_android_SdkJni {

    private static final String TAG = "brasaria_SdkJni";

    private static Cipher cipher(int mode, String key) throws Exception {
        DESKeySpec spec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(spec));
        return cipher;
    }

    public static String EncryptToDESFromKey(String data, String key) {
        Log.i(TAG, "EncryptToDESFromKey");
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : out) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Log.e(TAG, "EncryptToDESFromKey " + e);
            return "";
        }
    }

    public static String DecryptByDESFromKey(String hex) {
        Log.i(TAG, "DecryptByDESFromKey");
        try {
            byte[] in = new byte[hex.length() / 2];
            for (int i = 0; i < in.length; i++) {
                in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(cipher(Cipher.DECRYPT_MODE, Brasaria_Statics.SecretKey).doFinal(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e(TAG, "DecryptByDESFromKey " + e);
            return "";
        }
    }
}

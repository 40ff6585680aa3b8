/*
 * Runs one image upload that a page asked for. onCreate opens the system picker at once, and
 * onActivityResult hands the picked Uri to a background thread. upload posts it to the url held in
 * Brasaria_OpService_Update_Image_Model, and answer returns the reply on the UI thread. The model
 * must hold the url and callback before this activity starts. Every path for this request ends in
 * answer, which clears the model's open flag and finishes the activity.
 */
package brasaria.android.opservice;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.utils.jsbridge.CallBackFunction;
import brasaria.tools.android.logs.Logs;

/**
 * Lets the user pick an image, uploads it by HTTP POST (multipart, field "file") to the url the
 * page gave, answers the page with the server's reply ("" when nothing was picked or the upload
 * failed) and closes.
 */
public class Brasaria_OpService_Activity extends Activity {

    private static final String Tag = "opservice";

    /**
     * Lets onActivityResult tell the picker's result apart from any other.
     */
    public static final int REQUEST_PICK_IMAGE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored and leave the activity open.
        if (requestCode != REQUEST_PICK_IMAGE) {
            return;
        }
        // A cancel, or a result with no Uri, still answers the page with an empty string, so the
        // page's callback is not left waiting.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            answer("");
            return;
        }
        final Uri uri = data.getData();
        // Android forbids network I/O on the main thread, so the upload runs on a plain thread;
        // runOnUiThread brings the result back because answer finishes the activity.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = upload(uri);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        answer(result);
                    }
                });
            }
        }).start();
    }

    /**
     * Reads the whole image into memory, sends it as one multipart body and returns the response
     * body as UTF-8 text. Any exception gives "", including a null url or an error status of 400
     * or above, where getInputStream throws.
     */
    private String upload(Uri uri) {
        String uploadUrl = Brasaria_OpService_Update_Image_Model.getInstance().getUploadUrl();
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            ByteArrayOutputStream image = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                image.write(buf, 0, n);
            }
            in.close();
            String type = getContentResolver().getType(uri);
            String name = uri.getLastPathSegment();
            // The boundary must not occur inside the body; the millisecond-time suffix makes a
            // clash with the image bytes unlikely.
            String boundary = "----brasaria" + System.currentTimeMillis();
            HttpURLConnection conn = (HttpURLConnection) new URL(uploadUrl).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = conn.getOutputStream();
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                    + name + "\"\r\nContent-Type: " + (type == null ? "image/*" : type) + "\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            image.writeTo(out);
            // The closing boundary carries the trailing "--" that ends the multipart body.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            out.close();
            // getResponseCode sends the request and waits for the status, which is logged before
            // the body is read.
            Logs.i(Tag, "upload " + uploadUrl + " code = " + conn.getResponseCode());
            InputStream reply = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            while ((n = reply.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            reply.close();
            conn.disconnect();
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logs.e(Tag, "upload e = " + e);
            return "";
        }
    }

    /**
     * WebViewDataEnCode turns the reply into Base64, or into "" when the reply is empty. A null
     * callback skips only the call: the flag is still cleared and the activity still finishes.
     */
    private void answer(String result) {
        CallBackFunction callback = Brasaria_OpService_Update_Image_Model.getInstance().getCallback();
        if (callback != null) {
            callback.onCallBack(Brasaria_Statics.WebViewDataEnCode(result));
        }
        Brasaria_OpService_Update_Image_Model.getInstance().setOpServiceActFlag(false);
        finish();
    }
}

/*
 * Runs the image-upload activity end to end against a local HTTP server. The singleton upload
 * model is given the server URL, a size and a callback before the activity starts and asks to pick
 * an image. A content URI backed by a few bytes is returned as the pick result, and the test then
 * polls until the callback fires. It checks the multipart body the server received, the decoded
 * answer, and that the activity finishes and clears the model's flag.
 */
package brasaria.android.opservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import brasaria.android.pay.Brasaria_Statics;

@RunWith(RobolectricTestRunner.class)
public class Brasaria_OpService_ActivityTest {

    @Test
    public void picksAnImagePostsItToTheUploadUrlAnswersThePageAndCloses() throws Exception {
        final String[] body = new String[1];
        // Port 0 lets the system pick a free port; the upload URL reads that port back from the
        // server's address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/up", exchange -> {
            // ISO_8859_1 maps each byte to exactly one char, so the multipart body survives intact
            // for the contains checks below.
            body[0] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            byte[] reply = "{\"url\":\"img-1\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        });
        server.start();
        try {
            final String[] answer = new String[1];
            Brasaria_OpService_Update_Image_Model model = Brasaria_OpService_Update_Image_Model.getInstance();
            // The answer arrives as encoded bridge data; the lambda stores it in an array so the
            // test thread can read it after the wait.
            model.setUpdateImageInfo("http://127.0.0.1:" + server.getAddress().getPort() + "/up", "100", data -> answer[0] = data);
            // The flag is set before the activity starts; the last assertion shows that the
            // finished activity resets it to false.
            model.setOpServiceActFlag(true);
            ActivityController<Brasaria_OpService_Activity> c = Robolectric.buildActivity(Brasaria_OpService_Activity.class).setup();
            Brasaria_OpService_Activity act = c.get();
            // Once set up, the activity has already asked for a content pick of images; the
            // recorded intent is reused to deliver the result.
            Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            assertEquals("image/*", pick.getType());

            Uri image = Uri.parse("content://media.example/images/shot.png");
            shadowOf(act.getContentResolver()).registerInputStream(image, new ByteArrayInputStream("PNGDATA".getBytes()));
            shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
            // The upload completes off the main thread, so this loop polls up to 200 times 25 ms
            // (about 5 seconds). It idles the main looper each round so posted callbacks run, and
            // it stops as soon as an answer is set.
            for (int i = 0; i < 200 && answer[0] == null; i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("{\"url\":\"img-1\"}", Brasaria_Statics.WebViewDataDeCode(answer[0]));
            // The part's filename is the last segment of the picked URI, shot.png.
            assertTrue(body[0].contains("name=\"file\"; filename=\"shot.png\""));
            assertTrue(body[0].contains("PNGDATA"));
            assertTrue(act.isFinishing());
            assertFalse(model.getOpServiceActFlag());
        } finally {
            // The server is stopped in finally so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }
}

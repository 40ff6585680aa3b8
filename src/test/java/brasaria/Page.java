/*
 * Acts as the web page's end of the bridge in tests. It sends handler calls into the
 * BridgeWebView's bridge with data encoded the way the page encodes it, and reads the answers the
 * view stores by callback id. It also parses native-to-page calls out of the last URL the shadow
 * web view loaded and replies to them. Every send idles the main looper so the handler has run
 * before its answer or its effects are read.
 */
package brasaria;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.shadows.ShadowLooper;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.utils.jsbridge.BridgeWebView;

/** Plays the page's side of the bridge in tests. */
public class Page {

    /**
     * Matches a call such as BrasariaBridge_onCall("name","data","id"). The name and the id must
     * be word characters, and the data group stops at a quote, so it matches only data that holds
     * no quotes.
     */
    private static final Pattern CALL = Pattern.compile("BrasariaBridge_onCall\\(\"(\\w+)\",\"([^\"]*)\",\"(\\w+)\"\\)");
    private final BridgeWebView view;
    /**
     * Counter behind the callback ids, so each call on one Page gets its own id: page_cb_1,
     * page_cb_2 and so on.
     */
    private int n;

    public Page(BridgeWebView view) {
        this.view = view;
    }

    /** Calls a native handler with plain data; returns the decoded answer (null when none). */
    public String call(String handler, String plain) {
        String id = "page_cb_" + (++n);
        view.bridge.send(handler, Brasaria_Statics.WebViewDataEnCode(plain), id);
        ShadowLooper.idleMainLooper();
        String answer = view.answers.get(id);
        // A handler that never answered leaves no entry under the id, so null is returned instead
        // of decoding.
        return answer == null ? null : Brasaria_Statics.WebViewDataDeCode(answer);
    }

    /** The last call native made to the page: name, decoded data, callback id; null if the last load was not one. */
    public String[] lastCall() {
        // String.valueOf turns a null last URL into the text "null", which fails the match, so the
        // method returns null instead of throwing.
        Matcher m = CALL.matcher(String.valueOf(shadowOf(view).getLastLoadedUrl()));
        return m.find() ? new String[]{m.group(1), Brasaria_Statics.WebViewDataDeCode(m.group(2)), m.group(3)} : null;
    }

    /** Answers native's call. */
    public void answer(String callbackId, String plain) {
        view.bridge.response(callbackId, Brasaria_Statics.WebViewDataEnCode(plain));
        ShadowLooper.idleMainLooper();
    }

    /** A listener of the given interface that adds "method args" to log for each call. */
    public static <T> T recorder(Class<T> type, final List<String> log) {
        // A dynamic proxy lets one recorder serve any listener interface. For example,
        // Brasaria_PaymentFail(103, "order-1", "6") is logged as "Brasaria_PaymentFail [103,
        // order-1, 6]", and a call with no arguments is logged as its name plus a trailing space.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    log.add(method.getName() + " " + (args == null ? "" : Arrays.toString(args)));
                    return null;
                }));
    }
}

/*
 * Chooses a route for each link. An http or https link goes to a UcWebLinkFragment when the
 * context is an Activity with a registered BaseActivityApi. Every other case becomes an
 * ACTION_VIEW intent, and null input is ignored.
 */
package com.obbedex.services.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obbedex.services.external.hex.SdkLog;
import com.obbedex.services.external.hex.UcWebLinkFragment;

/**
 * Opens a link: an http(s) link in the SDK's web link page of the activity, any other link (or
 * one from a context without SDK pages) through the system.
 */
public class LinkRouter {

    public static void open(Context context, String url) {
        if (url == null || context == null) {
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            BaseActivityApi api = context instanceof Activity ? ActivityApiRegistry.getInstance().getActivityApi((Activity) context) : null;
            if (api != null) {
                api.showFragment(UcWebLinkFragment.newInstance(url));
                return;
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK; without it, startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SdkLog.logWarning("no app for link:" + url);
        }
    }
}

/*
 * Gives SDK pages a handle on their host activity and the BaseActivityApi registered for it.
 * dismiss and back leave the page through that API, while close finishes the whole activity.
 */
package com.obbedex.services.core;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.obbedex.services.activity.ActivityApiRegistry;
import com.obbedex.services.activity.BaseActivityApi;

/**
 * An SDK page shown through the activity's BaseActivityApi.
 */
public class BaseFragment extends Fragment {

    protected Activity mAc;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so later calls can reach the activity. It is null until the fragment is attached,
        // so getBaseActivityApi returns null before then.
        mAc = getActivity();
    }

    public BaseActivityApi getBaseActivityApi() {
        return mAc == null ? null : ActivityApiRegistry.getInstance().getActivityApi(mAc);
    }

    /**
     * Leaves this page.
     */
    public void dismiss() {
        BaseActivityApi activityApi = getBaseActivityApi();
        if (activityApi != null) {
            activityApi.dismissFragment(mAc);
        }
    }

    protected void back() {
        dismiss();
    }

    /**
     * Leaves the SDK pages altogether.
     */
    protected void close() {
        // Needs mAc, so call it only after onAttach.
        mAc.finish();
    }
}

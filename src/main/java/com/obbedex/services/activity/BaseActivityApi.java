/*
 * The constructor registers the api in ActivityApiRegistry, removes that entry on ON_DESTROY and
 * installs a back-press callback. Fragments are added over android.R.id.content. The top SDK
 * fragment is the last BaseFragment in the fragment manager's list; dismissFragment removes it,
 * and back presses are offered to it first. The activity finishes once no BaseFragment remains.
 * post runs work on one background thread shared by all instances, so tasks run one at a time, in
 * order.
 */
package com.obbedex.services.activity;

import android.app.Activity;
import android.util.Log;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.obbedex.services.core.BaseFragment;
import com.obbedex.services.core.FragmentBackHandler;
import com.obbedex.services.external.hex.GoodsInfo;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * What an activity hosting SDK pages creates for itself: it registers in ActivityApiRegistry,
 * shows and dismisses the SDK fragments over the activity's content, hands back presses to the
 * top one and holds the goods info of the current purchase.
 */
public class BaseActivityApi {

    private static final String TAG = "BaseActivityApi";
    /**
     * A single thread serves every instance, so a slow task delays every task queued after it.
     */
    private static final Executor WORKER = Executors.newSingleThreadExecutor();

    private final FragmentActivity activity;
    private GoodsInfo goodsInfo;

    public BaseActivityApi(final FragmentActivity activity) {
        this.activity = activity;
        ResourceUtil.init(activity);
        ActivityApiRegistry.getInstance().register(activity, this);
        // Drops the registry entry on destroy, so the map does not keep finished activities.
        activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    ActivityApiRegistry.getInstance().unregister(activity);
                }
            }
        });
        // Registered with the activity as owner, so it is active only while the activity is
        // started and is removed on destroy. When no top fragment consumes the press, the activity
        // finishes instead of running the default back behavior.
        activity.getOnBackPressedDispatcher().addCallback(activity, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (!BaseActivityApi.this.onBackPressed()) {
                    activity.finish();
                }
            }
        });
    }

    public void showFragment(Fragment fragment) {
        Log.d(TAG, "show " + fragment.getClass().getSimpleName());
        // Uses add, not replace, so earlier fragments stay underneath; this stacking is what
        // getTopFragment relies on. commit is asynchronous, so the fragment appears in the list
        // only once the transaction runs.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }

    /**
     * Removes the top SDK fragment; the activity finishes when none is left.
     */
    public void dismissFragment(Activity act) {
        Fragment top = getTopFragment();
        if (top != null) {
            Log.d(TAG, "dismiss " + top.getClass().getSimpleName());
            // commitNowAllowingStateLoss removes the fragment at once, so the check below already
            // sees the new top. It also works after onSaveInstanceState, at the cost that the
            // removal may be lost when state is restored.
            activity.getSupportFragmentManager().beginTransaction().remove(top).commitNowAllowingStateLoss();
        }
        // Also true when no BaseFragment was present at all, so a call on an empty stack simply
        // finishes act.
        if (getTopFragment() == null) {
            act.finish();
        }
    }

    /**
     * Runs the task off the UI thread.
     */
    public void post(Runnable task) {
        WORKER.execute(task);
    }

    /**
     * Returns true only when the top fragment implements FragmentBackHandler and reports that it
     * consumed the press; false makes the back callback finish the activity.
     */
    public boolean onBackPressed() {
        Fragment top = getTopFragment();
        return top instanceof FragmentBackHandler && ((FragmentBackHandler) top).onBackPressed();
    }

    /**
     * Goods info of the current purchase in this activity; null until setGoodsInfo is called.
     */
    public GoodsInfo getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(GoodsInfo goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    /**
     * Scans from the end because getFragments lists fragments in the order they were added, so the
     * last BaseFragment is the newest shown; other fragment types are skipped.
     */
    private Fragment getTopFragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof BaseFragment) {
                return fragments.get(i);
            }
        }
        return null;
    }
}

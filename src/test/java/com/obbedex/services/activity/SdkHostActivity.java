/*
 * A fragment activity that creates its BaseActivityApi in onCreate, so api stays null until the
 * activity is created and tests then reach SDK page methods through it.
 */
package com.obbedex.services.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * A FragmentActivity hosting SDK pages, as the SDK's hosts make it: it creates its BaseActivityApi.
 */
public class SdkHostActivity extends FragmentActivity {

    public BaseActivityApi api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = new BaseActivityApi(this);
    }
}

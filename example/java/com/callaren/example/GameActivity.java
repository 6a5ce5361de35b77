/*
 * Hosts the SDK adapter in a single Activity. The adapter is created with the Activity and initSDK
 * runs from onCreate. Each later lifecycle callback, onNewIntent and onActivityResult reaches the
 * adapter only after the matching super call, so the adapter always sees the Activity already in
 * that state.
 */
package com.callaren.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.oblelio.fusionsdk.adapter.SDKmaoerAdapter;

/**
 * The game's part: one Activity that creates the SDK adapter, starts init and forwards its
 * lifecycle. The adapter prints each after* callback it reports.
 */
public class GameActivity extends Activity {

    /**
     * Public and final so ExampleRun can read its events and call login on it directly.
     */
    public final SDKmaoerAdapter adapter = new SDKmaoerAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the adapter is a per-instance field, a recreated Activity gets a fresh adapter
        // and runs init again.
        adapter.initSDK(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        adapter.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        adapter.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        adapter.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        adapter.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        adapter.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        adapter.onActivityResult(this, requestCode, resultCode, data);
    }
}

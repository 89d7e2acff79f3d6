/*
 * Shows a start-up layout, then about one second after the screen starts it initializes MobileAds
 * and replaces itself with MainMenuActivity. The delayed Runnable is posted in onStart, and onStop
 * empties the handler, so leaving early cancels the jump.
 */
package com.wi.usasigns;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.MobileAds;
import com.wi.theme.MultiThemeActivity;

import java.util.HashMap;

public final class StartUpActivity extends MultiThemeActivity {
    private HashMap<Integer, View> viewCache;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_start_up);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posted to the main looper so the navigation runs on the UI thread. It is posted again
        // each time onStart runs before the screen finishes; onStop removes it.
        Runnable startMainMenu = new Runnable() {
            @Override
            public final void run() {
                // Ads are initialized with the app id string only once the delay completes, just
                // before leaving.
                MobileAds.initialize(StartUpActivity.this.getApplicationContext(), StartUpActivity.this.getResources().getString(R.string.app_id));
                Intent intent = new Intent(StartUpActivity.this, MainMenuActivity.class);
                StartUpActivity.this.startActivity(intent);
                // Finishing removes this screen from the back stack, so Back from the main menu
                // does not return here.
                StartUpActivity.this.finish();
            }
        };
        handler.postDelayed(startMainMenu, 1000L);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Passing null removes every pending callback and message on this handler, not only the
        // start-up Runnable.
        this.handler.removeCallbacksAndMessages(null);
    }
}

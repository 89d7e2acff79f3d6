/*
 * Shows the color themes from ColorThemeAdapter in a four-column grid and closes once the adapter
 * reports a selection. The adapter gets a ThemeSelectedListener, and invoking it with no arguments
 * runs finishFromCallback, then close, then finish. The Up button in the action bar also finishes
 * the screen. The theme that is current at construction is captured from ThemeManager.
 */
package com.wi.usasigns;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.wi.theme.ColorTheme;
import com.wi.theme.ColorThemeAdapter;
import com.wi.theme.MultiThemeActivity;
import com.wi.theme.ThemeManager;

import java.util.HashMap;

public final class SelectThemeActivity extends MultiThemeActivity {
    /**
     * Read from ThemeManager when the object is constructed, before onCreate, and never reassigned
     * afterwards.
     */
    private final ColorTheme theme;
    private HashMap<Integer, View> viewCache;

    /**
     * Static bridge so the inner listener can call the private close.
     */
    public static final void finishFromCallback(SelectThemeActivity activity) {
        activity.close();
    }

    private final void close() {
        this.finish();
    }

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
        this.setContentView(R.layout.activity_select_theme);
        RecyclerView colorList = (RecyclerView)this.findViewCached(R.id.color_list);
        colorList.setLayoutManager(new GridLayoutManager(this, 4));
        colorList.setAdapter(new ColorThemeAdapter(new ThemeSelectedListener()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (Up) item is handled here, and every other item goes to the superclass.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        } else {
            this.finish();
            return true;
        }
    }

    public SelectThemeActivity() {
        this.theme = ThemeManager.INSTANCE.getCurrentTheme();
    }

    final class ThemeSelectedListener extends Lambda implements Function0 {
        ThemeSelectedListener() {
            super(0);
        }

        @Override
        public Object invoke() {
            this.onThemeSelected();
            return Unit.INSTANCE;
        }

        public final void onThemeSelected() {
            SelectThemeActivity.finishFromCallback(SelectThemeActivity.this);
        }
    }
}

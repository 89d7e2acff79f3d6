package com.wi.usasigns;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.content.Context;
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
     * Holds the theme current at construction time, which is before onCreate and before any
     * selection on this screen.
     */
    private final ColorTheme theme;
    private HashMap viewCache13;

    /**
     * Static bridge so the inner listener can reach the private close.
     */
    public static final void finishFromCallback(SelectThemeActivity activity) {
        activity.close();
    }

    private final void close() {
        this.finish();
    }

    @Override
    public View findViewCached(int id) {
        // The cache is created on first lookup. A missing view is stored as null, so the next call
        // looks it up again.
        if (this.viewCache13 == null) {
            this.viewCache13 = new HashMap();
        }

        View view = (View)this.viewCache13.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache13.put(id, view);
        }

        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_select_theme);
        RecyclerView colorList = (RecyclerView)this.findViewCached(R.id.color_list);
        // Shows the colour themes in a grid of 4 columns.
        RecyclerView.LayoutManager layoutManager = (RecyclerView.LayoutManager)(new GridLayoutManager((Context)this, 4));
        colorList.setLayoutManager(layoutManager);
        colorList = (RecyclerView)this.findViewCached(R.id.color_list);
        // The adapter calls this no-argument callback after a theme is picked, which closes the
        // screen.
        RecyclerView.Adapter adapter = (RecyclerView.Adapter)(new ColorThemeAdapter((Function0)(new ThemeSelectedListener())));
        colorList.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action bar home/up item finishes here. Every other item goes to the superclass.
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

/*
 * Lists the question list held by TextQuizBuilder in a RecyclerView and opens
 * ShowDetailedResultQuiz3Activity for the entry picked. onCreate loads the banner ad, sets the
 * action bar title and gives a ResultTextAdapter a ResultSelectedListener. The adapter calls that
 * listener with an int, which passes through openResultDetail to showDetailedResult and is sent as
 * the KEY_SELECTED_RESULT extra. Views are fetched through findViewCached, which keeps an
 * id-to-view map for each activity.
 */
package com.wi.usasigns;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.wi.adapter.ResultTextAdapter;
import com.wi.quiz.TextQuizBuilder;
import com.wi.theme.MultiThemeActivity;

import java.util.ArrayList;
import java.util.HashMap;

public final class ResultQuiz3DetailsActivity extends MultiThemeActivity {
    private HashMap<Integer, View> viewCache;

    /**
     * Static bridge that lets the inner listener reach the private showDetailedResult; the int is
     * forwarded unchanged.
     */
    public static final void openResultDetail(ResultQuiz3DetailsActivity activity, int selectedResult) {
        activity.showDetailedResult(selectedResult);
    }

    private final void showDetailedResult(int selectedResult) {
        Intent intent = new Intent(this, ShowDetailedResultQuiz3Activity.class);
        intent.putExtra("KEY_SELECTED_RESULT", selectedResult);
        this.startActivity(intent);
    }

    @Override
    public View findViewCached(int id) {
        // The map is created lazily on the first lookup.
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        // A null result is stored too, but it reads back as a miss, so an id absent from the
        // layout is searched again on every call.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_result_details);
        PublisherAdView adView = (PublisherAdView)this.findViewCached(R.id.ad_view_result_details);
        this.loadAd(adView);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(this.getResources().getString(R.string.title_activity_test3));
        }

        ((RecyclerView)this.findViewCached(R.id.detail_result_list)).setHasFixedSize(true);
        ArrayList questionList = TextQuizBuilder.INSTANCE.getQuestionList();
        RecyclerView resultList = (RecyclerView)this.findViewCached(R.id.detail_result_list);
        resultList.setAdapter(new ResultTextAdapter(this, questionList, new ResultSelectedListener()));
    }

    final class ResultSelectedListener extends Lambda implements Function1 {
        ResultSelectedListener() {
            super(1);
        }

        @Override
        public Object invoke(Object selected) {
            // The Kotlin function type hands over a boxed Number, which is unboxed to the int that
            // becomes the intent extra.
            this.onResultSelected(((Number)selected).intValue());
            return Unit.INSTANCE;
        }

        public final void onResultSelected(int selectedResult) {
            ResultQuiz3DetailsActivity.openResultDetail(ResultQuiz3DetailsActivity.this, selectedResult);
        }
    }
}

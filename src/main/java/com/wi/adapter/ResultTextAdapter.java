/*
 * Shows quiz results as text cards, one for each ImageQuestionAlt, with no image loading. Each
 * card shows the question text and is colored by whether the given answer equals the correct one,
 * and taps on the card go to the caller's function with the row's position. Rows come from the
 * detail_result_item_quiz3 layout.
 */
package com.wi.adapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wi.quiz.ImageQuestionAlt;
import com.wi.theme.ColorTheme;
import com.wi.theme.ThemeManager;
import com.wi.usasigns.R;

import java.util.ArrayList;

public final class ResultTextAdapter extends RecyclerView.Adapter<ResultTextAdapter.ResultTextViewHolder>{
    private final Context context;
    /**
     * One entry per row in display order, held by reference, so its current size is the item
     * count.
     */
    private final ArrayList<ImageQuestionAlt> results;
    private final Function1<Integer, Unit> clickListener;
    private final ColorTheme theme;

    public ResultTextAdapter(Context context, ArrayList<ImageQuestionAlt> results, Function1<? super Integer, Unit> clickListener) {
            super();
            Intrinsics.checkParameterIsNotNull(context, "context");
             Intrinsics.checkParameterIsNotNull(results, "results");
             Intrinsics.checkParameterIsNotNull(clickListener, "clickListener");

        this.context = context;
        this.results = results;
        this.clickListener = (Function1<Integer, Unit>) clickListener;
        this.theme = ThemeManager.INSTANCE.getCurrentTheme();
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public void onBindViewHolder(final ResultTextAdapter.ResultTextViewHolder holder, final int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // Example: correct 4 and given 4 gives correct_answer, while given 1 gives wrong_answer;
        // ContextCompat resolves the color on any API level.
        int answerColor = (results.get(position).getCorrectAnswer() == results.get(position).getGivenAnswer())? ContextCompat.getColor(context, R.color.correct_answer) : ContextCompat.getColor(context, R.color.wrong_answer);
        // The question text goes in the view that the image result lists use for the row number.
        holder.getTextView().setText(results.get(position).getQuestion());
        holder.getCardView().setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                // Passes the bound position, so tapping the first card reports 0.
                getClickListener().invoke(position);
            }
        });
        holder.getLayoutView().setBackgroundColor(answerColor);
    }

    @Override
    public ResultTextAdapter.ResultTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_result_item_quiz3, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new ResultTextAdapter.ResultTextViewHolder(view);
    }

    public final Function1<Integer, Unit> getClickListener() {
        return this.clickListener;
    }

    /**
     * Caches the text, card and background layout of a row once, so that each binding only sets
     * the text, the color and the click handler.
     */
    public final class ResultTextViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;
        private final CardView cardView;
        private final LinearLayout layoutView;

        public ResultTextViewHolder(View mView) {
            super(mView);
            Intrinsics.checkParameterIsNotNull(mView, "mView");
            View resultView = mView.findViewById(R.id.tvDetailResult);
            Intrinsics.checkExpressionValueIsNotNull(resultView, "mView.tvDetailResult");
            this.textView = (TextView)resultView;
            this.cardView = (CardView)mView.findViewById(R.id.cvDetailResult);
            this.layoutView = (LinearLayout)mView.findViewById(R.id.layoutDetailResult);
        }

        public final LinearLayout getLayoutView() {
            return this.layoutView;
        }

        public final TextView getTextView() {
            return this.textView;
        }

        public final CardView getCardView() {
            return this.cardView;
        }
    }
}

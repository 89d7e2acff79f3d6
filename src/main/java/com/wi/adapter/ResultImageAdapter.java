/*
 * Shows quiz results as numbered cards, one for each ImageQuestion in the list passed in, and each
 * card shows that question's image loaded from the app's assets. Binding colors a card with the
 * correct-answer color when the given answer equals the correct one and with the wrong-answer
 * color otherwise. It sends taps on the card to the caller's function with the row's position. The
 * list is held by reference, so its size at each call sets the item count.
 */
package com.wi.adapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wi.quiz.ImageQuestion;
import com.wi.theme.ColorTheme;
import com.wi.theme.ThemeManager;
import com.wi.usasigns.R;

import java.io.InputStream;
import java.util.ArrayList;

public final class ResultImageAdapter extends RecyclerView.Adapter<ResultImageAdapter.ResultImageViewHolder>{
    private final Context context;
    /**
     * One entry per row in display order; the adapter only reads it.
     */
    private final ArrayList<ImageQuestion> results;
    private final Function1<Integer, Unit> clickListener;
    private final ColorTheme theme;

    public ResultImageAdapter(Context context, ArrayList<ImageQuestion> results, Function1<? super Integer, Unit> clickListener) {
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
    public void onBindViewHolder(final ResultImageAdapter.ResultImageViewHolder holder, final int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // Example: correct 2 and given 2 gives correct_answer, while given 3 gives wrong_answer.
        // ContextCompat resolves the color through the adapter's context on every API level.
        int answerColor = (results.get(position).getCorrectAnswer() == results.get(position).getGivenAnswer())? ContextCompat.getColor(context, R.color.correct_answer) : ContextCompat.getColor(context, R.color.wrong_answer);
        // Rows are numbered from one, so position 0 shows "1".
        holder.getNumberText().setText(String.valueOf(position+1));
        holder.getCardView().setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                getClickListener().invoke(position);
            }
        });
        holder.getLayoutView().setBackgroundColor(answerColor);
        String imageName = results.get(position).getImage();
        // An image named abc opens assets/borden/abc.png; try-with-resources closes the stream
        // after decoding, even when decoding throws.
        try (InputStream ims = context.getAssets().open("borden/" + imageName + ".png")) {
            Drawable drawable = Drawable.createFromStream(ims, null);
            holder.getImageView().setImageDrawable(drawable);
        } catch (Throwable thrown) {
            // A missing asset's IOException leaves here unwrapped, even though onBindViewHolder
            // declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public ResultImageAdapter.ResultImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_result_item, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new ResultImageAdapter.ResultImageViewHolder(view);
    }

    public final Function1<Integer, Unit> getClickListener() {
        return this.clickListener;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime and checks nothing; the RuntimeException return type
        // exists only so callers can write throw and end the branch for the compiler.
        throw (T) thrown;
    }

    /**
     * Caches the number text, image, card and background layout of a detail_result_item row so
     * that binding only sets values.
     */
    public final class ResultImageViewHolder extends RecyclerView.ViewHolder {
        private final TextView numberText;
        private final ImageView imageView;
        private final CardView cardView;
        private final LinearLayout layoutView;

        public ResultImageViewHolder(View mView) {
            super(mView);
            Intrinsics.checkParameterIsNotNull(mView, "mView");
            View numberView = mView.findViewById(R.id.tvDetailResult);
            Intrinsics.checkExpressionValueIsNotNull(numberView, "mView.tvDetailResult");
            this.numberText = (TextView)numberView;
            View image = mView.findViewById(R.id.ivDetailResult);
            Intrinsics.checkExpressionValueIsNotNull(image, "mView.ivDetailResult");
            this.imageView = (ImageView)image;
            this.cardView = (CardView)mView.findViewById(R.id.cvDetailResult);
            this.layoutView = (LinearLayout)mView.findViewById(R.id.layoutDetailResult);
        }

        public final CardView getCardView() {
            return this.cardView;
        }

        public final LinearLayout getLayoutView() {
            return this.layoutView;
        }

        public final TextView getNumberText() {
            return this.numberText;
        }

        public final ImageView getImageView() {
            return this.imageView;
        }
    }
}

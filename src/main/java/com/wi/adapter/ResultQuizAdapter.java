/*
 * Shows quiz results as numbered cards, one for each PictureAnswersQuestion, and each card shows
 * the picture that was given as the answer. Binding picks one of the question's four image names
 * from the given answer and loads it from the app's assets. It colors the card by whether the
 * given answer equals the correct one and sends taps on the card to the caller's function with the
 * row's position. Rows use the same detail_result_item layout and view ids as the image result
 * list.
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

import com.wi.quiz.PictureAnswersQuestion;
import com.wi.theme.ColorTheme;
import com.wi.theme.ThemeManager;
import com.wi.usasigns.R;

import java.io.InputStream;
import java.util.ArrayList;

public final class ResultQuizAdapter extends RecyclerView.Adapter<ResultQuizAdapter.ResultQuizViewHolder>{
    private final Context context;
    /**
     * One entry per row in display order; both the color and the picture come from each entry's
     * given answer.
     */
    private final ArrayList<PictureAnswersQuestion> results;
    private final Function1<Integer, Unit> clickListener;
    private final ColorTheme theme;

    public ResultQuizAdapter(Context context, ArrayList<PictureAnswersQuestion> results, Function1<? super Integer, Unit> clickListener) {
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
    public void onBindViewHolder(final ResultQuizAdapter.ResultQuizViewHolder holder, final int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // Example: correct 1 and given 1 gives correct_answer; any other given value gives
        // wrong_answer.
        int answerColor = (results.get(position).getCorrectAnswer() == results.get(position).getGivenAnswer())? ContextCompat.getColor(context, R.color.correct_answer) : ContextCompat.getColor(context, R.color.wrong_answer);
        String answerImage;
        // Given answers 1 to 4 choose getImage1 to getImage4; for example 3 shows getImage3. Zero
        // or any other value falls to the default and shows getImage1.
        switch( results.get(position).getGivenAnswer()){
            case 1: answerImage = results.get(position).getImage1();
                        break;
            case 2: answerImage = results.get(position).getImage2();
                        break;
            case 3: answerImage = results.get(position).getImage3();
                        break;
            case 4: answerImage = results.get(position).getImage4();
                        break;
            default: answerImage = results.get(position).getImage1();
                        break;
        }
        // Rows are numbered from one, so position 4 shows "5".
        holder.getNumberText().setText(String.valueOf(position+1));
        holder.getCardView().setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                getClickListener().invoke(position);
            }
        });
        holder.getLayoutView().setBackgroundColor(answerColor);
        // The chosen name abc opens assets/borden/abc.png, and the stream is closed as soon as the
        // drawable is decoded.
        try (InputStream ims = context.getAssets().open("borden/" + answerImage + ".png")) {
            Drawable drawable = Drawable.createFromStream(ims, null);
            holder.getImageView().setImageDrawable(drawable);
        } catch (Throwable thrown) {
            // Failures such as a missing asset propagate unchanged as their original checked type.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public ResultQuizAdapter.ResultQuizViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_result_item, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new ResultQuizAdapter.ResultQuizViewHolder(view);
    }

    public final Function1<Integer, Unit> getClickListener() {
        return this.clickListener;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erased cast: the throwable passes through unwrapped, and the return type only lets
        // callers write throw.
        throw (T) thrown;
    }

    /**
     * Holds the four row views found once at creation; binding reads them through the getters.
     */
    public final class ResultQuizViewHolder extends RecyclerView.ViewHolder {
        private final TextView numberText;
        private final ImageView imageView;
        private final CardView cardView;
        private final LinearLayout layoutView;

        public ResultQuizViewHolder(View mView) {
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

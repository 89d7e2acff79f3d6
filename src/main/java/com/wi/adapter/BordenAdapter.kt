/*
 * Lists the sign categories in a RecyclerView, one row for each category that MyApplication.signs
 * reports. Each row shows the category name and animates a circular progress indicator to that
 * chapter's progress, colored with the current theme's primary dark color. Tapping a row passes
 * the row position, which also serves as the category index, to clickListener.
 */
package com.wi.adapter

import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.wi.theme.ColorTheme
import com.wi.theme.ThemeManager
import com.wi.usasigns.MyApplication
import com.wi.usasigns.R
import com.wi.utils.CircleProgressView

class BordenAdapter(val clickListener: (Int) ->Unit) : RecyclerView.Adapter<BordenAdapter.BordenViewHolder>() {

  private val themeColors: ColorTheme? = ThemeManager.getCurrentTheme()
  override fun getItemCount(): Int = MyApplication.signs.categoryCount

  override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BordenViewHolder {
    val layoutInflater = LayoutInflater.from(viewGroup.context)

    val view = layoutInflater.inflate(R.layout.borden_list_item, viewGroup, false)
    return BordenViewHolder(view)
  }

  override fun onBindViewHolder(customViewHolder: BordenViewHolder, position: Int) {
    val category = MyApplication.signs.getCategory(position)
    val progress = MyApplication.signs.chapterProgress(position)
    with(customViewHolder) {
      title.text = category
      progressView.animateProgress(progress, 1000)
      // Needs a current theme: if getCurrentTheme returned null, the !! throws here during
      // binding.
      progressView.circleColor = themeColors!!.primaryDarkColor
      // position is captured at bind time and is used both to look up the category and as the
      // value handed to the listener.
      card.setOnClickListener {
        clickListener(position)
      }
    }
  }

  inner class BordenViewHolder(private val mView: View) : RecyclerView.ViewHolder(mView) {
    val title: TextView
    val progressView: CircleProgressView
    val card: CardView

    init {
      title = mView.findViewById(R.id.tvArticleContent) as TextView
      progressView = mView.findViewById(R.id.circle_progress_view) as CircleProgressView
      card = mView.findViewById(R.id.cv) as CardView
    }

  }
}

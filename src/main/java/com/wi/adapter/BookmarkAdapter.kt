/*
 * Shows the bookmarked traffic signs as a RecyclerView list. The bookmarked sign indices are read
 * once, when the adapter is built. Each row looks up its sign by the index stored at that
 * position, loads the sign's PNG from assets and applies the current theme's colors. Tapping a row
 * hands the sign index, not the row position, to clickListener.
 */
package com.wi.adapter

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.wi.quiz.TrafficSign
import com.wi.theme.ThemeManager
import com.wi.usasigns.MyApplication
import com.wi.usasigns.R

class BookmarkAdapter(private val context: Context, val clickListener: (Int) -> Unit) :
RecyclerView.Adapter<BookmarkAdapter.BookmarkViewHolder>() {

  private val themeColors = ThemeManager.getCurrentTheme()
  /**
   * Fetched only at construction and never reloaded here, so getItemCount and every bind work from
   * this same list.
   */
  val bookmarks = MyApplication.signs.getBookmarkedIndices()

  override fun getItemCount(): Int {
    return bookmarks.size
  }

  override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BookmarkViewHolder {
    val layoutInflater = LayoutInflater.from(viewGroup.context)
    val view = layoutInflater.inflate(R.layout.bookmark_item, viewGroup, false)
    return BookmarkViewHolder(view)
  }

  override fun onBindViewHolder(customViewHolder: BookmarkViewHolder, position: Int) {
    val bgColor = themeColors?.getBackgroundTintColor()

    val entry: TrafficSign = MyApplication.signs.getBordenEntry(bookmarks[position])
    val imageName = entry.image.lowercase()
    // The image name is lowercased and placed under borden/, so an image named Stop loads
    // borden/stop.png; use closes the asset stream once the drawable is decoded.
    val d = context.assets.open(
        "borden/" + imageName + ".png").use { Drawable.createFromStream(it, null) }
    with(customViewHolder) {
      title.text = entry.title
      icon.setImageDrawable(d)
      card.setOnClickListener { clickListener(bookmarks[position]) }
      // With no theme or no tint color, the title and arrow keep whatever colors they already
      // have.
      if (bgColor != null) {
        title.setTextColor(bgColor)
        nextIcon.setColorFilter(bgColor, PorterDuff.Mode.MULTIPLY)
      }
      themeColors?.primaryDarkColor?.let {
        layout.setBackgroundColor(it)
      }
    }
  }

  inner class BookmarkViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
    val title: TextView
    val card: CardView
    val layout: LinearLayout
    val nextIcon: ImageView
    val icon: ImageView

    init {
      title = mView.findViewById(R.id.tvBookmark) as TextView
      card = mView.findViewById(R.id.cvBookmark) as CardView
      layout = mView.findViewById(R.id.layoutBookmark) as LinearLayout
      nextIcon = mView.findViewById(R.id.ivBookmarkNext) as ImageView
      icon = mView.findViewById(R.id.ivBookmark) as ImageView
    }
  }
}

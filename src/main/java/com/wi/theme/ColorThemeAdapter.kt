/*
 * Lists the loaded themes as tappable colour blocks. It reads ThemeManager.themes for both the
 * count and each row, so ThemeManager.load must have run before the list is shown.
 */
package com.wi.theme

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

/**
 * One swatch per theme, in the theme's primary colour. A tap calls [onSelected] (which closes
 * the screen, so that it is not recreated) and then stores that theme.
 */
class ColorThemeAdapter(private val onSelected: () -> Unit) : RecyclerView.Adapter<ColorThemeAdapter.SwatchViewHolder>() {

    override fun getItemCount(): Int = ThemeManager.themes.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SwatchViewHolder {
        // 72 dp turned into pixels; at density 2.0 this gives 144 px tall rows with an eighth, 18
        // px, of margin on every side.
        val size = (72 * parent.resources.displayMetrics.density).toInt()
        val view = View(parent.context)
        view.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size).apply {
            setMargins(size / 8, size / 8, size / 8, size / 8)
        }
        return SwatchViewHolder(view)
    }

    override fun onBindViewHolder(holder: SwatchViewHolder, position: Int) {
        // The position indexes the same list that getItemCount counts, so a position is always in
        // range.
        val theme = ThemeManager.themes[position]
        holder.itemView.setBackgroundColor(theme.primaryColor)
        // The key gives the swatch an accessibility label, because the view has no text of its
        // own.
        holder.itemView.contentDescription = theme.key
        holder.itemView.setOnClickListener {
            onSelected()
            ThemeManager.select(theme)
        }
    }

    class SwatchViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

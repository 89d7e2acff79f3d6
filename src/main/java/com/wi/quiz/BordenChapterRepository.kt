package com.wi.quiz

import android.content.Context
import com.wi.usasigns.MyApplication
import com.wi.usasigns.R

import com.wi.utils.PreferencesHelper

/**
 * Read-only access to the borden chapter index and per-item data.
 *
 *   - Chapter names come from `listCategoies`; each entry of `listBorden` is a
 *     comma-separated list of the item names of one chapter.
 *   - Item details are string arrays looked up as `"b" + name.replace("-", "_")`.
 *   - Read marks are kept in preferences under the item name, bookmarks under "BM" + name.
 */
class BordenChapterRepository(private val context: Context) {

    private val categories: Array<String> = context.resources.getStringArray(R.array.listCategoies)
    private val bordenItems: Array<String> = context.resources.getStringArray(R.array.listBorden)

    val totalBordenList: ArrayList<String> = ArrayList()
    val firstPositions: ArrayList<Int> = ArrayList()

    /**
     * Example: bordenItems ["a,b", "c"] gives totalBordenList [a, b, c] and firstPositions [0, 2].
     * split always yields at least one name, so no chapter is empty.
     */
    init {
        // Flatten the per-chapter lists, remembering where each chapter starts.
        for (i in bordenItems) {
            firstPositions.add(totalBordenList.size)
            for (j in i.split(",")) {
                totalBordenList.add(j)
            }
        }
    }

    fun getCategory(index: Int): String = categories[index]

    val categoryCount: Int get() = categories.size

    /**
     * The "BM" flags are separate from the plain-name flags that chapterProgress, markRead and
     * clearRead use.
     */
    fun setBookmarked(position: Int, bookmarked: Boolean) {
        val key = "BM" + totalBordenList[position]
        PreferencesHelper.putPreference(MyApplication.prefs, key, bookmarked)
    }

    /** Share of items in chapter [chapterIndex] whose flag is set, as a percentage. */
    fun chapterProgress(chapterIndex: Int): Float {
        val size = totalBordenList.size
        val lowerBound = firstPositions[chapterIndex]
        // The last chapter runs to the end of the list; this relies on categories and bordenItems
        // having the same number of entries.
        val upperBound = if (chapterIndex + 1 < categoryCount) firstPositions[chapterIndex + 1] else size
        var readCount = 0
        for (i in lowerBound until upperBound) {
            val read = PreferencesHelper.getPreference(MyApplication.prefs, totalBordenList[i], false)
            if (read) readCount++
        }
        // Example: 3 of 4 flagged gives 75.0. Chapters are never empty, so the divisor is at least
        // 1.
        return (readCount * 100F) / (upperBound - lowerBound)
    }

    fun getBordenEntry(position: Int): TrafficSign {
        val bordenName = totalBordenList[position]
        // Example: "r1-1" looks up the array "br1_1". getIdentifier returns 0 when none exists,
        // which falls back to a TrafficSign built from the name alone.
        val id = context.resources.getIdentifier(
            "b" + bordenName.replace("-", "_"),
            "array",
            context.applicationContext.packageName
        )
        if (id > 0) {
            // The array must hold at least four entries.
            val arrayResource = context.resources.getStringArray(id)
            return TrafficSign(arrayResource[0], arrayResource[1], arrayResource[2], arrayResource[3])
        }
        return TrafficSign(bordenName, "", "", "")
    }

    /**
     * Indices come back in ascending list order.
     */
    fun getBookmarkedIndices(): ArrayList<Int> {
        val bookmarked = ArrayList<Int>()
        for (i in totalBordenList.indices) {
            val isBookmarked = PreferencesHelper
                .getPreference(MyApplication.prefs, "BM" + totalBordenList[i], false)
            if (isBookmarked) {
                bookmarked.add(i)
            }
        }
        return bookmarked
    }

    fun clearRead() {
        for (i in totalBordenList.indices) {
            PreferencesHelper.putPreference(MyApplication.prefs, totalBordenList[i], false)
        }
    }

    fun markRead(index: Int) {
        PreferencesHelper.putPreference(MyApplication.prefs, totalBordenList[index], true)
    }

    fun isBookmarked(index: Int): Boolean {
        val key = "BM" + totalBordenList[index]
        return PreferencesHelper.getPreference(MyApplication.prefs, key, false)
    }

    fun clearBookmarks() {
        for (i in totalBordenList.indices) {
            val key = "BM" + totalBordenList[i]
            PreferencesHelper.putPreference(MyApplication.prefs, key, false)
        }
    }
}

/*
 * Robolectric tests of the study screens: the chapter list with its progress rings, the sign
 * pager, the bookmark toggle and the bookmark list. They also test the read and bookmark marks
 * kept in MyApplication.signs. Chapters are slices of totalBordenList that start at
 * firstPositions, and chapterProgress gives the percentage of a chapter's signs marked read, which
 * the pager sets as pages are shown. The helpers scroll a RecyclerView and idle the main looper
 * before asking for a view holder. bookmarkIcon builds a fresh menu to read the icon chosen for
 * the current page.
 */
package com.wi.usasigns

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.wi.theme.ThemeManager
import com.wi.utils.CircleProgressView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StudyTest {
    private val signs get() = MyApplication.signs

    // Taps a row of a list as a user does, and launches the screen that the tap started.
    private fun <T : Activity> tapRow(from: Activity, listId: Int, row: Int, cardId: Int, next: Class<T>): ActivityController<T> {
        val list = from.findViewById<RecyclerView>(listId)
        // A row off screen has no view holder until it is scrolled to and laid out; without the
        // scroll and idle, the !! below throws.
        list.scrollToPosition(row)
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(cardId).performClick()
        return next(from, next)
    }

    private fun ring(list: BordenListActivity, row: Int): CircleProgressView {
        val recycler = list.findViewById<RecyclerView>(R.id.category_list)
        recycler.scrollToPosition(row)
        shadowOf(Looper.getMainLooper()).idle()
        return recycler.findViewHolderForAdapterPosition(row)!!.itemView.findViewById(R.id.circle_progress_view)
    }

    private fun page(detail: BordenDetailActivity) = detail.findViewById<ViewPager>(R.id.container)

    /**
     * A new RoboMenu is filled through onCreateOptionsMenu and onPrepareOptionsMenu on each call,
     * so the icon reflects the page shown at that moment; createdFromResId gives the drawable
     * resource it came from.
     */
    private fun bookmarkIcon(detail: BordenDetailActivity): Int {
        val menu = RoboMenu(detail)
        detail.onCreateOptionsMenu(menu)
        detail.onPrepareOptionsMenu(menu)
        return shadowOf(menu.findItem(R.id.action_bookmark).icon).createdFromResId
    }

    @Test
    fun studyListShowsChapterProgressAndOpensTheChapter() {
        val listController = next(mainMenuTap(0).get(), BordenListActivity::class.java)
        val list = listController.get()
        val recycler = list.findViewById<RecyclerView>(R.id.category_list)
        assertEquals(signs.categoryCount, recycler.adapter!!.itemCount)
        // Lets timed main-thread work finish before the ring is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(0f, ring(list, 2).progress, 0f)
        assertEquals(ThemeManager.getCurrentTheme().primaryDarkColor, ring(list, 2).circleColor)

        val detail = tapRow(list, R.id.category_list, 2, R.id.cv, BordenDetailActivity::class.java).get()
        // Tapping a chapter opens the pager at that chapter's first sign.
        assertEquals(signs.firstPositions[2], page(detail).currentItem)
        page(detail).currentItem = signs.firstPositions[2] + 1
        val chapterSize = signs.firstPositions[3] - signs.firstPositions[2]
        // The first page and the next one are both marked read when shown, so 2 of chapterSize
        // signs give 200 / chapterSize percent; a chapter of 20 signs reads 10.
        assertEquals(200f / chapterSize, signs.chapterProgress(2), 0.01f)

        // Back on the list: the ring shows the new share. A list made anew opens where the last
        // one was left.
        listController.pause().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(200f / chapterSize, ring(list, 2).progress, 0.01f)
        (recycler.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(signs.categoryCount - 1, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val position = (recycler.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        assertTrue(position > 0)
        listController.pause()
        val again = Robolectric.buildActivity(BordenListActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val manager = again.findViewById<RecyclerView>(R.id.category_list).layoutManager as LinearLayoutManager
        // The new list opens at the first visible row saved when the old one paused, not at the
        // top.
        assertEquals(position, manager.findFirstVisibleItemPosition())
    }

    @Test
    fun resetReadingAsksAndClearsOnlyOnOk() {
        signs.markRead(0)
        val list = Robolectric.buildActivity(BordenListActivity::class.java).setup().get()
        shadowOf(list).clickMenuItem(R.id.action_reset_reading)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // The negative button closes the dialog without clearing, so the mark from markRead(0)
        // remains.
        assertTrue(signs.chapterProgress(0) > 0f)

        shadowOf(list).clickMenuItem(R.id.action_reset_reading)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // After OK, both the stored marks and the ring drawn for the chapter read zero.
        assertEquals(0f, signs.chapterProgress(0), 0f)
        assertEquals(0f, ring(list, 0).progress, 0f)
    }

    @Test
    fun detailPagerShowsEachSignAndHidesButtonsAtTheEnds() {
        // Started with no intent extras, the pager opens at the first sign.
        val detail = Robolectric.buildActivity(BordenDetailActivity::class.java).setup().get()
        val pager = page(detail)
        assertEquals(0, pager.currentItem)
        assertEquals(View.INVISIBLE, detail.findViewById<View>(R.id.btn_previous).visibility)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.btn_next).visibility)

        detail.findViewById<View>(R.id.btn_next).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sign = signs.getBordenEntry(1)
        // The pager also keeps neighbouring pages as children, so the shown page is found by its
        // title rather than by child index.
        val texts = (0 until pager.childCount).map { pager.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.bordName).text == sign.title }
        assertEquals(sign.category, texts.findViewById<TextView>(R.id.tv_title_bord).text)
        assertEquals(sign.description, texts.findViewById<TextView>(R.id.bordinfoDescription).text)
        assertNotNull(texts.findViewById<ImageView>(R.id.iv_bord_image).drawable)
        // Showing sign 1 marked it read, and it lies in chapter 0.
        assertTrue(signs.chapterProgress(0) > 0f)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.btn_previous).visibility)

        // On the last page the next button is hidden, as previous is on the first.
        pager.currentItem = signs.totalBordenList.size - 1
        assertEquals(View.INVISIBLE, detail.findViewById<View>(R.id.btn_next).visibility)
    }

    @Test
    fun bookmarkToggleFollowsThePageShown() {
        val detail = Robolectric.buildActivity(BordenDetailActivity::class.java).setup().get()
        page(detail).currentItem = 4
        assertEquals(R.drawable.bookmark_empty, bookmarkIcon(detail))
        shadowOf(detail).clickMenuItem(R.id.action_bookmark)
        // Each click flips the mark for the page shown, and the icon follows it.
        assertTrue(signs.isBookmarked(4))
        assertEquals(R.drawable.bookmark_full, bookmarkIcon(detail))
        shadowOf(detail).clickMenuItem(R.id.action_bookmark)
        assertFalse(signs.isBookmarked(4))
        assertEquals(R.drawable.bookmark_empty, bookmarkIcon(detail))
    }

    @Test
    fun bookmarksListOpensTheSignAndDropsRemovedOnes() {
        signs.setBookmarked(7, true)
        signs.setBookmarked(3, true)
        val controller = next(mainMenuTap(1).get(), BookmarksActivity::class.java)
        val bookmarks = controller.get()
        val recycler = bookmarks.findViewById<RecyclerView>(R.id.bookmark_list)
        shadowOf(Looper.getMainLooper()).idle()
        // Bookmarks were set for 7 and then 3, yet 3 heads the list, so rows follow sign order,
        // not the order of marking.
        assertEquals(2, recycler.adapter!!.itemCount)
        assertEquals(signs.getBordenEntry(3).title,
            recycler.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvBookmark).text)

        val detail = tapRow(bookmarks, R.id.bookmark_list, 1, R.id.cvBookmark, BordenDetailActivity::class.java).get()
        // The second row opens the pager at sign 7.
        assertEquals(7, page(detail).currentItem)
        shadowOf(detail).clickMenuItem(R.id.action_bookmark)
        controller.pause().resume()
        // Turning the bookmark off in the pager drops its row once the list resumes.
        assertEquals(1, recycler.adapter!!.itemCount)
    }

    @Test
    fun chaptersKeepTheirBoundsAndBookmarksStayApartFromReadMarks() {
        val last = signs.categoryCount - 1
        val firstSize = signs.firstPositions[1]
        val lastSize = signs.totalBordenList.size - signs.firstPositions[last]
        signs.markRead(firstSize - 1)
        signs.markRead(signs.totalBordenList.size - 1)
        // markRead(firstSize - 1) hits the last sign of chapter 0, one of firstSize; with 25 signs
        // that is 4 percent, while chapter 1, starting at firstSize, stays at zero.
        assertEquals(100f / firstSize, signs.chapterProgress(0), 0.01f)
        assertEquals(0f, signs.chapterProgress(1), 0f)
        // The last sign of the list counts in the last chapter, whose size runs to the end of
        // totalBordenList.
        assertEquals(100f / lastSize, signs.chapterProgress(last), 0.01f)

        signs.setBookmarked(firstSize, true)
        // A bookmark does not count as a read mark.
        assertEquals(0f, signs.chapterProgress(1), 0f)
        assertEquals(listOf(firstSize), signs.getBookmarkedIndices())
        signs.clearRead()
        assertEquals(0f, signs.chapterProgress(0), 0f)
        // clearRead leaves bookmarks in place.
        assertTrue(signs.isBookmarked(firstSize))
    }
}

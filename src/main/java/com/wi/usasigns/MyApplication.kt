/*
 * Sets up process-wide state in onCreate, before any activity runs: the preferences, both data
 * repositories and the theme list. These live in companion lateinit fields that throw if read
 * before that point. Calling onCreate again replaces all four.
 */
package com.wi.usasigns

import android.app.Application
import android.content.SharedPreferences
import com.wi.quiz.BordenChapterRepository
import com.wi.quiz.QuestionRepository
import com.wi.theme.ThemeManager
import com.wi.utils.PreferencesHelper

/**
 * Holds what every screen shares: the default preferences, the signs and the quiz 3 questions.
 */
class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // The preferences come first in the order, ahead of the repositories and the themes.
        prefs = PreferencesHelper.INSTANCE.getDefaultPrefs(this)
        signs = BordenChapterRepository(this)
        questions = QuestionRepository(this)
        ThemeManager.load(this)
    }

    companion object {
        lateinit var prefs: SharedPreferences
        lateinit var signs: BordenChapterRepository
        lateinit var questions: QuestionRepository
    }
}

/*
 * Drives three app flows through the inherited `phone` helper, each starting from `home()`: the
 * audio player on an exam question, the search screen's keyword history, and back-to-exit on the
 * main screen. The audio test works against Robolectric's ShadowMediaPlayer, whose registrations
 * are static and keyed by data source, so it sets them up before each click on the play button.
 * Results are read from views, AppSettings, the latest toast, the activity's finishing state and
 * EventBus registration.
 */
package com.valdevik.app

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import com.valdevik.app.main.activity.exam.AudioPlayView
import com.valdevik.app.main.activity.SearchActivity
import com.valdevik.app.main.activity.exam.ExamActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.greenrobot.eventbus.EventBus
import org.robolectric.shadows.util.DataSource
import java.io.IOException
import java.time.Duration

/** Jobs 72, 74, 75: audio of a listening question, keeping and clearing search history, leaving the app. */
class LocalJobsTest : AppTestBase() {

    @Test
    fun job72_aListeningQuestionPlaysItsAudioAndPauses() {
        // Both shadow registrations below are keyed by this source, so they only take effect when
        // the player opens exactly this address.
        val url = "http://sound-server.example/Sound/cet4_listen_01.mp3"
        // Opening this source now throws IOException, which produces the failed first play.
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), IOException("unreachable"))
        home()
        phone.launch(ExamActivity::class.java, Intent().putExtra("examId", "E201").putExtra("type", 0))
        // The player appears after the exam screen loads, so the test polls until it is shown
        // before casting its children.
        see { phone.find("mPlayerView")?.isShown == true }
        val player = phone.find("mPlayerView") as ViewGroup
        // The children are taken by index, so this depends on AudioPlayView's child order: 0 is
        // the button, 1 the seek bar, 2 the time label.
        val button = player.getChildAt(0)
        val time = player.getChildAt(2) as TextView

        button.performClick()                       // the source can't be opened: nothing plays
        phone.settle()
        // `isSelected` on the button serves as the playing flag throughout this test.
        assertFalse(button.isSelected)
        // Clears the registered exception so that the media info added next can take effect for
        // the same source.
        ShadowMediaPlayer.resetStaticState()
        // MediaInfo(30000, 0) gives a 30 000 ms duration with no preparation delay, which shows as
        // the total 00:30 in the label.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(30000, 0))
        button.performClick()                       // a new try opens it again
        phone.settle()
        // The label reads position/total; after settling, the position must be 1 to 9 seconds in.
        see { button.isSelected && time.text.matches(Regex("00:0[1-9]/00:30")) }
        button.performClick()
        phone.settle()
        val stopped = time.text.toString()
        phone.settle()
        assertFalse(button.isSelected)
        // A label unchanged across a further settle shows that the timer stopped with playback.
        assertEquals(stopped, time.text.toString())

        val seek = player.getChildAt(1) as SeekBar  // dragged while paused: play goes on from there
        // 20000 of the 30000 ms maximum puts the position at 00:20. Setting progress in code does
        // not fire the drag-end callback, so the next line calls it directly.
        seek.progress = 20000
        (player as AudioPlayView).onStopTrackingTouch(seek)
        button.performClick()
        // Advancing the main looper clock by 1.5 s must leave the position in the 00:2x range; the
        // label text is the failure message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertTrue(time.text.toString(), button.isSelected && time.text.matches(Regex("00:2[0-9]/00:30")))
    }

    @Test
    fun job74_searchedKeywordsAreKeptOnceEachUntilCleared() {
        home()
        // Taps the top bar and waits for SearchActivity; the test calls it at each visit.
        fun search() {
            phone.tap("ll_top")
            see { phone.top is SearchActivity }
        }
        search()
        // With no searches yet, the history block is hidden.
        assertFalse(phone.find("layout_history")!!.isShown)
        // Three searches with one keyword repeated should leave two entries.
        for (keyword in listOf("翻译", "Emily", "翻译")) {
            phone.type("etSearch", keyword)
            phone.tap("tv_search")
        }
        // Leaving and reopening makes the screen show the kept history rather than what it built
        // during this visit.
        phone.back()
        search()
        assertEquals(listOf("翻译", "Emily"), texts(phone.find("mFlowLayout")!!))
        phone.tap("img_clear")
        // Clearing empties the stored history string itself, not only the shown list.
        assertEquals("", AppSettings.history)
        assertFalse(phone.find("layout_history")!!.isShown)
        phone.back()
        search()
        assertFalse(phone.find("layout_history")!!.isShown)
    }

    @Test
    fun job75_backTwiceWithinTwoSecondsLeavesTheApp() {
        home()
        val main = phone.top
        phone.back()
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        // The looper clock and the real clock are both moved past two seconds, so the earlier
        // press is outside the window whichever clock the screen uses.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        Thread.sleep(2100)
        phone.back()
        // A press after the window only shows the toast again.
        assertFalse(main.isFinishing)
        phone.back()
        // The second press within the window finishes the main screen.
        assertTrue(main.isFinishing)
        assertFalse(phone.open)
        // The finished screen must also have left EventBus.
        assertFalse(EventBus.getDefault().isRegistered(main))
    }
}

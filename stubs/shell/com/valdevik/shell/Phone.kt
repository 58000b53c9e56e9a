// Stand-in for the part of the phone that Robolectric does not play: the activity stack (starting what
// the app starts, finishing, results), started services, time passing, and reading or touching the screen.
package com.valdevik.shell

import android.app.Activity
import android.app.Dialog
import android.app.Service
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.scwang.smart.refresh.layout.api.RefreshLayout
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class Phone {

    private class Entry(val controller: ActivityController<out Activity>, val requestCode: Int, val request: Intent?)

    private val stack = ArrayList<Entry>()

    val top: Activity get() = stack.last().controller.get()

    /** False once the app has finished its last activity. */
    val open: Boolean get() = stack.isNotEmpty()

    /** The dialog in front of the top activity, if one is showing. */
    val dialog: Dialog?
        get() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && owner(it.context) === top }

    /** The popup window (a picker over the screen) in front, if one is showing. */
    val popup: View?
        get() = WindowManagerGlobal.getInstance().let { g -> g.viewRootNames.map { g.getRootView(it) } }
            .lastOrNull { it.javaClass.name.startsWith(PopupWindow::class.java.name) && it.isShown }

    private fun owner(context: Context): Activity? =
        context as? Activity ?: (context as? ContextWrapper)?.baseContext?.let { owner(it) }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T {
        val controller = Robolectric.buildActivity(cls, intent).setup()
        stack.add(Entry(controller, -1, null))
        settle()
        @Suppress("UNCHECKED_CAST")
        return controller.get() as T
    }

    /**
     * Lets time pass (simulated clock for the app, real time for network threads) until the screen
     * stops changing, following the activities the app starts and finishes.
     */
    fun settle(millis: Long = 4000) {
        val end = System.currentTimeMillis() + millis
        var changed = System.currentTimeMillis()
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - changed < 500) {
            val looper = shadowOf(Looper.getMainLooper())
            val busy = !looper.isIdle
            looper.idleFor(Duration.ofMillis(100))
            frame()
            if (busy || follow()) changed = System.currentTimeMillis()
            Thread.sleep(20)
        }
    }

    private val canvas by lazy { Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) }

    /** Draws a frame, as the screen would: scrolls and animations that step while drawing go on. */
    private fun frame() {
        val decor = stack.lastOrNull()?.controller?.get()?.window?.decorView ?: return
        if (decor.width > 0) runCatching { decor.draw(canvas) }
    }

    /** Waits (within millis) for a condition on the screen. */
    fun waitFor(millis: Long = 8000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            if (condition()) return true
            settle(300)
        }
        return condition()
    }

    private fun follow(): Boolean {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var changed = false
        app.nextStartedService?.let { intent ->
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Service>
            // Each started service is built anew and given start id 1, whereas Android reuses a
            // running service, calls only onStartCommand and raises the start id with each start.
            Robolectric.buildService(cls, intent).create().startCommand(0, 1)
            changed = true
        }
        if (stack.isNotEmpty()) {
            // each start is queued twice (plain and for-result): take it from both queues
            val forResult = shadowOf(top).nextStartedActivityForResult
            val plain = app.nextStartedActivity
            val intent = forResult?.intent ?: plain
            if (intent != null && intent.component != null) {
                // The activity below is paused and stopped before the new one is created; on a
                // device it stops only after the new one has resumed.
                stack.lastOrNull()?.controller?.pause()?.stop()
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(intent.component!!.className) as Class<Activity>
                stack.add(Entry(Robolectric.buildActivity(cls, intent).setup(), forResult?.requestCode ?: -1, intent))
                changed = true
            }
        }
        while (stack.isNotEmpty() && top.isFinishing) {
            val done = stack.removeAt(stack.size - 1)
            val finished = done.controller.get()
            done.controller.pause().stop().destroy()
            if (stack.isNotEmpty()) {
                if (done.requestCode >= 0) {
                    shadowOf(top).receiveResult(done.request, shadowOf(finished).resultCode, shadowOf(finished).resultIntent)
                }
                stack.last().controller.restart().resume()
            }
            changed = true
        }
        return changed
    }

    /** The window in front: the showing popup's or dialog's, else the top activity's. */
    fun window(): View = popup ?: dialog?.window?.decorView ?: top.window.decorView

    /** A view and all views inside it, shown or not. */
    fun views(root: View = window()): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    /** The first of these views that is on screen, else the first. */
    private fun List<View>.onScreenFirst() = firstOrNull { it.isShown && it.getGlobalVisibleRect(Rect()) } ?: firstOrNull()

    /** The view with that id in the window in front, one on screen first. */
    fun find(idName: String, root: View = window()): View? {
        val id = top.resources.getIdentifier(idName, "id", top.packageName)
        if (id == 0) return null
        return views(root).filter { it.id == id }.onScreenFirst()
    }

    /** Taps, as a finger does, the nearest clickable view at the view with that id, or else at the shown view with that text (a row, a menu item, a tab). */
    fun tap(idName: String) {
        val view = find(idName) ?: views().filter { it is TextView && it.text.toString() == idName && it.isShown }.onScreenFirst()
            ?: throw IllegalArgumentException("no view $idName on screen")
        var v: View? = view
        while (v != null && !v.isClickable) v = v.parent as? View
        (v ?: view).performClick()
        settle()
    }

    /** Types into a box as a user does: the box gets focus first, then the text. */
    fun type(idName: String, text: String, root: View = window()) {
        val box = find(idName, root) as? EditText ?: throw IllegalArgumentException("no input $idName on screen")
        box.requestFocus()
        // The whole text is set in one step, so text listeners see one change rather than one per
        // key as typing would give.
        box.setText(text)
        settle(500)
    }

    private fun refreshLayout(idName: String) =
        find(idName) as? RefreshLayout ?: throw IllegalArgumentException("no refresh layout $idName on screen")

    /** Pulls down to refresh the SmartRefreshLayout with that id. */
    fun pull(idName: String) {
        refreshLayout(idName).autoRefresh()
        settle()
    }

    /** Scrolls the SmartRefreshLayout with that id to its end, so it loads more. */
    fun more(idName: String) {
        refreshLayout(idName).autoLoadMore()
        settle()
    }

    /** Swipes to the next page of the ViewPager with that id, or of the pager inside it (a banner). */
    fun swipe(idName: String) {
        val pager = find(idName)?.let { views(it) }?.firstOrNull { it is ViewPager || it is ViewPager2 }
        when (pager) {
            is ViewPager -> pager.currentItem = pager.currentItem + 1
            is ViewPager2 -> pager.currentItem = pager.currentItem + 1
            else -> throw IllegalArgumentException("no pager $idName on screen")
        }
        settle()
    }

    /** Clicks row position of a list, scrolling to it first. */
    fun item(idName: String, position: Int) {
        val list = find(idName) as? RecyclerView ?: throw IllegalArgumentException("no list $idName on screen")
        list.scrollToPosition(position)
        settle(500)
        val holder = list.findViewHolderForAdapterPosition(position)
            ?: throw IllegalArgumentException("row $position of $idName is not shown")
        holder.itemView.performClick()
        settle()
    }

    /** Presses the back key (down, then up): a showing popup or dialog gets it first, else the activity in front. */
    fun back() {
        val p = popup
        val d = dialog
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            val event = KeyEvent(action, KeyEvent.KEYCODE_BACK)
            if (p != null) p.dispatchKeyEvent(event) else if (d != null) d.dispatchKeyEvent(event) else top.dispatchKeyEvent(event)
        }
        settle()
    }

    /** Destroys the activities still open: statics (event buses, the player manager) outlive a test. */
    fun close() {
        var front = true
        while (stack.isNotEmpty()) {
            val c = stack.removeAt(stack.size - 1).controller
            runCatching { if (front) c.pause().stop(); c.destroy() }
            front = false
        }
    }

    /** The visible texts of the window in front, in screen order. */
    fun texts(root: View = window()): List<String> =
        describe(root).mapNotNull { line -> line.substringAfter(" \"", "").takeIf { it.isNotEmpty() }?.removeSuffix("\"") }

    /** One line per view on screen that has an id or a text: depth, id, class, text. */
    fun describe(root: View = window()): List<String> {
        val lines = ArrayList<String>()
        fun walk(view: View, depth: Int) {
            if (view.visibility != View.VISIBLE || !view.getGlobalVisibleRect(Rect())) return
            val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
            val text = when (view) {
                is EditText -> view.text.toString().ifEmpty { view.hint?.toString().orEmpty().let { if (it.isEmpty()) "" else "($it)" } }
                is TextView -> view.text.toString()
                else -> ""
            }
            if (id != null || text.isNotBlank()) {
                lines.add("  ".repeat(depth) + (id ?: "-") + " " + view.javaClass.simpleName + if (text.isNotBlank()) " \"${text.replace('\n', ' ')}\"" else "")
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i), if (id != null) depth + 1 else depth)
        }
        walk(root, 0)
        return lines
    }

    fun screen(): String {
        val head = top.javaClass.name + (dialog?.let { " + dialog " + it.javaClass.simpleName } ?: "")
        return (listOf(head) + describe()).joinToString("\n")
    }
}

/*
 * A chat screen that sends each typed question to a Dify chat service and shows the reply
 * streaming into a list. Sending adds the user bubble and then a thinking placeholder whose dots
 * animate until the first streamed text replaces them. Later chunks overwrite that same item, and
 * completion, error or stop finalises it and brings back the send button. The message list, the
 * isGenerating flag and the conversation id are shared by all callbacks, which switch to the main
 * thread before touching them. Scroll helpers post to the list so they measure after layout.
 */
package com.valdevik.app.main.activity

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.ViewIds
import com.valdevik.app.api.DifyApiService
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.main.adapter.ChatAdapter
import com.valdevik.app.main.adapter.ChatMessage
import com.valdevik.kaogong.R
import java.util.regex.Pattern
import kotlin.math.max

class AIChatActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.activity_ai_chat

    private lateinit var etMessage: EditText
    private lateinit var btnSend: ImageButton
    private lateinit var btnStop: ImageButton

    private val mainHandler = Handler(Looper.getMainLooper())

    //消息列表
    private lateinit var rvChatMessages: RecyclerView
    private lateinit var chatAdapter: ChatAdapter
    /**
     * Handed to ChatAdapter at creation; every change below is followed by a notify or
     * updateMessage call with the same index, so list indexes and adapter positions must stay
     * equal.
     */
    private val messages = mutableListOf<ChatMessage>()

    // API服务
    private lateinit var apiService: DifyApiService
    /**
     * Stays null until the first completed reply brings an id; after that it is passed with every
     * question, and later ids are ignored.
     */
    private var conversationId: String? = null

    /**
     * Decides which of send and stop reacts, and is read by the dots runnable to end itself; it is
     * changed only through setGenerating.
     */
    private var isGenerating = false

    /**
     * Kept so stopDotsAnimation can remove the queued tick before dropping the handler.
     */
    private var dotsHandler: Handler? = null
    private var dotsRunnable: Runnable? = null

    /**
     * Cleared by cancelPendingScroll, which runs whenever a reply completes, fails or is stopped,
     * and on destroy.
     */
    private var pendingScrollRunnable: Runnable? = null

    override fun initView() {
        StatusBarUtil.darkMode(this)
        setToolbar("AI问答", true)

        findViewById<ImageView>(ViewIds.img_back).setOnClickListener {
            finish()
        }

        etMessage = findViewById(R.id.et_message)
        btnSend = findViewById(R.id.btn_send)
        btnStop = findViewById(R.id.btn_stop)
        rvChatMessages = findViewById(R.id.rv_chat_messages)
        chatAdapter = ChatAdapter(messages)


        // stackFromEnd keeps a short conversation at the bottom; setupSmoothScroller replaces this
        // manager with one using the same flags.
        val layoutManager = LinearLayoutManager(this).apply {
            stackFromEnd = true
            reverseLayout = false
        }
        rvChatMessages.layoutManager = layoutManager
        rvChatMessages.adapter = chatAdapter


        // The 80 dp bottom padding leaves scrollable space under the last bubble, and with
        // clipping off items still draw through that strip.
        rvChatMessages.clipToPadding = false
        rvChatMessages.setPadding(
            rvChatMessages.paddingLeft,
            rvChatMessages.paddingTop,
            rvChatMessages.paddingRight,
            ConvertUtils.dp2px(80f)
        )

        setupSmoothScroller()
        // When the last item is on screen and grows, scroll by the growth: old 200 px, new 260 px
        // scrolls 60 px. Shrinking, or the user reading older messages, causes no scroll.
        chatAdapter.heightChangeListener = { oldHeight, newHeight ->
            val layoutManager = rvChatMessages.layoutManager as LinearLayoutManager
            val lastVisible = layoutManager.findLastVisibleItemPosition()
            val lastPosition = chatAdapter.itemCount - 1

            if (lastVisible == lastPosition) {
                rvChatMessages.post {
                    val heightDiff = newHeight - oldHeight
                    if (heightDiff > 0) {
                        rvChatMessages.smoothScrollBy(0, heightDiff)
                    }
                }
            }
        }
        // Dify API
        apiService = DifyApiService("YOUR_DIFY_APP_KEY")

            //先添加一条
        val introMessage = ChatMessage(
            content = "你好！很高兴见到你～有什么我可以帮你的吗？",
            isFromUser = false,
            isThinking = false
        )
        // The greeting is item 0, so the list is never empty and a reply placeholder always has
        // index 1 or more.
        messages.add(introMessage)
        chatAdapter.notifyItemInserted(messages.size - 1)

        btnSend.setOnClickListener {
            if (!isGenerating) sendMessage()
        }

        btnStop.setOnClickListener {
            if (isGenerating) stopGeneration()
        }

        // Returning true consumes the keyboard's send action; other actions fall through to
        // default handling.
        etMessage.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND && !isGenerating) {
                sendMessage()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    override fun hasToolbar(): Boolean = false

    //点击停止
    private fun stopGeneration() {
        // 取消API请求
        apiService.cancel()
        // The request is cancelled first. If the last item is an assistant reply, it is swapped
        // for a copy ending in a stopped marker. The copy keeps the original timestamp.
        cancelPendingScroll()
        // 更新最后一条消息，添加停止提示
        if (messages.isNotEmpty() && !messages.last().isFromUser) {
            val lastIndex = messages.size - 1
            val lastMessage = messages[lastIndex]
            // The copy has isThinking false, so a dots tick still queued rereads
            // messages[position], sees it and stops. A placeholder stopped early keeps its current
            // dots before the marker.
            messages[lastIndex] = ChatMessage(
                content = "${lastMessage.content}\n\n[已停止生成]",
                isFromUser = false,
                isThinking = false,
                timestamp = lastMessage.timestamp
            )
            chatAdapter.notifyItemChanged(lastIndex)
            // 滚动到底部
            scrollToBottom(forceScroll = true)
        }
        // 恢复UI状态
        setGenerating(false)
    }

    private fun setGenerating(generating: Boolean) {
        // The flag changes at once on the calling thread; the button and input changes go through
        // runOnUiThread, which runs immediately when already on the UI thread.
        isGenerating = generating
        runOnUiThread {
            // 切换显示按钮
            btnStop.visibility = if (generating) View.VISIBLE else View.GONE
            btnSend.visibility = if (generating) View.GONE else View.VISIBLE
            // 禁用/启用输入框
            etMessage.isEnabled = !generating
        }
    }

    private fun addUserMessage(text: String) {
        val message = ChatMessage(content = text, isFromUser = true)
        messages.add(message)
        chatAdapter.notifyItemInserted(messages.size - 1)
        scrollToBottom()
    }

    /**
     * Returns the placeholder's index, which every stream callback uses to find the reply. Dots
     * only animate when the text is exactly "...".
     */
    private fun addLoadingMessage(text: String): Int {
        val message = ChatMessage(
            content = text,
            isFromUser = false,
            isThinking = true,
            displayedContent = text,
            isTypingEffect = false,
            typingPosition = 0
        )
        messages.add(message)
        val position = messages.size - 1
        chatAdapter.notifyItemInserted(position)
        if (text == "...") {
            startDotsAnimation(position)
        }
        return position
    }

    private fun stopDotsAnimation() {
        dotsRunnable?.let { dotsHandler?.removeCallbacks(it) }
        dotsRunnable = null
        dotsHandler = null
    }

    private fun startDotsAnimation(messagePosition: Int) {
        // Any earlier loop is removed first so two runnables never write the same bubble.
        stopDotsAnimation() // 先停止之前的动画
        dotsHandler = Handler(Looper.getMainLooper())
        val dotsSequence = arrayOf(".", "..", "...")
        var currentIndex = 0
        dotsRunnable = object : Runnable {
            // Each tick writes the next of ".", "..", "..." and reschedules in 500 ms, index
            // 0→1→2→0. It ends by itself once generation stops or the item is no longer thinking.
            override fun run() {
                // 检查是否仍在生成中且消息仍需动画
                if (!isGenerating) return
                val message = messages[messagePosition]
                if (!message.isThinking) return
                // 更新消息内容
                message.content = dotsSequence[currentIndex]
                chatAdapter.updateMessage(messagePosition, message)
                // 更新索引
                currentIndex = (currentIndex + 1) % dotsSequence.size
                // 延迟500ms后再次执行
                dotsHandler?.postDelayed(this, 500)
            }
        }
        dotsHandler?.post(dotsRunnable!!)

    }

    private fun cancelPendingScroll() {
        pendingScrollRunnable?.let { mainHandler.removeCallbacks(it) }
        pendingScrollRunnable = null
    }

    private fun scrollToBottom(forceScroll: Boolean = false) {
        rvChatMessages.post {
            val layoutManager = rvChatMessages.layoutManager as LinearLayoutManager
            val itemCount = chatAdapter.itemCount
            val lastPosition = itemCount - 1
            // An empty list has lastPosition -1 and nothing to scroll to.
            if (lastPosition < 0) return@post
            val lastVisible = layoutManager.findLastVisibleItemPosition()
            // Near bottom means within two items: last 10 with 8 visible scrolls smoothly. With 7
            // visible it jumps to the item, then a second post scrolls by however far its bottom
            // overhangs the list.
            val isNearBottom = lastPosition - lastVisible <= 2
            if (forceScroll || isNearBottom) {
                // 用户在底部或强制滚动，平滑滚动到底部
                rvChatMessages.smoothScrollToPosition(lastPosition)
            } else {
                // 用户在浏览历史，只滚动到新消息位置
                layoutManager.scrollToPositionWithOffset(lastPosition, 0)

                // 额外的保护：确保消息被完全可见
                rvChatMessages.post {
                    val lastView = layoutManager.findViewByPosition(lastPosition)
                    lastView?.let { view ->
                        if (view.bottom > rvChatMessages.height) {
                            val extraScroll = view.bottom - rvChatMessages.height
                            rvChatMessages.scrollBy(0, extraScroll)
                        }
                    }
                }
            }
        }
    }

    private fun sendMessage() {
        // Input is trimmed, so a blank message only shows a toast; the field is cleared before the
        // request starts.
        val userMessage = etMessage.text.toString().trim()
        if (TextUtils.isEmpty(userMessage)) {
            Toast.makeText(this, "请输入消息", Toast.LENGTH_SHORT).show()
            return
        }

        addUserMessage(userMessage)
        etMessage.text.clear()
        requestAIResponse(userMessage)
    }

    private fun requestAIResponse(userMessage: String) {
        setGenerating(true)

        val lastIndex = addLoadingMessage("...")
        scrollToBottom(forceScroll = false)

        // Holds the last text shown for this request, so repeated identical updates cause no
        // redraw.
        var previousText = ""

        // 启动流式响应
        apiService.sendChatMessage(
            query = userMessage,
            conversationId = conversationId,

            onMessageUpdate = { text ->
                runOnUiThread {
                    // Each update's text replaces the whole bubble content, so it is handled as
                    // the full reply so far. The first one also ends the thinking state and stops
                    // the dots.
                    try {
                        val messageItem = messages[lastIndex]

                        if (messageItem.isThinking) {
                            stopDotsAnimation()
                            messageItem.isThinking = false
                            messageItem.content = text
                            messageItem.displayedContent = text
                            messageItem.typingPosition = text.length
                            messageItem.isTypingEffect = false
                            chatAdapter.updateMessage(lastIndex, messageItem, true, true)
                            scrollToLastItem()

                        } else if (text != previousText) {
                            messageItem.content = text
                            messageItem.displayedContent = text
                            messageItem.typingPosition = text.length
                            messageItem.isTypingEffect = false
                            chatAdapter.updateMessage(lastIndex, messageItem, true, true)
                            scrollToLastItem()
                        }
                        previousText = text
                    } catch (e: Exception) {
                        Toast.makeText(this,"更新消息出错: ${e.message}",Toast.LENGTH_SHORT).show()

                    }
                }
            },

            onMessageComplete = { finalText, newConversationId ->
                runOnUiThread {
                    // Only the first completed reply sets the id; later replies keep the
                    // conversation they were sent with.
                    if (conversationId == null) {
                        newConversationId?.let { conversationId = it
                             }
                    }
                    cancelPendingScroll()
                    completeResponse(lastIndex, finalText)
                }
            },

            onError = { error ->
                runOnUiThread {
                    // The placeholder is replaced by a new error item with isThinking false, which
                    // also ends any queued dots tick.
                    cancelPendingScroll()
                    val errorMessage = ChatMessage(
                        content = "抱歉，发生错误: $error",
                        isFromUser = false,
                        isThinking = false
                    )
                    messages[lastIndex] = errorMessage
                    chatAdapter.notifyItemChanged(lastIndex)
                    setGenerating(false)
                }
            },

            onLoading = { }
        )
    }

    private fun setupSmoothScroller() {
        val layoutManager = rvChatMessages.layoutManager as LinearLayoutManager

        // 创建自定义LayoutManager来处理滚动
        val customLayoutManager = object : LinearLayoutManager(this@AIChatActivity) {
            override fun smoothScrollToPosition(
                recyclerView: RecyclerView,
                state: RecyclerView.State,
                position: Int
            ) {
                // 100f / densityDpi ms per pixel is four times slower than LinearSmoothScroller's
                // default of 25f per inch of pixels. At 480 dpi that is about 0.21 ms per pixel.
                val smoothScroller = object : LinearSmoothScroller(recyclerView.context) {
                    // 减缓滑动速度
                    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                        return 100f / displayMetrics.densityDpi
                    }

                    // 增加滚动时间
                    override fun calculateTimeForScrolling(dx: Int): Int {
                        // Sets a 100 ms floor, so a 10 px scroll at 480 dpi takes 100 ms instead
                        // of about 2 ms.
                        return max(100, super.calculateTimeForScrolling(dx))
                    }
                }
                smoothScroller.targetPosition = position
                startSmoothScroll(smoothScroller)
            }
        }
        customLayoutManager.stackFromEnd = true
        customLayoutManager.reverseLayout = false

        // 使用自定义的layoutManager
        rvChatMessages.layoutManager = customLayoutManager

        // 增加缓存视图数量
        rvChatMessages.setItemViewCacheSize(20)

        // Tells the list its own size does not depend on adapter changes, so inserts and updates
        // skip a full relayout of the list itself.
        rvChatMessages.setHasFixedSize(true)
    }


    private fun completeResponse(messageIndex: Int, fullText: String) {
        // 取消任何待执行的滚动
        cancelPendingScroll()

        stopDotsAnimation()

        // The bounds check skips the update if the index no longer fits the list, but the flag is
        // still reset.
        if (messageIndex >= 0 && messageIndex < messages.size) {
            val message = messages[messageIndex]
            message.isThinking = false
            message.isTypingEffect = false
            message.content = fullText
            message.displayedContent = fullText
            message.typingPosition = fullText.length
            chatAdapter.updateMessage(messageIndex, message, false, true)
            // 强制滚动到最后
            scrollToLastItem()
        }

        setGenerating(false)
    }
    private fun scrollToLastItem() {
        // If the last item is off screen, scroll to it smoothly. If visible, scroll only by its
        // overhang: bottom 1900 in a 1800 px list scrolls 100 px.
        rvChatMessages.post {
            val layoutManager = rvChatMessages.layoutManager as LinearLayoutManager
            val lastVisible = layoutManager.findLastVisibleItemPosition()
            val lastIndex = chatAdapter.itemCount - 1

            if (lastVisible < lastIndex) {
                rvChatMessages.smoothScrollToPosition(lastIndex)
            } else {
                val lastView = layoutManager.findViewByPosition(lastIndex)
                if (lastView != null) {
                    val rvHeight = rvChatMessages.height
                    val viewBottom = lastView.bottom
                    if (viewBottom > rvHeight) {
                        // 计算需要滚动的距离
                        val scrollDistance = viewBottom - rvHeight
                        rvChatMessages.smoothScrollBy(0, scrollDistance)
                    }
                }
            }
        }
    }

    // Leaving the screen ends the reply still streaming and the loops that update it.
    override fun onDestroy() {
        apiService.cancel()
        stopDotsAnimation()
        cancelPendingScroll()
        super.onDestroy()
    }

    companion object {
        // 匹配 Markdown 表格行
        private val TABLE_PATTERN = Pattern.compile("^\\|.*\\|.*$|\\n\\|.*\\|.*$", Pattern.MULTILINE)
    }
}

/*
 * Shows a chat list in a RecyclerView with one row layout for user messages and one for AI
 * replies. AI text may carry <think> sections. renderThinkContent splits these out through
 * splitThinkSegments, renders each piece as Markdown with one shared Markwon instance, and styles
 * think pieces grey, smaller and italic. AI rows can type a reply out in short animated chunks.
 * The end of each chunk starts the next, and progress is stored in the message, so a rebind
 * resumes where it stopped. updateMessage swaps in a new message and writes its final text
 * straight into the visible holder where it can, falling back to notifyItemChanged; the
 * RecyclerView reference needed for that lookup is held only between attach and detach.
 */
package com.valdevik.app.main.adapter

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valdevik.app.AppContext
import com.valdevik.kaogong.R

import io.noties.markwon.Markwon
import io.noties.markwon.ext.strikethrough.StrikethroughPlugin
import io.noties.markwon.ext.tables.TablePlugin
import io.noties.markwon.ext.tasklist.TaskListPlugin
import io.noties.markwon.html.HtmlPlugin
import io.noties.markwon.image.ImagesPlugin

import java.util.regex.Pattern

/**
 * 聊天消息适配器
 */
class ChatAdapter(
    private val messages: MutableList<ChatMessage> = mutableListOf(),
    private val onMessageUpdated: (() -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // 监听高度变化的回调接口
    var heightChangeListener: ((oldHeight: Int, newHeight: Int) -> Unit)? = null
    // 缓存Markwon实例
    private var markwon: Markwon? = null

    // RecyclerView引用
    private var recyclerView: RecyclerView? = null

    /**
     * The two view type values only need to differ: getItemViewType returns them and
     * onCreateViewHolder maps them back to layouts.
     */
    companion object {
        private const val VIEW_TYPE_USER = 1
        private const val VIEW_TYPE_AI = 2

        private val THINK_TAG_PATTERN = Pattern.compile("<think>(.*?)</think>", Pattern.DOTALL)
        
        // Markdown格式识别正则
        private val HEADING_PATTERN = Pattern.compile("^#{1,6}\\s.+$", Pattern.MULTILINE)
        /**
         * MULTILINE lets ^ and $ match at each line break, so a single list line anywhere in a
         * reply, such as "- item", is enough for needsMarkdown to return true.
         */
        private val LIST_PATTERN = Pattern.compile("^[\\*\\-\\+]\\s.+$", Pattern.MULTILINE)
        /**
         * [\s\S] crosses line breaks without DOTALL, and the lazy *? stops at the first closing
         * fence, so "```a```b```" matches only "```a```".
         */
        private val CODE_BLOCK_PATTERN = Pattern.compile("```[\\s\\S]*?```", Pattern.MULTILINE)
        private val INLINE_CODE_PATTERN = Pattern.compile("`[^`]+`", Pattern.MULTILINE)
        private val LINK_PATTERN = Pattern.compile("\\[.+?\\]\\(.+?\\)", Pattern.MULTILINE)
        private val BOLD_PATTERN = Pattern.compile("\\*\\*.+?\\*\\*|__.+?__", Pattern.MULTILINE)
        /**
         * Any pair of asterisks or underscores counts, so a name such as "a_b_c" matches on "_b_".
         */
        private val ITALIC_PATTERN = Pattern.compile("\\*.+?\\*|_.+?_", Pattern.MULTILINE)
        private val QUOTE_PATTERN = Pattern.compile("^>\\s.+$", Pattern.MULTILINE)
        /**
         * Requires a bracket holding a space, x or X, followed by a space, as in "- [x] done".
         */
        private val TASK_LIST_PATTERN = Pattern.compile("^[\\*\\-\\+]\\s\\[[ xX]\\]\\s.+$", Pattern.MULTILINE)
        private val TABLE_PATTERN = Pattern.compile("^\\|.*\\|.*$|\\n\\|.*\\|.*$", Pattern.MULTILINE)
    }

    /**
     * Keyed only on isFromUser; thinking, table and typing states all share the AI type and are
     * told apart inside AIMessageViewHolder.bind.
     */
    override fun getItemViewType(position: Int): Int {
        return if (messages[position].isFromUser) {
            VIEW_TYPE_USER
        } else {
            VIEW_TYPE_AI
        }
    }

    /**
     * The shared Markwon is built lazily on the first holder creation, using the first parent's
     * context, so renderThinkContent, renderMarkdown and renderTable all see the same plugin set.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // 初始化Markwon，包含扩展插件
        if (markwon == null) {
            // The Markwon instance is built once and shared by every holder. The fallbacks drop
            // plugins step by step: the full set first, then the table plugin plus HtmlPlugin built on
            // the application context, then the plain instance. If all of them fail, markwon stays
            // null and the render paths show raw text.
            try {
                // 创建带扩展插件的Markwon实例
                markwon = Markwon.builder(parent.context).apply {

                    // 添加表格支持
                    usePlugin(TablePlugin.create(parent.context))
                    usePlugin(TaskListPlugin.create(parent.context))
                    usePlugin(StrikethroughPlugin.create())
                    usePlugin(HtmlPlugin.create())
                    usePlugin(ImagesPlugin.create())
                }.build() // 确保调用build()！
            } catch (e: Exception) {

                // 简化版本，至少确保能够显示基本内容
                try {
                    markwon = Markwon.builder(AppContext.getInstance()).apply {
                        usePlugin(TablePlugin.create(AppContext.getInstance()))
                        usePlugin(HtmlPlugin.create())
                    }.build() // 确保调用build()！
                } catch (e2: Exception) {

                    // 最后尝试最简单的Markwon
                    try {
                        markwon = Markwon.create(parent.context)
                    } catch (e3: Exception) {

                        markwon = null
                    }
                }
            }
        }

        // Every viewType other than VIEW_TYPE_USER falls to the AI layout; both layouts are
        // inflated with attachToRoot false because RecyclerView attaches rows itself.
        return when (viewType) {
            VIEW_TYPE_USER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_message_user, parent, false)
                UserMessageViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_message_ai, parent, false)
                AIMessageViewHolder(view)
            }
        }
    }

    /**
     * Full bind. The when has no else, so a holder of any other type is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val message = messages[position]
        when (holder) {
            is UserMessageViewHolder -> holder.bind(message)
            is AIMessageViewHolder -> holder.bind(message)
        }
    }

    override fun getItemCount(): Int = messages.size

    /**
     * Cancelling on recycle keeps the animator from writing an old message into a holder that is
     * reused for another row. A cancelled chunk's end callback neither types on nor renders.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // 回收时取消打字动画
        if (holder is AIMessageViewHolder) {
            holder.cancelTyping()
        }
    }

    /**
     * 更新消息内容
     * @param position 消息位置
     * @param message 消息对象
     */
    fun updateMessage(position: Int, message: ChatMessage, animate: Boolean = false, forceFull: Boolean = false) {
        // Positions outside the list are ignored completely, with no notify and no
        // onMessageUpdated call.
        if (position >= 0 && position < messages.size) {
            // A running typing animation would go on writing the old message's text
            (getViewHolder(position) as? AIMessageViewHolder)?.cancelTyping()
            // 保存旧消息内容
            val oldMessage = messages[position]

            val oldContent = oldMessage.content
            val wasThinking = oldMessage.isThinking

            // 更新消息
            messages[position] = message

            // 跳过打字效果，直接显示完整内容
            message.isTypingEffect = false
            // Typing ends before any branch runs, so even a later notifyItemChanged rebinds
            // through the non-typing path and shows the whole text at once. With isTypingEffect
            // false, bind also never restarts the animation for this message.
            message.displayedContent = message.content
            message.typingPosition = message.content.length

            // 检测表格内容，跳过打字效果
            if (isMarkdownTable(message.content)) {
                message.isTypingEffect = false
                message.displayedContent = message.content
                message.typingPosition = message.content.length

                // 直接更新UI
                val holder = getViewHolder(position)
                // The holder is null when the row is not laid out or the adapter is detached. In
                // that case, or for a user message, the row is rebound through notifyItemChanged
                // instead of rendered here.
                if (holder is AIMessageViewHolder && !message.isFromUser) {
                    holder.itemView.findViewById<TextView>(R.id.tv_message).let { textView ->
                        renderTable(textView, message.content, holder.itemView.context)
                    }
                    onMessageUpdated?.invoke()
                    return
                } else {
                    notifyItemChanged(position)
                    onMessageUpdated?.invoke()
                    return
                }
            }

            // 直接更新TextView显示最终内容，跳过打字效果
            val holder = getViewHolder(position)
            // This branch returns whenever tv_message exists in the AI layout, unless the caller
            // asks for a full update (forceFull), as when the thinking state ends. The state-based
            // branch below then binds the row again.
            if (holder is AIMessageViewHolder && !message.isFromUser && !forceFull) {
                // 查找TextView
                val textView = holder.itemView.findViewById<TextView>(R.id.tv_message)
                if (textView != null) {
                    // 直接设置最终文本，跳过所有打字效果

                    // 根据内容调整文本处理方式
                    if (needsMarkdown(message.content) || message.content.contains("<think>")) {
                        // 处理特殊格式的内容
                        val formattedText = renderThinkContent(message.content, holder.itemView.context)
                        // Uses the same Markdown or think-tag test as bind's non-typing path, so a
                        // direct write matches what a later full bind would show. Unlike bind,
                        // only the text changes here; label visibility, colour and size stay as
                        // the last bind left them.
                        textView.text = formattedText

                    } else {
                        // 普通文本直接显示
                        textView.text = message.content

                    }

                    // 跳过动画更新，直接通知完成
                    onMessageUpdated?.invoke()
                    // Returning here skips the onMessageUpdated call at the end, so the callback
                    // still runs once per update.
                    return
                }
            }

            // 如果无法直接更新TextView，则通知ViewHolder更新显示 - 检测状态变化
            if (holder is AIMessageViewHolder && !message.isFromUser) {
                // 思考状态变化时使用完整绑定
                if (message.isThinking || forceFull) {

                    // A full rebind is needed here because only bind shows the thinking label and
                    // switches between grey 15sp text and black 16sp text.
                    notifyItemChanged(position)
                } else {
                    // 直接更新内容，跳过打字效果
                    val textView = holder.itemView.findViewById<TextView>(R.id.tv_message)
                    if (textView != null) {
                        // 直接设置文本
                        textView.text = message.content

                    } else {
                        notifyItemChanged(position)
                    }
                }
            } else {
                // User rows, and any row whose holder was not found, always take a full rebind.
                notifyItemChanged(position)
            }

            // 通知消息列表已更新
            onMessageUpdated?.invoke()
        }
    }

    /**
     * 获取指定位置的ViewHolder
     */
    private fun getViewHolder(position: Int): RecyclerView.ViewHolder? {
        // findViewHolderForAdapterPosition returns null for positions that are not currently laid
        // out, so direct writes only reach visible rows.
        return recyclerView?.findViewHolderForAdapterPosition(position)
    }

    /**
     * 检测文本是否需要进行Markdown处理
     * 如果文本包含Markdown语法特征，则返回true
     */
    private fun needsMarkdown(text: String): Boolean {
        // 快速检测常见Markdown语法标记
        // 1. 检测表格
        if (isMarkdownTable(text)) {
            // The table test runs first, so content with two pipe-holding lines counts as Markdown
            // even with no other syntax.
            return true
        }

        // 2. 检测代码块
        if (text.contains("```") || text.contains("`")) {
            // A single backtick is enough, which also covers the triple-fence test.
            return true
        }

        // 3. 检测标题、列表、链接等
        if (text.contains("##") || text.contains("**") || text.contains("*") ||
            text.contains("- [ ]") || text.contains("- [x]") ||
            text.contains("[") && text.contains("](")) {
            // && binds tighter than ||, so the link case needs both "[" and "](", while a lone
            // "*", as in "2*3", already returns true.
            return true
        }

        // 4. 检测引用
        if (text.contains(">") && text.trim().startsWith(">")) {
            // Only text whose trimmed start is ">" counts here; a quote further down is left to
            // QUOTE_PATTERN.
            return true
        }

        // 5. 使用更全面的正则检测
        val patterns = listOf(
            HEADING_PATTERN,
            LIST_PATTERN,
            CODE_BLOCK_PATTERN,
            INLINE_CODE_PATTERN,
            LINK_PATTERN,
            BOLD_PATTERN,
            ITALIC_PATTERN,
            QUOTE_PATTERN,
            TASK_LIST_PATTERN,
        )

        // The regex pass is reached only when every substring test above failed, for example with
        // a heading written "# Title" using a single hash.
        for (pattern in patterns) {
            if (pattern.matcher(text).find()) {
                return true
            }
        }

        // Plain prose returns false, and callers then show it as a raw string without Markwon.
        return false
    }

    /**
     * 检测文本是否为Markdown表格格式
     *
     * @param content 文本内容
     * @return 是否为表格格式
     */
    private fun isMarkdownTable(content: String): Boolean {
        // 必须至少包含一个|符号
        if (!content.contains("|")) {
            // Without any pipe, both line scans are skipped.
            return false
        }

        // 检查表格特征
        val hasMultipleRows = content.split("\n").count { line ->
            // 一行至少要有两个|符号
            val pipeCount = line.count { it == '|' }
            // Counts lines that hold two or more pipes. For "| a | b |\n| 1 | 2 |" both lines
            // qualify, giving a count of 2 and so true.
            pipeCount >= 2 && line.trim().contains("|")
        } >= 2

        // 检查分隔行（至少两个 | 且包含 - 字符）
        val hasSeparatorRow = content.split("\n").any { line ->
            val trimmed = line.trim()
            // One line such as "|---|---|" alone makes the whole text a table, and so does
            // "a|b-c|" inside prose, since only the pipe count and a dash are checked.
            trimmed.count { it == '|' } >= 2 && trimmed.contains("-") && trimmed.contains("|")
        }

        // 如果至少有两行以上带有 | 符号，或者有分隔行，则认为是表格
        return hasMultipleRows || hasSeparatorRow
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Held so that updateMessage can find visible holders; only one RecyclerView is tracked,
        // the last one attached.
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Cleared on detach, after which getViewHolder returns null and every update goes through
        // notifyItemChanged.
        this.recyclerView = null
    }

    /**
     * 用户消息ViewHolder
     */
    inner class UserMessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val textView: TextView = itemView.findViewById(R.id.tv_message)

        fun bind(message: ChatMessage) {
            // User text goes through renderMarkdown, which hands the whole string to
            // Markwon.setMarkdown, so think tags in a user message are not split into segments.
            try {
                // 检查是否需要Markdown处理
                if (needsMarkdown(message.content)) {

                    // 使用Markdown渲染
                    renderMarkdown(textView, message.content)
                } else {
                    // 不需要Markdown处理，直接显示文本
                    textView.text = message.content
                }
            } catch (e: Exception) {
                // On any exception the raw content is shown instead of a partial render.
                textView.text = message.content
            }
        }
    }

    /**
     * AI消息ViewHolder
     */
    inner class AIMessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val contentView: TextView = itemView.findViewById(R.id.tv_message)
        /**
         * Nullable because findViewById yields null when the inflated layout has no such view;
         * every use goes through a safe call.
         */
        private val thinkingLabel: TextView? = itemView.findViewById(R.id.tv_thinking_label)
        /**
         * Holds the current chunk's animator. Each chunk creates a new one, and cancelTyping
         * cancels whichever is current.
         */
        private var typingAnimator: ValueAnimator? = null

        fun bind(message: ChatMessage) {
            try {

                // 确保视图可见
                contentView.visibility = View.VISIBLE

                // Thinking rows show the raw content, tags included, in grey 15sp text. The other
                // branch resets colour and size because the holder may be reused from a thinking
                // row.
                if (message.isThinking) {
                    // 显示思考指示器
                    thinkingLabel?.visibility = View.VISIBLE
                    thinkingLabel?.text = "AI正在思考..."
                    contentView.setTextColor(Color.GRAY)
                    contentView.textSize = 15f // 思考状态文字稍小

                    // 思考状态使用非Markdown显示
                    contentView.text = message.content

                } else {
                    // 隐藏思考指示器
                    thinkingLabel?.visibility = View.GONE
                    contentView.setTextColor(Color.BLACK)
                    contentView.textSize = 16f // 普通状态恢复正常大小

                    // 检测是否为表格内容，如果是，跳过打字效果
                    val isTable = isMarkdownTable(message.content)
                    // This early return also skips the bubble background set at the end of bind.
                    if (isTable) {
                        // 直接显示表格内容，跳过打字效果
                        message.isTypingEffect = false
                        message.displayedContent = message.content
                        message.typingPosition = message.content.length
                        renderTable(contentView, message.content, itemView.context)
                        return
                    }

                    // 如果启用打字机效果，显示当前内容
                    if (message.isTypingEffect && !isTable) {
                        // displayedContent is the prefix typed so far. Rebinding a row
                        // mid-animation first shows that prefix, then resumes from typingPosition.
                        val displayText = message.displayedContent
                        // 使用renderThinkContent处理含有think标签的内容
                        val formattedText = renderThinkContent(displayText, itemView.context)
                        // Content of three characters or fewer never starts the animation, so only
                        // displayedContent is shown until a later update.
                        contentView.text = formattedText


                        // 启动或重启打字机动画
                        if (message.content.length > 3) {
                            // 确保已经有足够内容才开始动画
                            startTypingAnimation(message)
                        }
                    } else {
                        // 检测是否需要Markdown处理
                        if (needsMarkdown(message.content) || message.content.contains("<think>")) {
                            // 处理特殊格式的内容
                            val formattedText = renderThinkContent(message.content, itemView.context)
                            contentView.text = formattedText
                        } else {
                            // 普通文本直接显示
                            contentView.text = message.content
                        }
                    }
                }

                // 统一样式
                contentView.setBackgroundResource(R.drawable.bg_chat_bubble_ai)

            } catch (e: Exception) {
                contentView.text = message.content
            }
        }

        // 启动打字机动画效果
        fun startTypingAnimation(message: ChatMessage) {
            // 取消之前的动画
            typingAnimator?.cancel()

            // 如果是Markdown表格，直接显示全部内容
            val isTable = isMarkdownTable(message.content)
            // Tables skip typing: the progress fields are set to complete and the full table is
            // rendered in one step.
            if (isTable) {
                // 直接显示全部内容
                message.typingPosition = message.content.length
                message.displayedContent = message.content
                message.isTypingEffect = false

                // 特殊处理表格内容
                if (markwon != null) {
                    renderTable(contentView, message.content, itemView.context)
                } else {
                    contentView.text = message.content
                }
                return
            }

            // 读取当前打字位置
            val currentPos = message.typingPosition
            // Progress lives in the message, not the holder, so any holder bound to this message
            // continues from the same position.
            val totalLength = message.content.length

            // 如果已经显示完毕，直接设置完整内容并结束打字效果
            if (currentPos >= totalLength) {
                // Reached when all text has already been delivered; the fields are settled, but
                // the view is not re-rendered here.
                message.displayedContent = message.content
                message.typingPosition = totalLength
                message.isTypingEffect = false
                return
            }

            // 打字机效果参数 - 根据文本长度动态调整字符数
            val isFirstChar = currentPos == 0

            // 自适应字符块大小以保持流畅性
            val charsPerBlock = when {
                // For a 150-character message, the first chunk is 1 character at position 0, then
                // chunks are 2 at a time. Past 200 characters, chunks after the first grow to 4.
                isFirstChar -> 1  // 第一次只显示一个字符
                totalLength > 200 -> 4  // 长文本每次多显示几个字符
                else -> 2  // 短文本正常显示
            }

            val startPos = currentPos
            // endPos is clamped to the length, so the last chunk may be shorter: position 149 of
            // 150 with blocks of 2 gives endPos 150.
            val endPos = Math.min(startPos + charsPerBlock, totalLength)

            // 确保有内容需要显示
            if (startPos == endPos) {
                return
            }

            // 调整延迟时间使其平滑
            val interval = if (totalLength > 200) 20L else 25L  // 长文本更快
            // Duration scales with the chunk: 2 characters at 25 ms take 50 ms, and 4 characters
            // at 20 ms take 80 ms. That is about 40 or 50 characters per second.
            val totalDuration = interval * (endPos - startPos)

            // 使用线性插值器
            typingAnimator = ValueAnimator.ofInt(startPos, endPos).apply {
                duration = totalDuration
                interpolator = LinearInterpolator()

                // Each frame re-renders the whole typed prefix through renderThinkContent; the
                // extra clamp keeps substring within the current content length.
                addUpdateListener { animation ->
                    // 按动画进度显示已打出的部分内容
                    val typedPos = minOf(animation.animatedValue as Int, endPos, message.content.length)
                    message.displayedContent = message.content.substring(0, typedPos)
                    // A half-typed tag such as "<thi" shows literally until it is complete. An
                    // opened "<think>" with no closer already renders grey, because
                    // splitThinkSegments treats text after an unmatched opener as think content.
                    contentView.text = renderThinkContent(message.displayedContent, itemView.context)
                }

                addListener(object : Animator.AnimatorListener {
                    // A per-chunk flag: Animator.cancel() calls onAnimationCancel before
                    // onAnimationEnd, so the end handler can tell a cancel from a finish.
                    private var cancelled = false

                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // cancel() also ends the animator: the holder may already show another row
                        if (cancelled) return
                        // 检查是否还有更多内容需要显示
                        if (endPos < message.content.length) {
                            // 继续下一批打字，不要重置状态
                            message.typingPosition = endPos

                            // The next chunk is chained from the end callback instead of using one
                            // long animator, so chunk size and interval are recomputed from the
                            // current length each time.
                            startTypingAnimation(message)
                        } else {
                            // 打字完成，设置最终内容
                            message.isTypingEffect = false
                            // Completion stores full progress before rendering, so a later rebind
                            // takes the non-typing path and shows the whole text.
                            message.displayedContent = message.content
                            message.typingPosition = message.content.length

                            // 表格内容且Markwon可用时使用表格渲染
                            if (isMarkdownTable(message.content) && markwon != null) {
                                renderTable(contentView, message.content, itemView.context)
                            } else {
                                // 使用renderThinkContent处理think标签
                                val formattedText = renderThinkContent(message.content, itemView.context)
                                contentView.text = formattedText
                            }
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        cancelled = true
                    }

                    override fun onAnimationRepeat(animation: Animator) {}
                })

                start()
            }
        }

        // 取消打字效果
        fun cancelTyping() {
            // Only the current chunk is cancelled; its flag stops the chain. typingPosition keeps
            // the start of that chunk, so a later bind with typing still on resumes from there.
            typingAnimator?.cancel()
        }

        /**
         * 设置内容，供外部调用
         * 这个方法用于直接更新文本内容，不涉及打字机效果
         */
        fun setContent(content: String) {
            try {

                // 读取当前显示的文本
                val currentText = contentView.text?.toString() ?: ""

                // 如果内容没有变化，不需要更新
                if (currentText == content) {

                    // The check compares against the view's visible string. Markdown content,
                    // whose rendered string lacks its markup, is therefore rendered again on every
                    // call.
                    return
                }

                // 保存当前高度，用于检测变化
                val oldHeight = contentView.height

                // 检测表格内容
                val isTable = isMarkdownTable(content)

                // Unlike bind, the table branch here needs a built Markwon. Otherwise the content
                // falls to the next test, which also matches tables because needsMarkdown checks
                // for tables first.
                if (isTable && markwon != null) {

                    // 表格内容使用renderTable方法渲染
                    try {
                        renderTable(contentView, content, itemView.context)
                    } catch (e: Exception) {
                        contentView.text = content
                    }
                } else if (needsMarkdown(content) || content.contains("<think>")) {
                    // 其他 Markdown 内容和think标签使用renderThinkContent处理
                    val formattedText = renderThinkContent(content, itemView.context)
                    contentView.text = formattedText
                } else {
                    // 普通文本直接使用普通文本显示

                    contentView.text = content
                }

                // 记录内容更新前后的高度
                contentView.post {
                    // An oldHeight of 0 means the view had not been measured before the change,
                    // and that case is not reported to heightChangeListener.
                    val newHeight = contentView.height
                    if (newHeight != oldHeight) {

                        // 通知外部高度变化
                        if (oldHeight > 0) {
                            // 尝试获取更高级别的RecyclerView并请求重新布局
                            (itemView.parent as? RecyclerView)?.requestLayout()

                            // 通知高度变化
                            heightChangeListener?.invoke(oldHeight, newHeight)
                        }
                    }
                }
            } catch (e: Exception) {
                // 设置纯文本作为备用方案
                contentView.text = content
            }
        }
    }

    /**
     * 渲染think标签内容
     * 使用SpannableStringBuilder实现更健壮的多标签处理
     */
    private fun renderThinkContent(text: String, context: Context): CharSequence {
        try {
            // 如果文本为空，返回空字符串
            if (text.isEmpty()) {
                return ""
            }

            // 如果Markwon实例不存在，创建一个简单的实例
            if (markwon == null) {
                // A fallback instance with only HtmlPlugin, built if onCreateViewHolder left
                // markwon null. It then stays as the shared instance for the other render paths
                // too.
                markwon = Markwon.builder(context)
                    .apply {
                        usePlugin(HtmlPlugin.create())
                    }.build() // 确保调用build()！
            }

            // 使用SpannableStringBuilder构建的一个新的文本
            val builder = SpannableStringBuilder()

            // 分割文本成片段
            val segments = splitThinkSegments(text)

            // 处理每个片段并构建最终文本
            for (segment in segments) {
                // Each segment is rendered as its own Markdown document, so syntax that spans a
                // think boundary, such as a list split by a tag, is parsed in two pieces.
                if (segment.isThink) {
                    // 思考内容片段 - 使用灰色
                    val processed = markwon!!.toMarkdown(segment.content)
                    val styledContent = SpannableStringBuilder(processed)
                    // 设置灰色文本
                    styledContent.setSpan(ForegroundColorSpan(Color.GRAY), 0, styledContent.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // 设置斜体和小号字体以区分思考内容
                    styledContent.setSpan(RelativeSizeSpan(0.9f), 0, styledContent.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // The three spans cover the whole rendered segment, and EXCLUSIVE_EXCLUSIVE
                    // keeps them from spreading onto text appended after it.
                    styledContent.setSpan(StyleSpan(Typeface.ITALIC), 0, styledContent.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // 在已有内容和think内容之间添加两个换行
                    if (builder.length > 0) {
                        builder.append("\n\n")
                    }
                    builder.append(styledContent)
                    // 在think内容和正常内容之间添加两个换行
                    if (segments.indexOf(segment) < segments.size - 1 && !segments[segments.indexOf(segment) + 1].isThink) {
                        // For "A<think>B</think>C" the result is "A", a blank line, grey "B", a
                        // blank line, then "C". A think segment at the end gets no trailing break.
                        builder.append("\n\n")
                    }
                } else {
                    // 正常内容片段 - 使用黑色
                    val processed = markwon!!.toMarkdown(segment.content)
                    val styledContent = SpannableStringBuilder(processed)
                    // 确保正常文本使用黑色显示
                    styledContent.setSpan(ForegroundColorSpan(Color.BLACK), 0, styledContent.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // 两段正常内容之间添加换行
                    if (builder.length > 0 && segments.indexOf(segment) > 0 && !segments[segments.indexOf(segment) - 1].isThink) {
                        // Two normal segments meet only when an empty think pair sat between them:
                        // "A<think></think>C" becomes "A", a line break, then "C".
                        builder.append("\n")
                    }
                    builder.append(styledContent)
                }
            }

            // The result is a Spanned holding Markwon's spans, assigned to TextView.text by
            // callers rather than applied through setMarkdown.
            return builder
        } catch (e: Exception) {
            // 出错时返回原始文本
            return text
        }
    }

    /**
     * 渲染Markdown内容
     */
    private fun renderMarkdown(textView: TextView, markdown: String) {
        try {
            // With no Markwon or with empty input, the raw string is shown and the view's
            // selectable and spacing settings are left as they were.
            if (markwon == null || markdown.isEmpty()) {
                textView.text = markdown
                return
            }

            // 使用Markwon渲染Markdown

            // 设置可选择文本
            textView.setTextIsSelectable(true)
            // setLineSpacing adds 4 px of extra space plus a 1.1 multiplier to each line.
            textView.setLineSpacing(4f, 1.1f) // 增加行间距
            // 允许自动换行
            textView.setHorizontallyScrolling(false)
            textView.isSingleLine = false

            // 使用Markwon渲染
            markwon!!.setMarkdown(textView, markdown)

        } catch (e: Exception) {
            // 出错时显示原始文本
            textView.text = markdown
        }
    }

    /**
     * 渲染Markdown表格内容，保留部分样式
     * 这个方法使用Markwon来渲染表格内容
     */
    private fun renderTable(textView: TextView, content: String, context: Context) {
        try {
            // 使用Markwon库但添加更多样式处理

            // 设置文本视图样式
            textView.setTextIsSelectable(true)
            // setPadding takes pixels, not dp, so the gap looks smaller on denser screens.
            textView.setPadding(16, 12, 16, 12)  // 增加内边距
            // textSize is in sp; AIMessageViewHolder.bind sets it back to 16 or 15 on the next
            // non-table bind.
            textView.textSize = 14f  // 表格内容使用较小字体
            textView.setLineSpacing(4f, 1.1f)  // 增加行间距

            // 设置自动换行
            textView.setHorizontallyScrolling(false)
            textView.isSingleLine = false

            // 使用现有的Markwon实例渲染表格
            if (markwon != null) {
                try {
                    // Markwon errors are caught here, so the padding and size set above still
                    // apply to the raw text.
                    markwon!!.setMarkdown(textView, content)
                } catch (e: Exception) {
                    textView.text = content
                }
            } else {
                // 直接显示原始文本
                textView.text = content
            }

        } catch (e: Exception) {
            // 出错时显示原始文本
            textView.text = content
        }
    }

    // 部分更新
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only the first payload is examined. A CONTENT_ONLY payload refreshes AI rows through
        // setContent, with no typing and no style changes, while user rows and any other payload
        // take the full bind.
        if (payloads.isNotEmpty() && payloads[0] == "CONTENT_ONLY") {
            // 只更新文本内容，不涉及其他UI属性
            val message = messages[position]
            when (holder) {
                is AIMessageViewHolder -> {
                    // 部分更新消息内容

                    // 直接设置显示内容，跳过打字机效果
                    holder.setContent(message.content)
                }
                else -> onBindViewHolder(holder, position) // 默认完整绑定
            }
        } else {
            // 完整绑定

            onBindViewHolder(holder, position)
        }
    }

    /**
     * 分割think段落和普通段落
     */
    private fun splitThinkSegments(text: String): List<TextSegment> {
        val segments = mutableListOf<TextSegment>()
        var inThinkTag = false
        var startIndex = 0

        // A two-state scan: outside a think block it looks for the opener, inside one it looks for
        // the closer, and the state flips at each tag found.
        while (startIndex < text.length) {
            val currentTagIndex = if (!inThinkTag) {
                // For "A<think>B</think> C" the scan yields "A" as normal, "B" as think, and "C"
                // as normal, with its leading space trimmed because it follows a think segment.
                text.indexOf("<think>", startIndex)
            } else {
                text.indexOf("</think>", startIndex)
            }

            // When no further tag is found, the rest becomes one segment. An unclosed "<think>"
            // therefore makes everything after it think content, while a stray "</think>" outside
            // a block stays as literal text.
            if (currentTagIndex == -1) {
                // 处理剩余文本
                val segment = text.substring(startIndex)
                if (segment.isNotEmpty()) {
                    // 处理空格过滤：think内容之后的普通内容去掉前面的空白
                    val processedSegment = if (!inThinkTag && segments.isNotEmpty() && segments.last().isThink) {
                        // 如果前一个片段是think内容，且当前是普通内容，则去掉前面的空白
                        segment.trimStart()
                    } else {
                        segment
                    }
                    if (processedSegment.isNotEmpty()) {
                        segments.add(TextSegment(processedSegment, inThinkTag))
                    }
                }
                break
            }

            // 提取当前段落
            val segment = text.substring(startIndex, currentTagIndex)
            // Empty pieces, such as those from adjacent tags or a tag at the very start, add no
            // segment.
            if (segment.isNotEmpty()) {
                // 处理空格过滤：think内容之后的普通内容去掉前面的空白
                val processedSegment = if (!inThinkTag && segments.isNotEmpty() && segments.last().isThink) {
                    // 如果前一个片段是think内容，且当前是普通内容，则去掉前面的空白
                    segment.trimStart()
                } else {
                    segment
                }
                if (processedSegment.isNotEmpty()) {
                    segments.add(TextSegment(processedSegment, inThinkTag))
                }
            }

            // 更新指针和标签状态
            startIndex = currentTagIndex + if (!inThinkTag) 7 else 8 // "<think>"或"</think>"的长度
            // The skip uses the tag lengths, 7 for the opener and 8 for the closer, so the tags
            // themselves never enter any segment.
            inThinkTag = !inThinkTag
        }

        // Whitespace inside think content and before an opening tag is kept as written; only
        // normal text directly after a think segment is trimmed at its start.
        return segments
    }

    // 文本段落数据结构
    private data class TextSegment(val content: String, val isThink: Boolean)
}

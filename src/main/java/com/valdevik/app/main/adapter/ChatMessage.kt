package com.valdevik.app.main.adapter

// 聊天消息数据类
data class ChatMessage(
    var content: String, // 消息内容
    val isFromUser: Boolean, // 是否来自用户
    var isThinking: Boolean = false, // 是否正在思考
    val timestamp: Long = System.currentTimeMillis(), // 时间戳
    var displayedContent: String = "", // 已显示的内容（用于打字机效果）
    var isTypingEffect: Boolean = false, // 是否正在打字机效果中
    var typingPosition: Int = 0 // 打字机当前位置
)

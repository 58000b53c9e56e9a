package com.valdevik.app.bean

//视频播放与暂停
data class PauseVideoEvent(val playOrPause: Boolean)

package com.valdevik.app.bean

//首页要切换到的页面位置
class EventMainBean(val position: Int)

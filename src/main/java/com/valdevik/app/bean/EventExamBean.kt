package com.valdevik.app.bean

//答题卡点击的题目位置
class EventExamBean(val position: Int)

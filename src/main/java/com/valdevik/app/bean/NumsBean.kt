package com.valdevik.app.bean

import java.io.Serializable

/**
 * Serializable, so it can be put in an Intent or Bundle; code and msg travel with the counts.
 */
data class NumsBean(

	//课程
	val Course: Int,

	//错题
	val ErrQuestion: Int,

	//笔记
	val Notes: Int,

	//题库
	val Question: Int,

	//状态
	val code: String,

	//异常信息
	val msg: String,

	//模拟
	val simulationExam: Int,

	//历真
	val trueExam: Int,

	//视频
	val video: Int
):Serializable

package com.valdevik.app.bean

/**
 * One course category (album is its code) with its video, PPT and PDF resource figures.
 */
data class HomeClassicBean(
    val album: String,
    val firstSubject: String,
    val videoA: Int,
    val videoB: Int,
    val videoC: Int,
    val videoACount: Int,
    val videoBCount: Int,
    val videoCCount: Int,
    val videoALength: Int,
    val videoBLength: Int,
    val videoCLength: Int,
    val ppt: Int,
    val pdf: Int
)

/*
 * Read-only holder of two BannerBean lists, three string lists and the isopenai string.
 */
package com.valdevik.app.bean

class ConfigBean(
    val data: List<BannerBean>,
    val home_topic: List<BannerBean>,
    val list: List<String>,
    val show: List<String>,
    val isopenai: String,
    val date: List<String>
)

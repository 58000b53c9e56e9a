/*
 * Banner data: the image, title and link URLs, the skip flag and type as strings, and a nullable
 * link_url.
 */
package com.valdevik.app.bean

class BannerBean(
// Banner链接地址
     val banner_content_url: String,
// Banner名称
     val banner_title: String,
// Banner图片地址
     val banner_url: String,
// 是否跳转
     val is_skip: String,
// 跳转类型
     val skip_type: String,
// 线上URL
     val line_url: String,
     val link_url: String?,
     val topic_name: String,

     val type: String
)

package com.valdevik.app.bean

/**
 * One bean serves both learning news and recruitment posts, so each item fills only its own group
 * of fields. Every field is a non-null String, so missing values need a default before
 * construction.
 */
class NewsBean( //资讯id
  var learning_id: String,

  //招聘id
  var recruitment_id: String,

  //更新时间
  var update_time: String,

  //信息来源
  var information_source: String,

  //原文链接
  var original_url: String,

  //摘要
  var statement: String,

  //正文
  var main_body: String,

  //采集时间
  var collect_time: String,

  //学习名称
  var learning_name: String,

  //招聘标题
  var recruitment_title: String,

  //招聘地区
  var recruitment_region: String,

  //考试类别
  var recruitment_exam: String,

  //信息属性
  var information_attribute: String,

  //是否采集
  var is_collect: String,

  //	官网名称
  var official_name: String,

  //	官网地址
  var official_website: String,

  //	所属省份
  var official_province: String,

  //	官网城市
  var official_city: String,

  //	资讯资源链接地址
  var resource_url: String,


){

}

/*
 * Holds a titled list of point rules, each with its id, description and value as strings.
 */
package com.valdevik.app.bean

data class MyIntegralBean(
   val title:String,
   val list: List<Rules>
) {
   data class Rules(
      val ruleId:String,//规则类型编号
      val description:String,//规则描述
      val pointValue:String//活动积分value
   )
}

package com.valdevik.app.bean

/**
 * The examstyle value 1 means exam and 0 means practice. The nested data list has the same
 * PaperBean type.
 */
class PaperBean(
    //比赛id
    val examid: String,
    //比赛名称
    val examname :String,
    //试卷形式 1 =考试，0=练习
    val examstyle: Int,
    //试卷类别
    val examtypecode: String,
    //考试时间
    val examdate : String,
    //题目
    val data:List<PaperBean>
){
}

/*
 * Holds one user's account, profile, login and study totals; as a data class, its equals,
 * hashCode, toString and copy are built from these constructor properties.
 */
package com.valdevik.app.bean

/**
 * No field is nullable. manager_id is the only number, so totals such as courseSum and examSum are
 * strings.
 */
data class UserInfoBean(
    val selectUserInfo: UserInfoBean,
    val account: String,
    val collegename: String,
    val studySource: String,
    val courseTime: String,
    val courseSum: String,
    val examSum: String,
    val questionSum: String,
    val examTime: String,

    val college_name: String,
    val creden_tialsSalt: String,
    val depart_ment: String,
    val email: String,
    val is_teacher: String,

    val last_loginip: String,
    val last_logintime: String,
    val locked: String,

    val major: String,
    val manager_id: Int,
    val pass_word: String,
    val phone: String,
    val province: String,
    val reg_date: String,
    val role: String,
    val sex: String,
    val start_year: String,
    val token: String,
    val user_name: String,

)

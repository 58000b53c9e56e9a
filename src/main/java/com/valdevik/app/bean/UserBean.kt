/*
 * Models a response that carries a code, a message, a jwttoken and nested user details.
 */
package com.valdevik.app.bean

data class UserBean(
    val code: String,
    val user: Data,
    val jwttoken: String,
    val msg: String
){
    /**
     * All four user fields are non-null Strings.
     */
    data class Data(
        val account: String,
        val collegename: String,
        val phone: String,
        val username: String
    )
}

/*
 * Holds a register response as immutable values: a result code, message and token at the top, with
 * the account record nested in Data.
 */
package com.valdevik.app.bean

data class RegisterBean(
    val code: String,
    val `data`: Data,
    val msg: String,
    val token: String
) {
    /**
     * Email, headimg, sex and username are typed Any, so their values carry no declared type.
     */
    data class Data(
        val account: String,
        val collegename: String,
        val credentialsSalt: String,
        val email: Any,
        val headimg: Any,
        val issuper: Boolean,
        val lastlogintime: Long,
        val locked: String,
        val managerid: Int,
        val password: String,
        val phone: String,
        val regdate: String,
        val role: Int,
        val sex: Any,
        val token: String,
        val username: Any
    )
}

package com.valdevik.app.bean

//政治面貌
data class Political(
        val values: List<Value>,
        val year: String
)

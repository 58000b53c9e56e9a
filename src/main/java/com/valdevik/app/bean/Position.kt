package com.valdevik.app.bean

//职位
data class Position(
        val values: List<Value>,
        val year: String
)

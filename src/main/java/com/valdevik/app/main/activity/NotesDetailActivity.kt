/*
 * Displays one note's title, time and body, which start() writes as intent extras under the same
 * keys the lazy properties read. The extras are read on first access in initView, and a missing
 * extra shows as an empty string.
 */
package com.valdevik.app.main.activity

import android.content.Context
import android.content.Intent
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.activity_learning_notes_detail.*

class NotesDetailActivity : BaseActivity() {

override fun setListener() {
iv_back.setOnClickListener {
finish()
}
}

override fun initView() {
super.initView()
StatusBarUtil.setPaddingSmart(activity, root)

tv_type_title.text = noteTitle
tv_time.text = noteTime
tv_content.text = noteBody

}

private val noteTitle by lazy { intent.getStringExtra("title") ?: "" }
private val noteTime by lazy { intent.getStringExtra("time") ?: "" }
private val noteBody by lazy { intent.getStringExtra("body") ?: "" }

companion object {

/**
 * The extra keys here must stay identical to those read by noteTitle, noteTime and noteBody.
 */
fun start(context: Context, title: String, time: String, body: String) {
val intent = Intent(context, NotesDetailActivity::class.java)
intent.putExtra("title", title)
intent.putExtra("time", time)
intent.putExtra("body", body)
context.startActivity(intent)
}
}

override fun getContentView(): Int = R.layout.activity_learning_notes_detail

}

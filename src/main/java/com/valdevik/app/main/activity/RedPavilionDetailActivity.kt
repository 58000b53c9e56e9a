/*
 * Shows one pavilion entry: its title in the toolbar, its image, and its text, all read from the
 * intent extras that start puts. Any missing extra becomes an empty string.
 */
package com.valdevik.app.main.activity

import android.content.Context
import android.content.Intent
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.load
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.activity_red_pavilion_detail.*

class RedPavilionDetailActivity : BaseActivity() {

    private val title by lazy { intent.getStringExtra("title") ?: "" }
    private val imgUrl by lazy { intent.getStringExtra("img") ?: "" }
    private val content by lazy { intent.getStringExtra("content") ?: "" }

    override fun initView() {
        setToolbar(titleText = title, hasBack = true)

        // The img extra is inserted into a fixed address between its path and a .jpg suffix, so
        // "abc" ends in "/abc.jpg".
        img.load(String.format("http://images.example/%s.jpg", imgUrl))

        tv_content.text = content
    }

    override fun hasToolbar() = true

    override fun getContentView() = R.layout.activity_red_pavilion_detail

    companion object {
        /**
         * The extra keys must match the ones that the lazy fields above read.
         */
        fun start(context: Context, title: String, img: String, content: String) {
            context.startActivity(Intent(context, RedPavilionDetailActivity::class.java).apply {
                putExtra("title", title)
                putExtra("img", img)
                putExtra("content", content)
            })
        }
    }
}

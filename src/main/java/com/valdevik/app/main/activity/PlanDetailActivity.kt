/*
 * Shows a plan's title and content, read from the intent extras "title" and "content", with a back
 * button that closes the screen.
 */
package com.valdevik.app.main.activity

import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.activity_plan_detail.*

class PlanDetailActivity : BaseActivity() {
    // A missing extra becomes an empty string, so the text views never receive null.
    private   val title by lazy { intent.getStringExtra("title")?:"" }
    private   val content by lazy { intent.getStringExtra("content")?:"" }
    companion object{
    }
    override fun getContentView(): Int {
        return R.layout.activity_plan_detail
    }

    override fun initView() {
        StatusBarUtil.setPaddingSmart(this, root)
        tv_type_title.text = title;
        tv_content.text = content;
    }

    override fun setListener() {
        iv_back.setOnClickListener {
            finish()
        }
    }
}

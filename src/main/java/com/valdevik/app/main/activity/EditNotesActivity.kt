/*
 * Lets the user write a new learning note or edit an existing one, with an integer extra choosing
 * the mode: 1 means add and any other value means edit. The Launcher companion puts the mode, note
 * id, title and body into the intent, and lazy properties read them back on first use. initView
 * sets the labels and, in edit mode, pre-fills both fields. The confirm handler checks the fields,
 * then calls addNote or updateNote; each sends a request through launchNet and closes the screen
 * on success.
 */
package com.valdevik.app.main.activity

import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.MineApi
import com.valdevik.app.bean.EventNotesBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.extension.access
import com.valdevik.app.core.extension.launchNet
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.activity_edit_notes.*

class EditNotesActivity : BaseActivity() {
    // A missing extra falls back to 1, so an intent without a type opens the screen in add mode.
    private val type: Int by lazy {
        intent.getIntExtra("type", 1)
    }
    // This may be null; only updateNote reads it, and it substitutes an empty string there.
    private val notesId by lazy {
        intent.getStringExtra("notesId")
    }
    // A null extra becomes an empty string, as with body below, so setText in edit mode never
    // receives null.
    private val noteTitle: String by lazy {
        intent.getStringExtra("title") ?: ""
    }
    private val body: String by lazy {
        intent.getStringExtra("body") ?: ""
    }


    override fun getContentView()= R.layout.activity_edit_notes

    override fun initView() {
        StatusBarUtil.setPaddingSmart(activity, root)
        if (type==1){
            tv_type_title.text=getString(R.string.add_learning_notes)
            btConfirm.text=getString(R.string.add_learning_notes)
        }else{
            tv_type_title.text=getString(R.string.change_learning_notes)
            btConfirm.text=getString(R.string.change_learning_notes)
            etTitle.setText(noteTitle)
            etContent.setText(body)
        }
    }

    private val api: MineApi by lazy {
        RetrofitClient.getInstance().create(MineApi::class.java) }

    override fun setListener() {
        iv_back.setOnClickListener { finish() }
        btConfirm.setOnClickListener {
            // access returns null on empty input, which ends the handler before any request is
            // sent; the hint string is its only other argument.
            etTitle.text.toString().access("请输入标题") ?: return@setOnClickListener
            etContent.text.toString().access("请输入内容") ?: return@setOnClickListener
            // The requests read the fields again instead of reusing the values that access
            // checked.
            if (type==1) addNote() else updateNote()
        }
    }

    /**
     * 添加笔记
     */
    private fun addNote() {
        val result = api.addNotesAsync(title = etTitle.text.toString(), body = etContent.text.toString())
        // No scope is passed here, unlike updateNote; the loading dialog text also differs between
        // the two modes.
        launchNet(result, object : ToastDialogCallback<String>(dialog = dialog(getString(R.string.dialog_loading))) {
            override fun onSuccess(result: String) {
                ToastUtils.showShort("添加成功")
                finish()
            }
        })
    }
    /**
     * 修改笔记
     */
    private fun updateNote() {
        val result = api.updeteNotesAsync(notesId = notesId ?: "", title = etTitle.text.toString(), body = etContent.text.toString())
        launchNet(result,object: ToastDialogCallback<String>(dialog = dialog(getString(R.string.dialog_reset_loading))){
            override fun onSuccess(result: String) {
                ToastUtils.showShort(getString(R.string.change_success))
                // After a successful update, this posts the note id with the title and body just
                // saved, before the screen finishes; add mode posts no such event.
                Bus.send(EventNotesBean(notesId ?: "", etTitle.text.toString(), etContent.text.toString()))
                finish()
            }
        }, scope)
    }

    companion object Launcher {
        /**
         * notesId is always non-null here, while title and body may be null and are read back as
         * empty strings.
         */
        fun start(context: Context, type: Int, notesId: String, title: String?, body: String?) {
            val intent = Intent(context, EditNotesActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("notesId", notesId)
            intent.putExtra("title", title)
            intent.putExtra("body", body)
            context.startActivity(intent)
        }

    }



}

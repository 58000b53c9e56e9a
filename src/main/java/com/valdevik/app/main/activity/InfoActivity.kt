/*
 * Shows the user's profile and sends edits back. initData fetches the profile through UserApi,
 * then fills the text fields and checks one button in each radio pair. submitInfo reads the form
 * and sends it through updateUserInfoAsync. The identity and sex choices live in teacherType and
 * sex. The radio click handlers set them, and submitInfo sets them again from whichever buttons
 * are checked, so the values sent always match the form. A successful update shows a toast and
 * closes the screen.
 */
package com.valdevik.app.main.activity

import com.blankj.utilcode.util.ToastUtils
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.UserApi
import com.valdevik.app.bean.UserInfoBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.extension.access
import com.valdevik.app.core.extension.launchNet
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.activity_info.*
import org.json.JSONObject

/**
 * 个人信息
 */
class InfoActivity : BaseActivity() {
    private val api by lazy { RetrofitClient.getInstance().create(UserApi::class.java) }
    /**
     * Holds "0" for rb_xuesheng and "1" for rb_jiaozhigong, the same codes initData reads from
     * is_teacher; it stays empty until a choice is made.
     */
    private var teacherType=""
    /**
     * Holds the same literal text the server returns in data.sex, so initData and submitInfo use
     * identical values.
     */
    private var sex=""
    override fun getContentView(): Int {
        return R.layout.activity_info
    }

    override fun hasToolbar(): Boolean { return true }
    override fun initView() {
        setToolbar("个人信息",true)
    }

    override fun setListener() {
        rb_xuesheng.setOnClickListener {
            teacherType="0"
        }
        rb_jiaozhigong.setOnClickListener {
            teacherType="1"
        }
        rb_nan.setOnClickListener {
            sex="男"
        }
        rb_nv.setOnClickListener {
            sex="女"
        }

        tv_commit.setOnClickListener {
            submitInfo()
        }
    }

    override fun initData() {
        launchNet(api.selectUserInfoAsync(),object :ToastDialogCallback<UserInfoBean>(){
            override fun onSuccess(result: UserInfoBean) {
                var data=result.selectUserInfo
               tv_account.text=data.account
               tv_phone.text=data.phone
                tv_danwei.text=data.college_name
                et_yuanxi.setText(data.depart_ment)
                et_name.setText(data.user_name)
                et_email.setText(data.email)
                // Any is_teacher or sex value other than the two expected ones leaves that pair
                // unchecked, and submitInfo then stops with a prompt.
                if(data.`is_teacher`=="0"){
                    rb_xuesheng.isChecked=true
                }else if(data.`is_teacher`=="1"){
                    rb_jiaozhigong.isChecked=true
                }

                if(data.sex=="男"){
                    rb_nan.isChecked=true
                }else if(data.sex=="女"){
                    rb_nv.isChecked=true
                }
            }
        },scope)
    }

    /**
     * 提交信息
     */
    private fun submitInfo() {
        // Stops the submit when the department field is empty; access is relied on to
        // return null in that case, and the message string is its prompt.
        var ext_yuanxi=et_yuanxi.text.toString().access("请输入所在院系") ?: return
        var obj=  JSONObject()
        // Reading isChecked here covers buttons that initData checked: setting isChecked does not
        // fire the click listeners, so teacherType and sex would otherwise still be empty.
        if(rb_xuesheng.isChecked){
            teacherType="0"

        }else if (rb_jiaozhigong.isChecked){
            teacherType="1"

        }else{
            ToastUtils.showShort("请选择身份")
            return
        }
        if(rb_nan.isChecked){
            sex="男"

        }else if (rb_nv.isChecked){
            sex="女"

        }else{
            ToastUtils.showShort("请选择性别")
            return
        }
        obj.put("username",et_name.text.toString())
        obj.put("email",et_email.text.toString())
        obj.put("place",et_yuanxi.text.toString())
        obj.put("sex",sex)
        obj.put("isteacher",teacherType)
        // Arguments go in positionally as name, email, sex, type and department, so this order
        // must match the parameters of updateUserInfoAsync.
        launchNet(api.updateUserInfoAsync(et_name.text.toString(),et_email.text.toString(),sex,teacherType,et_yuanxi.text.toString())
                ,object : ToastDialogCallback<Any>(false, dialog("修改中")) {
            override fun onSuccess(result: Any) {
                ToastUtils.showShort("设置成功")
                finish()
            }
        }
            ,scope)

    }


}

/*
 * Shows a course's teacher: newInstance stores the course id in the arguments, initData requests
 * the teachers for it, and the success callback fills the name and introduction views from the
 * first entry.
 */
package com.valdevik.app.main.fragment

import android.annotation.SuppressLint
import androidx.core.os.bundleOf
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.VideoApi
import com.valdevik.app.bean.TeacherBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseFragment
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.empty
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.fragment_teacher_info.*

class TeacherInfoFragment : BaseFragment() {

    companion object {
        fun newInstance(courseId: String): TeacherInfoFragment {
            return TeacherInfoFragment().apply {
                arguments = bundleOf("courseId" to courseId)
            }
        }
    }

    private val courseId by lazy { arguments?.getString("courseId") ?: "" }
    private val api by lazy { RetrofitClient.getInstance().create(VideoApi::class.java) }


    override fun getLayoutId(): Int {
        return R.layout.fragment_teacher_info
    }

    override fun initView() {

    }

    override fun initData() {
        launchNet(
            api.teacherInfoAsync(courseId),
            object : ToastDialogCallback<List<TeacherBean>>() {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(data: List<TeacherBean>) {
                    // On an empty list the views keep their layout text, and any teachers after
                    // data[0] are ignored.
                    if (data.isEmpty()) return
                    val teacherBean = data[0]

                    tv_tch_name.text = teacherBean.speaker_name
                    // A null introduction becomes an empty string before the empty extension and
                    // its fixed text are applied, and a leading tab indents the paragraph.
                    tv_grjj.text = "\t${((teacherBean.speaker_introdufirst ?: "").empty("暂无信息"))}"
                }
            }, scope
        )
    }
}

/*
 * Shows the user's profile and lets them edit it. A sticky UserInfoBean delivered over EventBus
 * fills the avatar, name, gender and description views. Tapping the avatar opens a single-image
 * gallery picker; the picked file is uploaded with RequestTools.upImageFile, the first returned
 * URL is shown at once, and that URL is then sent to updateUserAvatar, whose result is reposted as
 * a sticky event. Tapping the name, gender or description opens its own editor screen, passing the
 * current text as an extra.
 */
package com.example.laidianapp.activity

import android.os.Bundle
import android.content.Intent
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.example.laidianapp.R
import com.example.laidianapp.bean.UserInfoBean
import com.example.laidianapp.ext.util.GlideEngine
import com.example.laidianapp.ext.util.Util
import com.example.laidianapp.network.RequestTools
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.zm.basejava.BaseAutoActivity
import io.reactivex.functions.Consumer
import java.io.File
import kotlinx.android.synthetic.main.activity_user_data.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserDataActivity : BaseAutoActivity() {
    override fun initData(savedInstanceState: Bundle?) {
        tvTitle.text="个人资料"
        ivHead.setOnClickListener {
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .minSelectNum(1)
                .maxSelectNum(1)
                .forResult(object : OnResultCallbackListener<LocalMedia?> {
                    override fun onResult(result: List<LocalMedia?>?) {
                        if(result==null) throw NullPointerException()
                        if(result.isNotEmpty()){
                            val localMedia: LocalMedia? =result[0]
                            // Prefers realPath and falls back to path when realPath is null. If
                            // both give null or empty text, the pick is reported as failed and
                            // nothing is uploaded.
                            var realPath: String?
                            realPath = localMedia!!.realPath
                            if (realPath == null) realPath = localMedia.path
                            if (TextUtils.isEmpty(realPath)) {
                                showToast("(选取图片失败)")
                                return
                            }
                            RequestTools
                                .upImageFile(File(realPath!!))
                                .subscribe(Consumer { bean ->
                                    if(bean.code==0){
                                        //头像更新
                                        Glide.with(this@UserDataActivity).load(bean.data[0]).apply(
                                            Util.getOptions()).into(ivHead)
                                        // The avatar view is updated before the server record
                                        // changes, so it shows the new picture even if
                                        // updateUserAvatar later fails.
                                        upAvater(bean.data[0])
                                    }else{
                                        showToast(bean.message)
                                    }

                                }, Consumer { throwable -> showToast(throwable.message)  })
                        }
                    }

                    override fun onCancel() {}
                })
        }
        tvName.setOnClickListener {
            val intent= Intent(this,NameActivity::class.java)
            // Each editor gets the text currently displayed under its own key (name, gender,
            // desc), which is whatever this screen last rendered.
            intent.putExtra("name",tvName.text.toString())
            startActivity(intent)
        }
        tvGender.setOnClickListener {
            val intent= Intent(this,GenderActivity::class.java)
            intent.putExtra("gender",tvGender.text.toString())
            startActivity(intent)
        }
        tvDesc.setOnClickListener {
            val intent= Intent(this,DescActivity::class.java)
            intent.putExtra("desc",tvDesc.text.toString())
            startActivity(intent)
        }
    }

    /**
     * Because delivery is sticky, the latest UserInfoBean posted before this activity registered
     * is still delivered on registration. ThreadMode.MAIN runs it on the main thread, which it
     * needs because it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
     fun userData(user: UserInfoBean) {
        Glide.with(this).load(user.avatar).apply(Util.getOptions()).into(ivHead)
        tvName.text=user.name
        // Only gender 0 maps to 女; every other value, including unexpected ones, shows 男.
        tvGender.text= if(user.gender==0){
            "女"
        }else{
            "男"
        }
        tvDesc.text=user.desc
    }
    //修改头像
    fun upAvater(url:String){
        RequestTools.getService().updateUserAvatar(url).subscribe(
            Consumer { bean ->
                if(bean.code==0){
                    showToast("图片更新成功")
                    // Posting as sticky keeps bean.data as the latest event of its type, so
                    // subscribers that register later still receive it.
                    EventBus.getDefault().postSticky(bean.data)
                }else{
                    showToast(bean.message)
                }
            }, Consumer { throwable -> showToast(throwable.message) }
        )
    }
    /**
     * The userData handler only fires while the activity is registered with EventBus; this hook
     * returns true for that.
     */
    override fun isRegisterEventBus(): Boolean =true
    override fun getLayoutId(): Int =R.layout.activity_user_data

}

/*
 * Collects a cropped avatar and a team name, then submits both to create a team. The avatar row
 * opens the photo picker with code 101 and the name row opens the name editor with code 100.
 * onActivityResult stores each result and calls updateSubmitEnabled, which turns on the create
 * button only when both are set. A successful create posts team events and closes the host
 * activity.
 */
package com.garlanex.app.team.create

import android.app.Activity
import android.content.Intent
import android.graphics.RectF
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.common.base.net.ResponseObserver
import com.common.base.utils.RxSchedulers
import com.garlanex.app.util.remind.ToastUtil
import com.garlanex.app.R
import com.garlanex.app.event.TeamInfoEvent
import com.garlanex.app.event.TeamListRefreshEvent
import com.garlanex.app.postereditor.editor.base.EditorHelper
import com.garlanex.app.postereditor.ui.activity.PhotoSelectActivity
import com.garlanex.core.EventBus as AppBus
import com.garlanex.core.base.BaseFragment
import com.garlanex.user.data.team.TeamInfoModel
import com.garlanex.user.data.user.DefaultUserRepo
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.team_create_team_fragment.*

class CreateTeamFragment : BaseFragment(R.layout.team_create_team_fragment, false) {

    // Set in onSubscribe of the create request and disposed in onDestroyView, so callbacks stop
    // once the view is gone.
    private var subscription: Disposable? = null
    // Crop URL built from the picker result; it stays null until a photo is chosen, which keeps
    // the create button disabled.
    private var avatarUrl: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RelativeLayout>(R.id.rl_avatar).setOnClickListener {
            val intent = Intent(context, PhotoSelectActivity::class.java)
            val extras = Intent()
            // The picker's crop options travel as a nested Intent under crop-intent; here that is
            // only a cropRatio of 1f.
            extras.putExtra("cropRatio", 1f)
            intent.putExtra("crop-intent", extras)
            startActivityForResult(intent, 101)
        }
        view.findViewById<RelativeLayout>(R.id.rl_name).setOnClickListener {
            context?.apply {
                // Started through the host activity's context, so the code 100 result comes back
                // through CreateTeamActivity's forwarding.
                EditTeamNameActivity.start(this, tv_name.text.toString(), 100)
            }

        }
        // Disabled until updateSubmitEnabled finds a non-blank name and an avatar URL, which is
        // what keeps avatarUrl!! below from being null when tapped.
        tv_create_team.isEnabled = false
        tv_create_team.setOnClickListener {
            DefaultUserRepo.getInstance()
                .createTeam(avatarUrl!!, tv_name.text.toString())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(object :ResponseObserver<TeamInfoModel>(){
                    override fun onNext(t: TeamInfoModel) {
                        // One event carries the new team's info and the other asks team lists to
                        // refresh; the screen closes after both are posted.
                        AppBus.CoreEventBus.getInstance().post(TeamInfoEvent(t.teamInfo))
                        AppBus.CoreEventBus.getInstance().post(TeamListRefreshEvent())
                        activity?.apply {
                            this.finish()
                        }
                    }

                    override fun onFailure(e: Throwable?) {
                       context?.apply {
                           ToastUtil.show(this,"团队创建失败")
                       }
                    }

                    override fun onSubscribe(d: Disposable) {
                        subscription = d
                    }

                })

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                data?.let {
                    val name = it.getStringExtra(EditTeamNameActivity.EXTRA_NAME)
                    tv_name.text = name
                    // An empty or missing name clears the text and brings back the placeholder
                    // hint; a non-empty name hides it.
                    if(tv_name.text.toString().isNotEmpty()){
                        tv_name.hint = ""
                    }else{
                        tv_name.hint = "未填写"
                    }
                    updateSubmitEnabled()
                }
            } else if (requestCode == 101) {
                data?.let {
                    // Missing rects fall back to an empty RectF and missing sizes to 0, so the
                    // transform still runs, on zeros.
                    val imgRectF = (it.getParcelableExtra<RectF>("imageRect") ?: RectF())
                    val cropRectF = (it.getParcelableExtra<RectF>("cropRect") ?: RectF())
                    val remotePath = it.getStringExtra("remote_path")
                    val width = it.getIntExtra("imageWidth", 0)
                    val height = it.getIntExtra("imageHeight", 0)

                    // The image's width and height, the crop rect's size and the image rect's
                    // position and size go in. The resulting rect's left, top, width and height
                    // become x, y, w and h, each cut down by toInt. For example, a left of 12.8
                    // and a width of 300.4 give x_12 and w_300.
                    val r = EditorHelper.computeRectTransform(
                        width.toFloat(),
                        height.toFloat(),
                        cropRectF.width(),
                        cropRectF.height(),
                        imgRectF.left,
                        imgRectF.top,
                        imgRectF.width(),
                        imgRectF.height()
                    )
                    // Let the OSS image service crop the uploaded picture to the selected area
                    val croppedUrl =
                        "$remotePath?x-oss-process=image/crop,x_${r.left.toInt()},y_${r.top.toInt()},w_${r.width().toInt()},h_${r.height().toInt()}"
                    avatarUrl = croppedUrl
                    updateSubmitEnabled()
                    // Glide.with(this) ties the load to the fragment's lifecycle, and the same
                    // default drawable is used as both the placeholder and the error image.
                    Glide.with(this).load(avatarUrl).placeholder(R.drawable.ic_login_default).error(R.drawable.ic_login_default)
                        .into(iv_avatar)

                }
            }
        }
    }

    override fun onDestroyView() {
        // Disposing before super stops a create request that is still running from later finishing
        // the activity or showing a toast.
        subscription?.dispose()
        super.onDestroyView()
    }

    private fun updateSubmitEnabled() {
        val name = tv_name.text.toString()
        // isBlank rejects a name of only spaces, which the name editor itself lets through.
        tv_create_team.isEnabled = !name.isBlank() && !avatarUrl.isNullOrEmpty()
    }


}

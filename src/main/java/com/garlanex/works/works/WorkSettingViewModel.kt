/*
 * Builds the ordered list of action rows for one work's settings screen and holds the current
 * project as observable state. buildSettingItems always starts with an edit row. Local helper
 * functions then append further rows in an order chosen by the type string. Each row carries an
 * icon, a title, optional content text, a switch flag, a log key, the work id and an instance id
 * from LogIdProvider for that key. The builder never reads or writes currentProject, and each call
 * returns a new list.
 */
package com.garlanex.works.works

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.common.base.LogIdProvider
import com.common.base.template.bean.MyProjectModel
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.works.R

class WorkSettingViewModel : ViewModel() {
    /**
     * Starts with a null value, so observers receive null until a project is set.
     */
    private val currentProject = MutableLiveData<MyProjectModel>(null)

    /**
     * Hands out the mutable holder itself, so callers can both set values on it and observe it.
     */
    fun getCurrentProject(): MutableLiveData<MyProjectModel> {
        return currentProject;
    }

    /**
     * One row of the settings list. object_type is the log key, object_id is the work id, and
     * object_inst_id is the instance id that LogIdProvider returns for that key.
     */
    data class WorkSettingItem(
        var drawableId: Int = 0,
        var title: String = "",
        var content: String = "",
        var showSwitch: Boolean = false,
        var object_type: String = "",
        var object_id: String = "",
        var object_inst_id: String = ""
    ) {
        /**
         * Read-only getters mirror the var fields one-to-one and add no logic.
         */
        val drawableResId: Int get() = drawableId
        val titleText: String get() = title
        val contentText: String get() = content
        val isShowSwitch: Boolean get() = showSwitch

        fun getObjectTypeText(): String = object_type

        fun getObjectInstIdText(): String = object_inst_id
    }

    /**
     * The first row is always the edit row, whose content formats model.updateTime into
     * works_setting_modify. A type outside the four handled below returns only that one row. For
     * example, an online "poster" for a user with at least one vip gives edit, share, copy, team
     * and delete, which is five rows.
     */
    fun buildSettingItems(
        context: Context,
        type: String,
        model: MyProjectModel
    ): MutableList<WorkSettingItem> {
        val list = mutableListOf<WorkSettingItem>()
        list.add(
            WorkSettingItem(
                R.drawable.works_ic_work_setting_edit,
                context.getString(R.string.works_edit),
                context.getString(R.string.works_setting_modify, model.updateTime),
                false, "mywrok_edit_btn",model.workId,  LogIdProvider.instance.getInstanceId("mywrok_edit_btn")
            )
        )

        // The local helpers capture list, context and model. Each call appends exactly one row at
        // the end, so the order of calls is the order of rows on screen.
        fun addShareItem() {
            list.add(
                    WorkSettingItem(
                            R.drawable.works_ic_work_setting_share,
                            context.getString(R.string.works_download_share),
                            "",
                            false, "mywork_tosharedownload_btn",model.workId,  LogIdProvider.instance.getInstanceId("mywork_tosharedownload_btn")
                    )
            )

        }

        fun addAdItem() {
            list.add(
                    WorkSettingItem(
                            R.drawable.works_ic_work_setting_ad,
                            context.getString(R.string.works_undo_mark),
                            "",
                            false, "mywork_unlogo_btn",model.workId,  LogIdProvider.instance.getInstanceId("mywork_unlogo_btn")
                    )
            )

        }

        fun addCopyItem() {
            list.add(
                    WorkSettingItem(
                            R.drawable.works_ic_work_setting_copy,
                            context.getString(R.string.works_copy),
                            "",
                            false, "mywork_copy_btn",model.workId,  LogIdProvider.instance.getInstanceId("mywork_copy_btn")
                    )
            )
        }

        fun addTeamItem() {
            list.add(
                    WorkSettingItem(
                            R.drawable.works_ic_work_setting_team,
                            context.getString(R.string.works_set_make_template),
                            "",
                            false, "mywork_team_btn",model.workId,  LogIdProvider.instance.getInstanceId("mywork_team_btn")
                    )
            )
        }

        // addLogOnItem and addLogOffItem are the only rows with showSwitch true. addLogOnItem is
        // called when the model is not online, and addLogOffItem when it is.
        fun addLogOnItem() {
            list.add(
                    WorkSettingItem(
                            R.drawable.works_ic_work_setting_down_line,
                            context.getString(R.string.works_down_line),
                            context.getString(R.string.works_aldown_line),
                            true, "mywork_logon_btn",model.workId,  LogIdProvider.instance.getInstanceId("mywork_logon_btn")
                    )
            )
        }

        fun addLogOffItem() {
            list.add(
                    WorkSettingItem(
                            R.drawable.works_ic_work_setting_up_line,
                            context.getString(R.string.works_up_line),
                            context.getString(R.string.works_alup_line),
                            true, "mywork_logoff_btn",model.workId,  LogIdProvider.instance.getInstanceId("mywork_logoff_btn")
                    )
            )
        }

        fun addDeleteItem() {
            list.add(
                    WorkSettingItem(
                            R.drawable.works_ic_work_setting_delete,
                            context.getString(R.string.works_delete),
                            "",
                            false, "mywork_delete_btn",model.workId,  LogIdProvider.instance.getInstanceId("mywork_delete_btn")
                    )
            )
        }



        // The matching is on exact strings. "maka" takes the first inner branch, and "video",
        // "new_video" and "poster" take the second one.
        when (type) {
            "maka", "video", "new_video", "poster" -> {
                if (type == "maka") {
                    //判断当前是否有vip会员
                    val isVip =
                        !(DefaultUserRepo.getInstance().userVips.isEmpty() || DefaultUserRepo.getInstance().highestUserVip.let { currentVip -> currentVip?.alias != "super" && currentVip?.alias != "multi_super" && currentVip?.alias != "busi" })
                    // The maka share row is built inline with the works_share title rather than
                    // through addShareItem, which uses works_download_share. Its log key is the
                    // same one that addShareItem uses.
                    list.add(
                        WorkSettingItem(
                            R.drawable.works_ic_work_setting_share,
                            context.getString(R.string.works_share),
                            "",
                            false, "mywork_tosharedownload_btn",model.workId,  LogIdProvider.instance.getInstanceId("mywork_tosharedownload_btn")
                        )
                    )
                    list.add(
                        WorkSettingItem(
                            R.drawable.works_ic_work_setting_copy,
                            context.getString(R.string.works_copy),
                            "",
                            false, "mywork_copy_btn",model.workId,  LogIdProvider.instance.getInstanceId("mywork_copy_btn")
                        )
                    )
                    //如果数据页地址有，则添加数据页
                    if (!model.data_visible_url.isNullOrEmpty()) {
                        // Each optional row depends on a different URL, so a maka work can show
                        // none, some or all three of the data, form and order rows. They always
                        // come after copy and before the switch.
                        list.add(
                            WorkSettingItem(
                                R.drawable.works_ic_work_setting_data,
                                context.getString(R.string.works_data),
                                "",
                                false, "to_works_data_view_from_detail_btn",model.workId,  LogIdProvider.instance.getInstanceId("to_works_data_view_from_detail_btn")
                            )
                        )
                    }
                    //如果表单地址有，则添加表单
                    if (!model.form_collect_url.isNullOrEmpty()) {
                        list.add(
                            WorkSettingItem(
                                R.drawable.works_ic_work_setting_billlist,
                                context.getString(R.string.works_billlist),
                                "",
                                false, "to_form_data_from_detail_btn",model.workId,  LogIdProvider.instance.getInstanceId("to_form_data_from_detail_btn")
                            )
                        )
                    }

                    //如果订单地址有，则添加订单数据
                    if (!model.order_url.isNullOrEmpty()) {
                        list.add(
                            WorkSettingItem(
                                R.drawable.works_ic_work_setting_order,
                                context.getString(R.string.works_order_manager),
                                "",
                                false, "tp_order_data_from_detail_btn",model.workId,  LogIdProvider.instance.getInstanceId("tp_order_data_from_detail_btn")
                            )
                        )
                    }

                    // For maka, the online switch row and then the delete row always close the
                    // list. This happens after any optional URL rows.
                    if (!model.isOnline) {
                        addLogOnItem()
                    } else {
                        addLogOffItem()
                    }
                    addDeleteItem()

                } else if (type=="video" || type=="new_video"|| type=="poster"){
                    // For video, new_video and poster, the order is share, then the optional ad
                    // row, then copy, team, the switch row where it applies, and delete.
                    addShareItem()
                    // The ad-removal row is added only when the user has no vip entries at all.
                    // The vip level is not checked here.
                    if (DefaultUserRepo.getInstance().userVips.isEmpty()) {
                        addAdItem()
                    }
                    addCopyItem()
                    addTeamItem()
                    // posters have no online/offline switch
                    if (type != "poster") {
                        if (!model.isOnline) {
                            addLogOnItem()
                        } else {
                            addLogOffItem()
                        }
                    }
                    // Delete is the last row for all three non-maka types, including poster, which
                    // has no switch row before it.
                    addDeleteItem()
                }


            }
            else -> {
            }
        }
        // The caller receives this list directly, and nothing else keeps a reference to it.
        return list
    }
}

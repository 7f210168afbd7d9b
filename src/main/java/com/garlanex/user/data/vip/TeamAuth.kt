package com.garlanex.user.data.vip

import com.google.gson.annotations.SerializedName

/** What the user may do with the team's own templates; nothing unless the server grants it. */
data class TeamAuth(
    @SerializedName(value = "diy_template_edit", alternate = ["diyTemplateEdit"]) val diyTemplateEdit: Boolean = false,
    @SerializedName(value = "diy_template_delete", alternate = ["diyTemplateDelete"]) val diyTemplateDelete: Boolean = false,
    @SerializedName(value = "set_as_team_template", alternate = ["setAsTeamTemplate"]) val setAsTeamTemplate: Boolean = false
)

package com.garlanex.app.team.member.add

/** What [AddMemberPresenter] hands to the add-member page. */
interface AddMemberView {
    /** The team's invitation link, to share, show as a QR code or copy. */
    fun showInviteLink(link: String)

    /** No invitation link could be had. */
    fun showNoInviteLink()
}

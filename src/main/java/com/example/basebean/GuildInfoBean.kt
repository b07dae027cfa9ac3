/*
 * Process-wide holder of the current user's organize record: updateOrganizeUserType replaces the
 * stored OrganizeUserTypeBean, and every getter and role check reads that one field. Before any
 * bean is stored, the ids read as empty strings and the user type as 0.
 */
package com.example.basebean

import com.example.basebean.bean.OrganizeUserTypeBean

object GuildInfoBean {
    private var organizeUserType: OrganizeUserTypeBean? = null
    
    fun getGroupId(): String {
        return organizeUserType?.group_id ?: ""
    }
    
    fun getOrganizeId(): String {
        return organizeUserType?.organize_id ?: ""
    }
    
    fun getUserType(): Int {
        return organizeUserType?.organize_user_type ?: 0
    }
    
    fun getOrganizeUserType(): OrganizeUserTypeBean? {
        return organizeUserType
    }

    fun updateOrganizeUserType(bean: OrganizeUserTypeBean) {
        organizeUserType = bean
    }
    
    fun isManager(): Boolean {
        return getUserType() == UserType.GuildManager.getType()
    }
    
    fun isGuildPresident(): Boolean {
        return getUserType() == UserType.GuildPresident.getType()
    }
    
    fun isGuildMember(): Boolean {
        return getUserType() == UserType.GuildMember.getType()
    }
    
    fun isNormal(): Boolean {
        return getUserType() == UserType.Normal.getType()
    }
    
    /**
     * Takes any type number, not only the stored one; just the manager and president types get a
     * label, and all others map to an empty string.
     */
    fun getUserTypeName(type: Int): String {
        return when(type) {
            UserType.GuildManager.getType() -> "管理员"
            UserType.GuildPresident.getType() -> "会长"
            else -> ""
        }
    }
}

package com.galmeto.base.helper

import com.example.basebean.GuildInfoBean

/** The user's guild role, kept by GuildInfoBean. */
typealias GuildInfoManager = GuildInfoBean

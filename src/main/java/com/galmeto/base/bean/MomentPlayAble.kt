package com.galmeto.base.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.example.basebean.bean.PlayAble

/**
 * A row of the video list with ads: a video or an ad.
 */
interface MomentPlayAble : PlayAble, MultiItemEntity

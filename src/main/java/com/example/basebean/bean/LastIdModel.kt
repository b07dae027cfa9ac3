package com.example.basebean.bean

/**
 * A page of the video feed; [last_id] is "-1" on the last page.
 */
class LastIdModel(val list: List<MomentVideo>, val last_id: String)

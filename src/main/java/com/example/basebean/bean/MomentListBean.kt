package com.example.basebean.bean

/**
 * A page of moments; [last_id] is "-1" on the last page. [is_fake] is 0 when the authors are real
 * users whose home pages open.
 */
class MomentListBean(val list: List<MomentModel>, val last_id: String, val is_fake: Int)

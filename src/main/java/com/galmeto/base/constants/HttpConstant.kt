package com.galmeto.base.constants

/** The code of a successful server answer. */
const val CODE_OK = 200

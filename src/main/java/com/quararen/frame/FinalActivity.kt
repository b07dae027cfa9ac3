package com.quararen.frame

import androidx.appcompat.app.AppCompatActivity

/**
 * The root of the app's activities.
 */
open class FinalActivity : AppCompatActivity()

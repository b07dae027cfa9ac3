package com.talbevia.live.activity.main

import android.app.Application
import android.os.Bundle
import com.quararen.frame.mvvm.architecture.BaseViewModel

/**
 * The main screen's view model, shared by the screens it hosts.
 */
class MainViewModel(application: Application, data: Bundle?) : BaseViewModel(application, data)

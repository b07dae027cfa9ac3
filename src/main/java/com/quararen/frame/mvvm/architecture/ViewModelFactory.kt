/*
 * Builds view models by reflection and works out which view model class a screen wants from its
 * generic superclass. create first tries an (Application, Bundle) constructor, then falls back to
 * (Application) alone, so a screen's extras reach only view models that accept them.
 */
package com.quararen.frame.mvvm.architecture

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.lang.reflect.ParameterizedType

/**
 * Makes a screen's view model with the Application and, where its constructor takes them, the
 * screen's extras.
 */
class ViewModelFactory(private val application: Application, private val extras: Bundle?) :
    ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T = try {
        modelClass.getConstructor(Application::class.java, Bundle::class.java).newInstance(application, extras)
    } catch (e: NoSuchMethodException) {
        modelClass.getConstructor(Application::class.java).newInstance(application)
    }

    companion object {
        /** The view model class that [screen] or one of its base classes names as type argument. */
        @JvmStatic
        fun <VM : ViewModel> modelClassOf(screen: Class<*>): Class<VM> {
            var type = screen.genericSuperclass
            while (true) {
                // Only the first type argument of each superclass is checked.
                val arg = (type as? ParameterizedType)?.actualTypeArguments?.get(0)
                @Suppress("UNCHECKED_CAST")
                if (arg is Class<*> && ViewModel::class.java.isAssignableFrom(arg)) return arg as Class<VM>
                // For Screen : Other, where Other : BaseActivity<DynamicVm>, Screen's superclass
                // Other has no type arguments, so the walk moves on to Other's own superclass and
                // finds DynamicVm there.
                type = ((type as? ParameterizedType)?.rawType as? Class<*> ?: type as Class<*>).genericSuperclass
            }
        }
    }
}

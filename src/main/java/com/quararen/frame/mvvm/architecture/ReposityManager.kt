/*
 * A process-wide registry that builds each repository class once by reflection and returns that
 * same object on every later request.
 */
package com.quararen.frame.mvvm.architecture

/**
 * Keeps one instance of each repository class.
 */
class ReposityManager private constructor() {

    private val repositories = HashMap<Class<*>, Any>()

    @Suppress("UNCHECKED_CAST")
    fun <T> getRepository(clazz: Class<T>): T = synchronized(repositories) {
        // Locking the map stops two threads that ask at once from building two instances; each
        // class needs a no-argument constructor.
        repositories.getOrPut(clazz) { clazz.getDeclaredConstructor().newInstance() as Any } as T
    }

    companion object {
        private val instance = ReposityManager()

        @JvmStatic
        fun getInstance(): ReposityManager = instance
    }
}

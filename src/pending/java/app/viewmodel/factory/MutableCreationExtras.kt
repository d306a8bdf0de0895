/*
 * CreationExtras that starts with a copy of initialExtras' entries (none by default) and looks
 * values up by key in its own map.
 */
package app.viewmodel.factory

import androidx.lifecycle.viewmodel.CreationExtras

class MutableCreationExtras(initialExtras: CreationExtras = CreationExtras.Empty): CreationExtras() {

    init {
        extras.putAll(
            initialExtras.extras
        )
    }

    override fun <T> get(key: Key<T>): T? {
        @Suppress("UNCHECKED_CAST")
        return extras[key] as T?
    }
}

package app.viewmodel.factory

/**
 * CreationExtras that can be written to, copying in the given extras so it starts with them (by
 * default it starts empty). CreationExtras can only be extended inside the lifecycle library, so
 * this is the library's own MutableCreationExtras, which does exactly that.
 */
typealias MutableCreationExtras = androidx.lifecycle.viewmodel.MutableCreationExtras

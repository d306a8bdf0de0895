package cards

/**
 * Holds the service binder that a NetworkChangeReceiver of kind 0 reaches when the Google Play
 * services package changes.
 */
class CardViewHolder(var binder: Any?)

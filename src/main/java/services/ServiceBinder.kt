package services

/**
 * The binder type a NetworkChangeReceiver of kind 0 casts its holder's binder to.
 */
interface ServiceBinder

package faq

/**
 * What a help screen does for the links inside FAQ answers: the help video, and the app's store
 * listings (iOS and Android).
 */
interface FaqActions {
    fun openVideo()
    fun openAppStore()
    fun openPlayStore()
}

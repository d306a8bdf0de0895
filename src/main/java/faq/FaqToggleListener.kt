package faq

/**
 * Told when the user opens or closes an FAQ answer.
 */
interface FaqToggleListener {
    fun onFaqToggled()
}

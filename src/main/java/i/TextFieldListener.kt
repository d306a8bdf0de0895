package i

/**
 * Listens to a custom text field: the text was cleared, or the field was reset.
 */
interface TextFieldListener {
    fun onCleared()

    fun onReset()
}

package snackbar

/**
 * Holds a bar's state (0: hidden).
 */
interface SnackbarController {
    fun updateState(state: Int)
}

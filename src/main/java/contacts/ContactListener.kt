package contacts

/** A screen listing saved recipients; the contact list reports the row the user picked. */
interface ContactListener {
    fun onContactSelected(position: Int)
}

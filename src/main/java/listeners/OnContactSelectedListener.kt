package listeners

/** A screen listing earlier recipients; the list reports the row the user picked. */
interface OnContactSelectedListener : contacts.ContactListener

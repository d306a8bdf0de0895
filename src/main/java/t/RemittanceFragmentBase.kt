package t

/**
 * A remittance screen that lists the user's saved wallet recipients; the contact list reports the
 * row the user picked.
 */
interface RemittanceFragmentBase : contacts.ContactListener

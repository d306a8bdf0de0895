/*
 * Two constants that tell a ticket for oneself from a ticket for others.
 */
package android.gozayaan.hometown.data.models.local;

public enum TicketOwner {
    FOR_OWN,
    FOR_OTHERS
}

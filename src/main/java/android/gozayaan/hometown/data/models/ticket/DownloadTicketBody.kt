/*
 * Request body naming the ticket to download; id stays null unless given.
 */
package android.gozayaan.hometown.data.models.ticket

data class DownloadTicketBody(
    val id: String? = null
)

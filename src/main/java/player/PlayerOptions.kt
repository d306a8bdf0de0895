/*
 * Wraps a JSONObject of player options whose toString prints it as JSON. DEFAULT is built once,
 * holding a single "controls" entry.
 */
package player

import json.JsonObjectBuilder
import org.json.JSONObject

class PlayerOptions(val playerOptions: JSONObject) {

    override fun toString(): String = playerOptions.toString()

    companion object {
        @JvmField
        val DEFAULT = PlayerOptions(
            JsonObjectBuilder(9).apply {
                put(1, "controls")
            }.json as JSONObject
        )
    }
}

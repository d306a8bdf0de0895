package json

import org.json.JSONObject

/**
 * Builds a JSONObject that starts from the defaults of its kind; 9 is the embedded YouTube
 * player's options (the IFrame player parameters), which [player.PlayerOptions] wraps.
 */
class JsonObjectBuilder(kind: Int) {
    val json = JSONObject()

    init {
        when (kind) {
            9 -> {
                put(0, "autoplay")
                put(0, "controls")
                put(1, "enablejsapi")
                put(0, "fs")
                json.put("origin", "https://www.youtube.com")
                put(0, "rel")
                put(0, "showinfo")
                put(3, "iv_load_policy")
                put(1, "modestbranding")
                put(0, "cc_load_policy")
            }
        }
    }

    /** Sets an int option; a later put of the same key replaces the default. */
    fun put(value: Int, key: String) {
        json.put(key, value)
    }
}

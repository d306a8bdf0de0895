package backend

import com.google.gson.JsonParser

/** Test hook: replaces one of the backend's data files (as the named JSON) for this instance. */
fun Backend.useData(name: String, json: String) {
    dataCache[name] = JsonParser.parseString(json).asJsonObject
}

package codec

/**
 * A fetched HTTP response: its status code and body (null when the server sent none); kind 14
 * is a settings request's response.
 */
class ResponseTranscoder(val code: Int, val body: String?, val kind: Int)

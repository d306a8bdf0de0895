package app.uxcam.task

import androidx.lifecycle.Observer

/**
 * Passes the recording on/off flag to its listener.
 */
class RecordingSession(val listener: Observer<Boolean>)

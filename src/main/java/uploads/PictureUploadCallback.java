package uploads;

/**
 * Marks StartupCallbacks as usable where an upload callback is expected; which of its callbacks
 * served the upload is not known from its callers, so this declares none.
 */
public interface PictureUploadCallback {
}

/*
 * Single-method callback that receives one String value.
 */
package app.compat;

public interface StringCallback {
    void onValue(String value);
}

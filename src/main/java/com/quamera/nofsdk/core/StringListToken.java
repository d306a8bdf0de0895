/*
 * Gson type token for List<String>, used to parse the TLV JSON array.
 */
package com.quamera.nofsdk.core;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class StringListToken extends TypeToken<List<String>> {
}

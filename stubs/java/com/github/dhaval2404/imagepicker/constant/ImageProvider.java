// Stand-in for dhaval2404's ImagePicker (com.github.dhaval2404:imagepicker 2.x, not served by any
// registry here): where ImagePickerActivity takes the picture from.
package com.github.dhaval2404.imagepicker.constant;

public enum ImageProvider {
    GALLERY,
    CAMERA,
    BOTH
}

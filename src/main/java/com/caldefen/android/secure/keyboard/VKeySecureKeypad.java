package com.caldefen.android.secure.keyboard;

/**
 * The resources of the guard's secure keypad, set by the app that bundles it: keyboard layouts
 * (xml ids) and the secure edit text's styleable with its attribute indexes.
 */
public final class VKeySecureKeypad {

    public static int VKSecureKeyboardLayout;
    public static int[] VKSecureEditTextAttrs;
    public static int VKSecureEditTextInDialogIdx;
    public static int VKSecureEditTextRandomizedIdx;
    public static int qwertyLayout;
    public static int qwertyCapsLayout;
    public static int numbersSymbolsLayout;
    public static int numbersSymbolsLayout2;
    public static int numbersLayout;
    public static int numbersLayoutHorizontal;

    private VKeySecureKeypad() {
    }
}

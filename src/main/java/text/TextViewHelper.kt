package text

import android.widget.TextView

/**
 * Holds the text view a tag-13 CallbackAdapter works on.
 */
class TextViewHelper(val view: TextView)

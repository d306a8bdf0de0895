// Stand-in for kizitonwose CalendarView 1.x (com.kizitonwose.calendarview, JitPack only, not served
// here): holds the views of a day cell or a month header/footer.
package com.kizitonwose.calendarview.ui

import android.view.View

open class ViewContainer(val view: View)

package android.gozayaan.hometown.views.fragments.pax_forms

import android.gozayaan.hometown.R
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import viewbinding.FormBinding2
import views.ViewFinder

/*
 * A flight card (layout_review_flight_card) of the flight review and of the incomplete ticket
 * review, held in FormBinding2's first constructor: two images, then twelve texts in parameter
 * order. These names read the fields back.
 */
internal val FormBinding2.carrierLogo get() = badgeView as ImageView
internal val FormBinding2.layoverIcon get() = checkView as ImageView
internal val FormBinding2.journeyDate get() = titleView
internal val FormBinding2.departureTime get() = subtitleView
internal val FormBinding2.arrivalTime get() = detailView
internal val FormBinding2.stops get() = valueView
internal val FormBinding2.layoverAirport get() = icon as AppCompatTextView
internal val FormBinding2.layoverLabel get() = image as AppCompatTextView
internal val FormBinding2.layoverDuration get() = firstRadio
internal val FormBinding2.carrierName get() = secondRadio
internal val FormBinding2.flightNumber get() = thirdRadio
internal val FormBinding2.origin get() = radioGroup as AppCompatTextView
internal val FormBinding2.destination get() = topDivider as AppCompatTextView
internal val FormBinding2.cabinClass get() = bottomDivider as AppCompatTextView

/** Binds an included layout_review_flight_card; a missing view throws with its resource name. */
internal fun bindReviewFlightCard(card: ConstraintLayout): FormBinding2 {
    fun <T : android.view.View> find(id: Int): T = ViewFinder.findChildViewById<T>(card, id)
        ?: throw NullPointerException("Missing required view with ID: " + card.resources.getResourceName(id))
    return FormBinding2(
        card, find<ImageView>(R.id.carrierLogo), find<ImageView>(R.id.layoverIcon),
        find<AppCompatTextView>(R.id.journeyDate), find<AppCompatTextView>(R.id.departureTime),
        find<AppCompatTextView>(R.id.arrivalTime), find<AppCompatTextView>(R.id.stopsText),
        find<AppCompatTextView>(R.id.layoverAirport), find<AppCompatTextView>(R.id.layoverLabel),
        find<AppCompatTextView>(R.id.layoverDuration), find<AppCompatTextView>(R.id.carrierName),
        find<AppCompatTextView>(R.id.flightNumber), find<AppCompatTextView>(R.id.originText),
        find<AppCompatTextView>(R.id.destinationText), find<AppCompatTextView>(R.id.cabinClass)
    )
}

/**
 * Binds an included layout_review_notice (an information box of the reviews) into c_2: a is its
 * root, b the icon, c to h its texts.
 */
internal fun bindReviewNotice(box: ConstraintLayout): com.google.android.material.datepicker.c_2 {
    fun <T : android.view.View> find(id: Int): T = ViewFinder.findChildViewById<T>(box, id)
        ?: throw NullPointerException("Missing required view with ID: " + box.resources.getResourceName(id))
    return com.google.android.material.datepicker.c_2(
        box, box, find<androidx.appcompat.widget.AppCompatImageView>(R.id.noticeIcon),
        find<AppCompatTextView>(R.id.noticeText), find<AppCompatTextView>(R.id.noticeSubtext),
        find<AppCompatTextView>(R.id.noticeTitle), find<AppCompatTextView>(R.id.noticeExtra),
        find<AppCompatTextView>(R.id.noticeValue), find<AppCompatTextView>(R.id.noticeLink)
    )
}

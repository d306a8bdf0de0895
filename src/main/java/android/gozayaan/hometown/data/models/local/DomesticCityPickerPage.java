/*
 * Two constants that tell the origin city page from the destination city page.
 */
package android.gozayaan.hometown.data.models.local;

public enum DomesticCityPickerPage {
    ORIGIN_CITY_PAGE,
    DESTINATION_CITY_PAGE
}

package viewbinding

// The remittance home screen's holder under the name the debounce text watcher uses.
typealias RemittanceHomeBinding = DomesticCitySelectionBinding

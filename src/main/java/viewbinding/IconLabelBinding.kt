package viewbinding

// The icon-and-label include of a flight result row: FormBinding keeps it as a LayoutHolder (its ConstraintLayout root).
typealias IconLabelBinding = LayoutHolder

package navigation

/** MainActivity's name for the action that opens the payment help screen. */
typealias ActionPaymentHelp = app.navigation.actions.PaymentHelpFragmentAction

package viewmodel

// Other names the app's Koin registration uses for its view models.
typealias HomeViewModel = app.viewmodel.TicketListViewModel
typealias FlightViewModel = app.viewmodel.FlightBookingViewModel
typealias PaxViewModel = app.viewmodel.PaxFormViewModel
typealias RemittanceViewModel = app.viewmodel.RemittanceKycViewModel
typealias SharedViewModel = app.viewmodel.KoinViewModel

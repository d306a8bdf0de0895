/*
 * Hands out a new LiveData object for each kind of flight request, each built with a reference to
 * this repository. Every request method first stores a fresh Job in the shared job field, then
 * returns its LiveData. cancelJob cancels only the job that was stored last. Before any request is
 * made, job is null, so cancelJob does nothing.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.APIServices
import android.gozayaan.hometown.data.JWTAPIServices
import android.gozayaan.hometown.data.models.flight.FlightFilterBody
import android.gozayaan.hometown.data.models.flight.SearchParams
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job
import java.util.HashMap

class FlightRepository(
    val apiServices: APIServices,
    val jwtApiServices: JWTAPIServices
) {
    /**
     * Holds only the latest request's job. When another request starts, the earlier job is
     * overwritten, not cancelled.
     */
    internal var job: CompletableJob? = null

    fun cancelJob() {
        job?.cancel()
    }

    fun searchFlight(searchParams: SearchParams): LiveData<LiveDataState> {
        job = Job()
        return SearchFlightLiveData(this, searchParams)
    }

    fun searchAsyncFlight(searchParams: SearchParams): LiveData<LiveDataState> {
        job = Job()
        return SearchAsyncFlightLiveData(this, searchParams)
    }

    fun searchAsyncFlightById(searchId:String): LiveData<LiveDataState> {
        job = Job()
        // This constructor takes the id before the repository, unlike the other constructors.
        return SearchAsyncFlightByIdLiveData(searchId, this)
    }

    fun filterFlight(flightFilterBody: FlightFilterBody): LiveData<LiveDataState> {
        job = Job()
        return FilterFlightLiveData(this, flightFilterBody)
    }

    fun getDepartureBaggageDetails(baggageQueryMap: HashMap<String, String>): LiveData<LiveDataState> {
        job = Job()
        return DepartureBaggageDetailsLiveData(this, baggageQueryMap)
    }

    fun getReturningBaggageDetails(baggageQueryMap: HashMap<String, String>): LiveData<LiveDataState> {
        job = Job()
        return ReturningBaggageLiveData(this, baggageQueryMap)
    }

    fun getHolidays(): LiveData<LiveDataState> {
        job = Job()
        return HolidaysLiveData(this)
    }
}

package android.gozayaan.hometown.views.fragments.search_n_detail;

import android.gozayaan.hometown.data.models.flight.FlightFilterBody;
import android.gozayaan.hometown.data.models.flight.SearchParams;

import functions.NoArgFunction;

import kotlin.Unit;

import app.viewmodel.FlightBookingViewModel;

public final class SearchResultCallback implements NoArgFunction {
    // 0 republishes the current page request (filter body), any other value reapplies the search params.
    public final int action;
    public final SearchResultFragment fragment;

    public SearchResultCallback(SearchResultFragment searchResultFragment, int action) {
        this.action = action;
        this.fragment = searchResultFragment;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0:
                SearchResultFragment searchResultFragment = this.fragment;
                FlightFilterBody filterBody = searchResultFragment.getViewModel().getFilterBody().getValue();
                if (filterBody != null) {
                    FlightBookingViewModel flightBookingViewModel = searchResultFragment.getViewModel();
                    flightBookingViewModel.getFilterBody().setValue(filterBody);
                }
                return Unit.INSTANCE;
            default:
                SearchResultFragment resultFragment = this.fragment;
                SearchParams currentParams = resultFragment.getViewModel().getSearchParams().getValue();
                if (currentParams != null) {
                    resultFragment.getViewModel().setSearchParams(currentParams);
                }
                return Unit.INSTANCE;
        }
    }
}

package android.gozayaan.hometown.views.fragments.search_n_detail;

import android.gozayaan.hometown.data.models.flight.SearchParams;

import functions.NoArgFunction;

import kotlin.Unit;

import app.viewmodel.FlightBookingViewModel;

public final class SearchResultCallback implements NoArgFunction {
    // 0 republishes and stores the current search params, any other value reapplies them.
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
                SearchParams searchParams = (SearchParams) searchResultFragment.getViewModel().priceLive.getValue();
                if (searchParams != null) {
                    FlightBookingViewModel flightBookingViewModel = searchResultFragment.getViewModel();
                    flightBookingViewModel.priceLive.setValue(searchParams);
                    SearchParams storedParams = (SearchParams) flightBookingViewModel.priceLive.getValue();
                    flightBookingViewModel.savedStateHandle.save(storedParams, "search_params_view_model_state");
                }
                return Unit.INSTANCE;
            default:
                SearchResultFragment resultFragment = this.fragment;
                SearchParams currentParams = (SearchParams) resultFragment.getViewModel().searchParams.getValue();
                if (currentParams != null) {
                    resultFragment.getViewModel().setSearchParams(currentParams);
                }
                return Unit.INSTANCE;
        }
    }
}

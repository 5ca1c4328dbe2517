/*
 * Holds the region picker's state as LiveData shared with RegionPickDialog: the region list,
 * current query, search results, view state and highlighted position. Construction starts one
 * request to RegionManager. On success the list is built with null slots at 0, 1 and 5 and hot
 * regions at 2 to 4, followed by the fetched regions sorted by their first two letters, and is
 * posted to observers. The setters other than setRegions use setValue, so they must be called on
 * the main thread.
 */
package net.syladex.yolocall.common.regionpicker;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.language.LocaleUtils;
import net.syladex.yolocall.region.RegionManager;
import net.syladex.yolocall.country.Country;
import net.syladex.indiacall.R;

public class RegionPickViewModel extends AndroidViewModel {

    /**
     * 0 shows the full list, 1 the search results and 2 the no-result message, as the dialog
     * switches them.
     */
    private MutableLiveData<Integer> viewStateData = new MutableLiveData<>();
    private MutableLiveData<List<Country>> regionsData = new MutableLiveData<>();
    private MutableLiveData<String> searchQueryData = new MutableLiveData<>();
    private MutableLiveData<List<Country>> searchResultsData = new MutableLiveData<>();
    /**
     * The index in the region list to highlight, set by the dialog once it finds the default
     * region.
     */
    private MutableLiveData<Integer> selectedPositionData = new MutableLiveData<>();

    private Context appContext;

    public RegionPickViewModel(Application application) {
        super(application);
        appContext = application.getApplicationContext();

        // Loading in the constructor gives one request per view model, not one per dialog shown.
        loadRegions();
    }

    private void loadRegions() {
        RegionManager.getInstance(getApplication().getApplicationContext()).requestRegions(new ResponseCallback<List<Country>>() {
            @Override
            public void onResponse(ApiResponse2<List<Country>> response) {
                // An unsuccessful response posts nothing, so the dialog's list stays empty and
                // searchRegions returns early.
                if (response.isSuccessful()) {
                    List<Country> countries = new ArrayList<>();
                    List<Country> regions = response.getData();
                    // Title slots stay null; the hot regions follow the first title
                    countries.add(null);
                    countries.add(null);
                    // Slots 2 to 4 are the device's default country, then GB with 44 and FR with
                    // 33, with localized names.
                    countries.add(Country.getDefault(appContext));
                    countries.add(new Country("GB",LocaleUtils.getLocalizedResources(appContext).getString(R.string.GB),44));
                    countries.add(new Country("FR",LocaleUtils.getLocalizedResources(appContext).getString(R.string.FR),33));
                    // The null at index 5 is the all-regions title. searchRegions drops indexes 0
                    // to 5 together, so these six slots must keep their places.
                    countries.add(null);
                    try{
                        // The comparator orders by the first lowercase character and, when that is
                        // equal, by the second. For example, "finland" and "france" tie on 'f',
                        // then 'i' (105) minus 'r' (114) is negative, so Finland comes first.
                        // Names equal in both letters compare as 0 and keep their order, because
                        // Collections.sort is stable.
                        Collections.sort(regions, new Comparator<Country>() {
                            @Override
                            public int compare(Country o1, Country o2) {
                                if(o1==null || o2==null){
                                    return 0;
                                }
                                int first = (int)o1.getName().toLowerCase(Locale.getDefault()).charAt(0) ;
                                int second = (int)o2.getName().toLowerCase(Locale.getDefault()).charAt(0);
                                if(first - second == 0 ){
                                    first = o1.getName().toLowerCase(Locale.getDefault()).charAt(1);
                                    second = o2.getName().toLowerCase(Locale.getDefault()).charAt(1);
                                    return first - second ;
                                }else{
                                    return first - second;
                                }
                            }
                        });
                    }catch (Throwable e){
                        e.printStackTrace();
                    }

                    countries.addAll(regions);
                    // postValue is used because the callback may arrive off the main thread, and
                    // observers still receive the list on the main thread.
                    regionsData.postValue(countries);
                }
            }
        });
    }

    public LiveData<List<Country>> getRegions() {
        return regionsData;
    }

    public LiveData<List<Country>> getSearchResults() {
        return searchResultsData;
    }

    public LiveData<String> getSearchQuery() {
        return searchQueryData;
    }

    public LiveData<Integer> getViewState() {
        return viewStateData;
    }

    public LiveData<Integer> getSelectedPosition() { return selectedPositionData; }

    public void setRegions(List<Country> regions) {
        // Unlike the other setters, this one posts, so it can be called from any thread.
        regionsData.postValue(regions);
    }

    public void setSearchResults(List<Country> results) {
        searchResultsData.setValue(results);
    }

    public void setViewState(int state) {
        viewStateData.setValue(state);
    }

    public void setSearchQuery(String query) {
        searchQueryData.setValue(query);
    }

    public void setSelectedPosition(int position) {
        selectedPositionData.setValue(position);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Drops the cached list when the activity scope ends.
        regionsData.setValue(null);
    }
}

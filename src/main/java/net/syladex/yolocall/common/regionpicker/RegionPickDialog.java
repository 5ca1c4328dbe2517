/*
 * A bottom-anchored, full-height dialog for picking a region, with a search box that switches
 * between the full list, the search results and a no-result message. It shares the activity-scoped
 * RegionPickViewModel. The view model loads the list, and the dialog copies it, puts the entry
 * matching defaultRegion into row 1 and reports that entry's index as the highlighted position.
 * Typing posts the query to the view model, whose observer runs searchRegions, which sets the view
 * state (0 list, 1 results, 2 none) and the results. Clicks from both adapters end in onItemClick
 * and go to the listener given to show.
 */
package net.syladex.yolocall.common.regionpicker;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.syladex.yolocall.base.widget.BaseDialogFragment;
import net.syladex.yolocall.country.Country;
import net.syladex.indiacall.R;

public class RegionPickDialog extends BaseDialogFragment
        implements SearchResultAdapter.OnSearchResultClickListener, RegionListAdapter.OnRegionClickListener {

    public static final String FRAGMENT_TAG = "tag_for_" + RegionPickDialog.class.getSimpleName();
    /**
     * This is static, so every instance shares it, and show sets it before the dialog is created.
     * It holds the region code compared against Country.getCode.
     */
    private static String defaultRegion;

    private EditText searchEditText;
    private TextView noResultView;
    private RecyclerView regionList;
    private RecyclerView searchingRegionList;
    private ImageView confirmButton;
    private LinearLayout touchOutsideView;
    private OnRegionSelectedListener listener;
    private SearchResultAdapter searchResultAdapter;
    private RegionListAdapter regionListAdapter;
    private RegionPickViewModel viewModel;

    /**
     * The dialog's own copy of the view model list. searchRegions reads it, and row 1 is replaced
     * here without changing the view model's list.
     */
    private List<Country> regions = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(R.style.custom_dialog_style, 0);
        setCancelable(true);

    }

    private void initView(View view) {
        searchEditText = view.findViewById(R.id.search_region);
        confirmButton = view.findViewById(R.id.search_region_confirm);
        searchingRegionList = view.findViewById(R.id.searching_region_list);
        regionList = view.findViewById(R.id.region_list);
        noResultView = view.findViewById(R.id.no_result);
        touchOutsideView = view.findViewById(R.id.touch_outside);
        // A tap on the outside area dismisses the dialog, because the window itself fills the
        // screen height.
        touchOutsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegionPickDialog.this.dismiss();
            }
        });
        // The confirm button searches the current text directly, without going through the query
        // LiveData. With empty text every name contains "", so all regions past the first six
        // appear as results.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchRegions(searchEditText.getText().toString());
            }
        });

    }

    private void initViewModel() {
        // The view model is scoped to the activity, so the loaded list survives closing and
        // reopening the dialog, while the observers below belong to this fragment.
        viewModel = ViewModelProviders.of(getActivity()).get(RegionPickViewModel.class);
        viewModel.getRegions().observe(this, new Observer<List<Country>>() {
            @Override
            public void onChanged(List<Country> countries) {
                regions.clear();
                regions.addAll(countries);
                // Starting at -1 makes position equal the index of the country being checked.
                // Indexes 0 to 5 are titles and hot regions, so only the full list is matched.
                int position = -1;
                for (Country country : regions) {
                    position++;
                    if(position > 5){
                        // For example, if defaultRegion "GB" is found at index 40, row 1 becomes
                        // that country and 40 is sent as the selected position, so both rows are
                        // coloured. If nothing matches, row 1 stays null.
                        if(TextUtils.equals(country.getCode(),defaultRegion)){
                            regions.set(1,country);
                            break;
                        }
                    }
                }
                regionListAdapter.setData(regions);
                viewModel.setSelectedPosition(position);
            }
        });
        viewModel.getViewState().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Each state shows exactly one of the three views, and any other value leaves
                // visibility unchanged.
                switch (integer){
                    case 0:
                        regionList.setVisibility(View.VISIBLE);
                        searchingRegionList.setVisibility(View.GONE);
                        noResultView.setVisibility(View.GONE);
                        break;
                    case 1:
                        regionList.setVisibility(View.GONE);
                        searchingRegionList.setVisibility(View.VISIBLE);
                        noResultView.setVisibility(View.GONE);
                        break;
                    case 2:
                        regionList.setVisibility(View.GONE);
                        searchingRegionList.setVisibility(View.GONE);
                        noResultView.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViewModel must run first because the two observer methods use viewModel. This
        // callback runs after onCreateView, so the adapters already exist when LiveData delivers
        // cached values.
        initViewModel();
        observeSearchState();
        observeHotRegion();
        viewModel.setViewState(0);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Colour 0 is fully transparent, so only the inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the parent only supplies layout parameters and the fragment
        // attaches the returned view itself.
        View view = inflater.inflate(R.layout.region_picker,
                (ViewGroup) getDialog().getWindow().findViewById(R.id.content), false);


        initView(view);
        setupRecyclers();
        bindSearchWatcher();

        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams wl = window.getAttributes();
        // The window keeps its size when the keyboard opens. With bottom gravity, full width and
        // the display's pixel height, it covers the whole screen.
        wl.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        wl.gravity = Gravity.BOTTOM;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = dm.heightPixels;
        window.setAttributes(wl);
        getDialog().getWindow().setWindowAnimations(R.style.dialogAnim);
        return view;
    }

    private void setupRecyclers() {

        regionListAdapter = new RegionListAdapter(getContext());
        regionListAdapter.setOnRegionClickListener(this);

        searchResultAdapter = new SearchResultAdapter(getContext());
        searchResultAdapter.setOnResultClickListener(this);

        regionList.setAdapter(regionListAdapter);
        regionList.setLayoutManager(new LinearLayoutManager(getContext()));
        regionList.setNestedScrollingEnabled(false);

        searchingRegionList.setAdapter(searchResultAdapter);
        searchingRegionList.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void observeSearchState() {
        viewModel.getSearchQuery().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                // A null query comes from clearing the box, which has already set state 0, so
                // nothing is searched.
                if (value == null) {
                    return;
                }
                searchRegions(value);
            }
        });

        viewModel.getSearchResults().observe(this, new Observer<List<Country>>() {
            @Override
            public void onChanged(List<Country> countryList) {
                searchResultAdapter.setData(countryList);
            }
        });
    }

    private void bindSearchWatcher() {

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the text returns to the full list and nulls the query, which the query
                // observer ignores.
                if (s.length() == 0) {
                    //清空模式
                    viewModel.setViewState(0);
                    viewModel.setSearchQuery(null);
                    return;
                }
                final String input = s.toString();
                // setValue delivers the value to active observers at once, so each keystroke runs
                // searchRegions on the main thread.
                viewModel.setSearchQuery(input);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void observeHotRegion() {
        // Like the other observers, this one is owned by the fragment rather than the activity.
        viewModel.getSelectedPosition().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                regionListAdapter.setHighlightedPosition(integer);
            }
        });
    }

    @Override
    public void onItemClick(Country region) {
        // This one method serves both adapters, because both listener interfaces declare the same
        // onItemClick(Country). It passes the region on and does not dismiss the dialog.
        if (region == null) {
            return;
        }
        if (listener != null) {
            listener.onRegionSelected(region);
        }
    }

    public static RegionPickDialog show(String region, FragmentActivity activity, OnRegionSelectedListener listener) {
        if (TextUtils.isEmpty(region)) {
            // An empty or null region falls back to the code of Country.getDefault for this
            // activity.
            defaultRegion = Country.getDefault(activity).getCode();
        } else {
            defaultRegion = region;
        }
        RegionPickDialog dialog = new RegionPickDialog();
        dialog.setListener(listener);
        // showNow commits the fragment transaction immediately, so the dialog is attached when
        // this method returns.
        dialog.showNow(activity.getSupportFragmentManager(), FRAGMENT_TAG);
        return dialog;
    }

    public void setListener(OnRegionSelectedListener listener) {
        this.listener = listener;
    }

    private void searchRegions(String input) {
        List<Country> searchResult = new ArrayList<>();
        List<Country> newRegions = new ArrayList<>();
        // Working on a copy means the removals below leave the dialog's list intact.
        newRegions.addAll(regions);
        // Before the view model has delivered data there is nothing to search, and the view state
        // stays as it is.
        if(regions.isEmpty()){
            return;
        }
        // The first six entries are the headers and the hot regions
        newRegions.remove(0);
        newRegions.remove(0);
        newRegions.remove(0);
        newRegions.remove(0);
        newRegions.remove(0);
        newRegions.remove(0);
        // A country matches when its lowercased name contains the lowercased input, or when "+"
        // plus getSortOrder contains it. For example, "4" finds a region shown as "+44", and "+3"
        // finds "+33". The else keeps a country that matches both tests from being added twice.
        for (Country country : newRegions) {
            if (country.getName().toLowerCase().contains(input.toLowerCase(Locale.getDefault()))) {
                searchResult.add(country);
            } else if (("+" + country.getSortOrder()).toLowerCase().contains(input.toLowerCase(Locale.getDefault()))) {
                searchResult.add(country);
            }
        }
        // With no match, the dialog switches to the no-result message and leaves the earlier
        // results in the adapter.
        if (searchResult.isEmpty()) {
            viewModel.setViewState(2);
            return;
        }

        // Both calls use setValue, so the results adapter is refreshed before this method returns.
        viewModel.setViewState(1);
        viewModel.setSearchResults(searchResult);
    }

    public interface OnRegionSelectedListener {

        void onRegionSelected(Country region);
    }
}

/*
 * Shows a paged contact list whose source is chosen by a filter id kept in the arguments: all
 * members, the graduation-year feed, the industry network, or members inside geo bounds. Each load
 * subscribes to a Single from the session manager and observes it on the main thread. Subscribing
 * sets the loading flag and adds a loading row. Success or error removes that row and refreshes
 * the count shown in the action bar. Scrolling near the end calls loadMore, which advances offset
 * and goes back through loadPage to the same load.
 */
package com.obvonor.obvonor.presentation.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.obvonor.obvonor.R;
import com.obvonor.obvonor.api.ApiErrorCode;
import com.obvonor.obvonor.api.UserSessionManager;
import com.obvonor.obvonor.api.exception.ServiceException;
import com.obvonor.obvonor.form.model.Event;
import com.obvonor.obvonor.form.model.FormElement;
import com.obvonor.obvonor.form.model.PagedResult;
import com.obvonor.obvonor.presentation.MyApplication;
import com.obvonor.obvonor.presentation.activities.Activity_Profile;
import com.obvonor.obvonor.presentation.activities.Activity_Search;
import com.obvonor.obvonor.presentation.adapter.DirectoryAdapter;
import com.garlero.utils.exceptions.ImpossibleStateException;
import com.garlero.utils.logging.Logger;
import com.garlero.ui.widget.RSRecyclerViewWithEmpty;

public class DirectoryFragment extends Fragment {
	/**
	 * The tag is also the prefix of the fragment tags built in attach, e.g. filterId 2 gives
	 * "DirectoryFragment2".
	 */
	private static final String tag = DirectoryFragment.class.getSimpleName();
	static { Logger.tagLevels.put(tag, Logger.warnLevel); }

	/**
	 * Used by the filter info bar; the menu's filter item reaches the same openSearch through
	 * onOptionsItemSelected.
	 */
	private class OpenSearchListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			openSearch();
		}
	}

	/**
	 * Restarts the current list from the start: the adapter is cleared and offset and totalCount
	 * are zeroed before loadPage, so the new request asks for offset 0 and appends to an empty
	 * list.
	 */
	private class ClearFiltersListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			adapter.clear();
			updateFilterInfo();
			offset = 0;
			totalCount = 0;

			// Each load shows the loading row itself.
			loadPage();
		}
	}

	/**
	 * Runs on every scroll step; the guards in loadMore, not this listener, keep a second request
	 * from starting while one is pending.
	 */
	private class InfiniteScrollListener extends RecyclerView.OnScrollListener
	{

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			LinearLayoutManager mgr = (LinearLayoutManager) recyclerView.getLayoutManager();
			int lastPos = mgr.findLastVisibleItemPosition();
			// With 50 rows the threshold is 45, so once position 45 or later is visible, loadMore
			// is tried.
			if (lastPos >= mgr.getItemCount() - 5) loadMore();
		}
	}

	/**
	 * A click does nothing once the adapter holds any rows; the load error handlers show the retry
	 * layout only when the list is empty.
	 */
	private class RetryClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			if (adapter.getCount() <= 0) {
				// Nothing loaded yet, load again (the load shows the loading row) and show the list
				loadPage();
				retryLayout.setVisibility(View.GONE);
				contactList.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Shows the list for filterId in the given container, returning the fragment already there
	 * when it has the same filterId.
	 */
	public static <A extends android.support.v7.app.AppCompatActivity> DirectoryFragment show(A activity, int frame, int filterId) {
		return attach(activity.getSupportFragmentManager(), frame, filterId);
	}

	/**
	 * The fragment in the container is reused only when its filterId field matches. That field is
	 * read from the arguments in onViewCreated, so a fragment whose view was never created still
	 * holds 0. Otherwise the fragment tagged for this filterId, or a new one, replaces the
	 * container's content.
	 */
	private static DirectoryFragment attach(FragmentManager fragmentManager, int frameId, int filterId) {
		// First locate the fragment in the container
		Fragment fragment = fragmentManager.findFragmentById(frameId);

		if (fragment != null && fragment instanceof DirectoryFragment) {
			// Reuse it when it shows the same filterId
			DirectoryFragment df = (DirectoryFragment)fragment;
			if (df.filterId == filterId) {
				// Returning here skips the transaction, so the matching fragment keeps the rows it
				// has loaded.
				return df;
			}

		}

		// Then look the fragment up by its tag
		fragment = fragmentManager.findFragmentByTag(tag + String.valueOf(filterId));
		DirectoryFragment df;
		if (fragment == null) {
			// If no valid fragment exists, create one, assign the filterId and show it
			df = new DirectoryFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_FILTER_ID, filterId);
			df.setArguments(args);
		} else {
			df = (DirectoryFragment) fragment;
		}
		// commit schedules the replace rather than running it at once, so the returned fragment
		// may not be attached yet.
		fragmentManager.beginTransaction().replace(frameId, df, tag + String.valueOf(filterId)).commit();
		return df;

	}

	/**
	 * The fragment is returned unattached for the caller to show. onViewCreated throws
	 * ImpossibleStateException if any of the four bounds is missing, so all four are required.
	 */
	public static DirectoryFragment newGeoInstance(double minLat, double minLng, double maxLat, double maxLng) {
		DirectoryFragment fragment = new DirectoryFragment();
		Bundle args = new Bundle();
		args.putDouble(ARG_MINLAT, minLat);
		args.putDouble(ARG_MINLNG, minLng);
		args.putDouble(ARG_MAXLAT, maxLat);
		args.putDouble(ARG_MAXLNG, maxLng);
		// Geo filter
		args.putInt(ARG_FILTER_ID, 1024);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Argument keys shared by the factory methods and onViewCreated.
	 */
	private static final String ARG_FILTER_ID = "ARG_FILTER_ID";
	private static final String ARG_MINLAT = "ARG_MINLAT";
	private static final String ARG_MINLNG = "ARG_MINLNG";
	private static final String ARG_MAXLAT = "ARG_MAXLAT";
	private static final String ARG_MAXLNG = "ARG_MAXLNG";

	/**
	 * Set only in the 1024 branch of onViewCreated and passed unchanged to every geo load.
	 */
	private double minLat, minLng, maxLat, maxLng;

	/**
	 * Chooses the load in onViewCreated and loadPage: 1 members, 2 graduation year, 3 industry,
	 * 1024 geo. attach also compares it when deciding whether to reuse a fragment.
	 */
	private int filterId;


	private LinearLayout filterInfoContainer;
	private TextView filterInfo, countView;
	private TextView emptyView;
	/**
	 * offset is sent with the next request. totalCount is both the number shown in the action bar
	 * and the bound loadMore checks against adapter.getCount(). Both are overwritten from each
	 * PagedResult.
	 */
	private int offset, totalCount;
	/**
	 * geoFilter keeps loadPage on the geo load and hides the filter menu item. loading blocks
	 * loadMore and makes the count read as searching.
	 */
	private boolean geoFilter, loading;
	private RSRecyclerViewWithEmpty contactList;

	private DirectoryAdapter adapter;

	private LinearLayout retryLayout;

	private UserSessionManager dataService;

	// Label for constituents, replaced by the one from the organization details
	private String constituentsLabel;

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Needed for onCreateOptionsMenu to run, and that is where countView is created.
		setHasOptionsMenu(true);

		dataService = MyApplication.getInstance().getUserSessionManager();

		// This label is used in the count text until loadConstituentsLabel replaces it.
		constituentsLabel = getString(R.string.constituents);

		offset = 0;
		totalCount = 0;
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_directory, container, false);

		ImageButton imageButton = (ImageButton)v.findViewById(R.id.imgbtnClearFilters);
		filterInfoContainer = (LinearLayout)v.findViewById(R.id.filter_info_container);
		filterInfo = (TextView)v.findViewById(R.id.filter_info);
		retryLayout = (LinearLayout) v.findViewById(R.id.linlayRetry);
		contactList = (RSRecyclerViewWithEmpty) v.findViewById(R.id.rcrvwContactList);
		emptyView = (TextView)v.findViewById(R.id.txtvwEmptyView);

		// InfiniteScrollListener casts the layout manager to LinearLayoutManager, so it must stay
		// a linear one.
		contactList.setLayoutManager(new LinearLayoutManager(getActivity()));

		contactList.setEmptyView(emptyView);
		filterInfoContainer.setOnClickListener(new OpenSearchListener());
		imageButton.setOnClickListener(new ClearFiltersListener());
		retryLayout.setOnClickListener(new RetryClickListener());

		updateFilterInfo();

		// Load the constituents label from the api and apply it
		loadConstituentsLabel();

		return v;

	}

	@Override
	public void onViewCreated (View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);

		// The adapter is created here rather than in onCreateView, and every load reached below
		// relies on it being set.
		adapter = new DirectoryAdapter(getActivity());
		contactList.setAdapter(adapter);
		contactList.addOnScrollListener(new InfiniteScrollListener());

		// Each Event the adapter publishes opens that contact's profile by its id.
		adapter.getPublisher().subscribe(new Consumer<Event>() {
			@Override
			public void accept(Event contact) {
				// Invoke the profile activity view
				Activity_Profile.start(getActivity(), contact.getId());
				getActivity().overridePendingTransition(R.anim.activity_slide_in_up, R.anim.stay_still);
			}
		});

		Bundle args = getArguments();
		if (args != null && args.containsKey(ARG_FILTER_ID)) {

			filterId = args.getInt(ARG_FILTER_ID);

			// An id other than 1, 2, 3 or 1024 matches no case, so nothing is loaded.
			switch (filterId) {
				case 1: // all constituents
					loadFirstPage();
					break;
				case 2: // graduation year
					loadGraduationYearPage();
					break;
				case 3: // industry
					loadIndustryPage();
					break;
				case 1024: // geo bounds
					if (!args.containsKey(ARG_MINLAT) || !args.containsKey(ARG_MAXLAT)
							|| !args.containsKey(ARG_MINLNG) || !args.containsKey(ARG_MAXLNG))
						throw new ImpossibleStateException("Programmer error : You forgot to add the geo points");

					// Set here and never cleared, so every later loadPage call goes to the geo
					// load.
					geoFilter = true;
					minLat = args.getDouble(ARG_MINLAT);
					maxLat = args.getDouble(ARG_MAXLAT);
					minLng = args.getDouble(ARG_MINLNG);
					maxLng = args.getDouble(ARG_MAXLNG);

					loadGeoPage();
					break;
			}

		} else {

			// Triggers the first load
			filterId = 1;
			loadFirstPage();
		}

	}

	@Override
	public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Removes any items added earlier before this menu is inflated.
		menu.clear();
		inflater.inflate(R.menu.menu_directory, menu);
		// Geo lists hide the filter item, but the filter info bar still opens search.
		if (geoFilter) menu.findItem(R.id.filter).setVisible(false);

		MenuItem item = menu.findItem(R.id.text);
		// countView exists only from here on. Results that arrive before this leave no text until
		// updateCountText runs below.
		countView = (TextView)MenuItemCompat.getActionView(item);
		countView.setPadding(0, 0, 10, 0);
		countView.setTextColor(getResources().getColor(R.color.white));
		updateCountText();
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		// Returns true only for the filter item; other ids are reported as not handled.
		super.onOptionsItemSelected(item);
		boolean retval;
		switch (item.getItemId()) {
			case R.id.filter:
				openSearch();
				retval = true;
				break;
			default:
				retval = false;
		}

		return retval;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) return;
		switch (requestCode) {
			// 9992 is the request code passed to Activity_Search in openSearch. Only an OK result
			// reloads from offset 0. From then on this list shows the members the filters find, as
			// the directory does, so loadMore pages through the same query.
			case 9992:
				updateFilterInfo();
				adapter.clear();
				offset = 0;
				// Resetting to 1 selects the member load in loadPage, unless geoFilter is set,
				// because loadPage checks geoFilter first.
				filterId = 1;
				loadFirstPage();
				break;

		}
	}

	private void loadConstituentsLabel() {
		// The label is fetched separately from the list; an error is only logged, and the default
		// label stays.
		dataService.loadOrgDetails()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SingleObserver<FormElement>() {
					@Override
					public void onSubscribe(Disposable disposable) {
						// Blank
					}

					@Override
					public void onSuccess(FormElement formElement) {
						handleElement(formElement);
					}

					@Override
					public void onError(Throwable e) {
						Logger.error(tag, e.toString(), e);
					}

					private void handleElement(FormElement el) {
						String str = el.getKind();
						// A null or empty kind keeps the current label. When the fragment is not
						// visible, the menu picks up the new label when it is created.
						if (!TextUtils.isEmpty(str)) {
							constituentsLabel = str;
							if (isVisible()) updateCountText();
						}
					}
				});
	}


	private void loadFirstPage() {
		// The page size of 50 matches the step loadMore adds to offset.
		dataService.loadOrgMembers(offset, 50)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new SingleObserver<PagedResult>() {
				@Override
				public void onSubscribe(Disposable disposable) {
					// Show the loading
					loading = true;
					// loading is set as the subscription starts, so loadMore stays blocked while
					// this request runs.
					showLoading();
				}

				@Override
				public void onSuccess(PagedResult result) {
					handlePage(result);
				}

				@Override
				public void onError(Throwable e) {
					Logger.error(tag, e.toString(), e);

					// Stop showing loading
					hideLoading();
					loading = false;


					// Handle network error.
					if (e instanceof ServiceException && ((ServiceException) e).getErrorCode() == ApiErrorCode.NETWORK_ERROR) {
						if (adapter.getCount() <= 0) {
							contactList.setVisibility(View.GONE);
							retryLayout.setVisibility(View.VISIBLE);
						} else {
							Toast.makeText(getActivity(), R.string.No_Network_Connection, Toast.LENGTH_SHORT).show();
						}

					}

					// loading is now false, so the count shows the last stored totalCount, or no
					// results when it is 0.
					if (isVisible()) {
						updateCountText();
					}
				}

				private void handlePage(PagedResult pr) {

					// Stop showing loading
					hideLoading();
					loading = false;

					// Store this page result
					totalCount = pr.getPageSize();
					offset = pr.getPage();
					// Items are appended, so the list grows across pages; only clear-filters and
					// an OK search result empty it.
					adapter.addAll(pr.getItems());
					if (isVisible()) {

						updateCountText();
					}
				}

			});
	}

	private void loadGeoPage() {
		// Same flow as loadFirstPage, with the four stored bounds added to the request.
		dataService.loadMembersNearby(minLat, minLng, maxLat, maxLng, offset, 50)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new SingleObserver<PagedResult>() {
				@Override
				public void onSubscribe(Disposable disposable) {
					// Show the loading
					loading = true;
					showLoading();
				}

				@Override
				public void onSuccess(PagedResult result) {
					handlePage(result);
				}

				@Override
				public void onError(Throwable e) {
					Logger.error(tag, e.toString(), e);

					// Stop showing loading
					hideLoading();
					loading = false;



					// Handle network error.
					if (e instanceof ServiceException && ((ServiceException) e).getErrorCode() == ApiErrorCode.NETWORK_ERROR) {
						if (adapter.getCount() <= 0) {
							contactList.setVisibility(View.GONE);
							retryLayout.setVisibility(View.VISIBLE);
						} else {
							Toast.makeText(getActivity(), R.string.No_Network_Connection, Toast.LENGTH_SHORT).show();
						}

					}

					if (isVisible()) {
						updateCountText();
					}
				}

				private void handlePage(PagedResult pr) {

					// Stop showing loading
					hideLoading();
					loading = false;

					// Store this page result
					totalCount = pr.getPageSize();
					offset = pr.getPage();
					adapter.addAll(pr.getItems());
					if (isVisible()) {

						updateCountText();
					}
				}

			});
	}

	private void loadGraduationYearPage() {
		// Requests by offset alone; unlike the member and geo loads, no page size is passed.
		dataService.loadContactFeed(offset)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SingleObserver<PagedResult>() {
					@Override
					public void onSubscribe(Disposable disposable) {
						// Show the loading
						loading = true;
						showLoading();
					}

					@Override
					public void onSuccess(PagedResult result) {
						handlePage(result);
					}

					@Override
					public void onError(Throwable e) {
						Logger.error(tag, e.toString(), e);

						// Stop showing loading
						hideLoading();
						loading = false;


						// Handle service errors.
						if (e instanceof ServiceException) {

							ServiceException se = (ServiceException) e;
							ApiErrorCode code = se.getErrorCode();

							switch (code) {
								// No graduation year found.
								case NO_GRADUATION_YEAR_DEFINED:
									// The message goes to the list's empty view, which is shown
									// while no rows are loaded.
									emptyView.setText(R.string.no_class_year_on_file);
									break;

								// Network error. no data loaded yet?
								case NETWORK_ERROR:
									if (adapter.getCount() <= 0) {
										contactList.setVisibility(View.GONE);
										retryLayout.setVisibility(View.VISIBLE);
									} else {
										Toast.makeText(getActivity(), R.string.No_Network_Connection, Toast.LENGTH_SHORT).show();
									}
									break;
							}
						}

						if (isVisible()) {
							updateCountText();
						}
					}

					private void handlePage(PagedResult pr) {

						// Stop showing loading
						hideLoading();
						loading = false;

						// Store this page result
						totalCount = pr.getPageSize();
						offset = pr.getPage();
						adapter.addAll(pr.getItems());
						if (isVisible()) {

							updateCountText();
						}
					}

				});
	}

	private void loadIndustryPage() {
		// Mirrors loadGraduationYearPage on the industry network, with its own empty-list message
		// for NO_INDUSTRIES_DEFINED.
		dataService.loadContactNetwork(offset)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SingleObserver<PagedResult>() {
					@Override
					public void onSubscribe(Disposable disposable) {
						// Show the loading
						loading = true;
						showLoading();
					}

					@Override
					public void onSuccess(PagedResult page) {
						handlePage(page);
					}

					@Override
					public void onError(Throwable e) {
						Logger.error(tag, e.toString(), e);

						// Stop showing loading
						hideLoading();
						loading = false;


						// Handle service errors.
						if (e instanceof ServiceException) {

							ServiceException se = (ServiceException) e;
							ApiErrorCode code = se.getErrorCode();

							switch (code) {
								// No industry found.
								case NO_INDUSTRIES_DEFINED:
									emptyView.setText(R.string.no_industry_on_file);
									break;

								// Network error. no data loaded yet?
								case NETWORK_ERROR:
									if (adapter.getCount() <= 0) {
										contactList.setVisibility(View.GONE);
										retryLayout.setVisibility(View.VISIBLE);
									} else {
										Toast.makeText(getActivity(), R.string.No_Network_Connection, Toast.LENGTH_SHORT).show();
									}
									break;
							}
						}

						if (isVisible()) {
							updateCountText();
						}
					}

					private void handlePage(PagedResult pr) {

						// Stop showing loading
						hideLoading();
						loading = false;

						// Store this page result
						totalCount = pr.getPageSize();
						offset = pr.getPage();
						adapter.addAll(pr.getItems());
						if (isVisible()) {

							updateCountText();
						}
					}

				});
	}

	private void showLoading() {
		// Each load calls this on subscribe, and hideLoading removes the row again on success or
		// error.
		adapter.addLoading(null);
	}

	private void hideLoading() {
		adapter.removeLoading();
	}

	private void openSearch() {
		// 9992 is the request code that onActivityResult checks.
		Activity_Search.start(getActivity(), this, 9992);
		getActivity().overridePendingTransition(R.anim.slide_up_from_bottom, R.anim.stay_still);
	}
	/**
	 * Nothing is appended to sb before the length check, so as written the else branch runs and
	 * the filter bar is hidden.
	 */
	private void updateFilterInfo() {
		StringBuilder sb = new StringBuilder();

		if (sb.length() > 0) {
			String str = sb.toString();
			// A longer text would be cut to its first 59 characters followed by "...".
			if (sb.length() > 60) {
				str = str.substring(0, 59) + "...";
			}

			filterInfo.setText(String.format(getString(R.string.Filtering_By), str));
			filterInfoContainer.setVisibility(View.VISIBLE);
		} else {
			filterInfo.clearComposingText();
			filterInfoContainer.setVisibility(View.GONE);
		}
	}
	private void updateCountText() {

		// countView stays null until onCreateOptionsMenu runs.
		if (countView != null) {
			// Display the loading text if we're loading
			if (loading) {
				countView.setText(R.string.searching);

				// Display the number of constituents
			} else if (totalCount > 0) {
				// For example, totalCount 120 fills num_of_constituents with 120 and the current
				// label.
				countView.setText(String.format(getResources().getString(R.string.num_of_constituents), (totalCount), constituentsLabel));

				// Display no results if there is no value for total
			} else {
				countView.setText(R.string.no_results);
			}
		}
	}

	private void loadMore() {

		// Loads only when no request is pending and fewer rows are held than totalCount, e.g. 100
		// rows against 120 loads again, while 120 rows do not.
		if (!loading && adapter.getCount() < totalCount) {

			// Steps by the page size of 50 passed to loadOrgMembers and loadMembersNearby, e.g.
			// offset 0 becomes 50. Geo, graduation year and industry page through their own loads.
			offset += 50;
			loadPage();
		}
	}

	/** Loads the page at offset through the list's own load: geo, graduation year, industry or members. */
	private void loadPage() {
		// geoFilter is checked before filterId, so a geo fragment stays on the geo load even after
		// onActivityResult resets filterId to 1.
		if (geoFilter) {
			loadGeoPage();
		} else {
			if (filterId == 2) loadGraduationYearPage(); else if (filterId == 3) loadIndustryPage(); else loadFirstPage();
		}
	}

}

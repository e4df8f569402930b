/*
 * Lets the user pick search filters and returns RESULT_OK to the starting fragment when Search is
 * chosen. onCreate sets up the list and starts loading the organization form. Once the form
 * arrives it tints the toolbar and passes the form's accent color to a second load, of the
 * affiliation field tree. That tree is flattened depth-first into filter rows, with list fields as
 * sticky headers. Leaving by home or back never sets a result, so those paths report Android's
 * default cancelled result.
 */
package com.obvonor.obvonor.presentation.activities;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import com.obvonor.obvonor.R;
import com.obvonor.obvonor.api.UserSessionManager;
import com.obvonor.obvonor.form.model.Field;
import com.obvonor.obvonor.form.model.FieldTree;
import com.obvonor.obvonor.form.model.FormElement;
import com.obvonor.obvonor.presentation.MyApplication;
import com.obvonor.obvonor.presentation.ToolbarTinter;
import com.obvonor.obvonor.presentation.adapter.FilterHeaderAdapter;
import com.obvonor.obvonor.presentation.filters.BooleanFilter;
import com.obvonor.obvonor.presentation.filters.CurrencyFilter;
import com.obvonor.obvonor.presentation.filters.DateFilter;
import com.obvonor.obvonor.presentation.filters.DefaultFilter;
import com.obvonor.obvonor.presentation.filters.FilterComponent;
import com.obvonor.obvonor.presentation.filters.ListFilter;
import com.obvonor.obvonor.presentation.filters.SelectFilter;
import com.obvonor.obvonor.presentation.filters.TextFilter;
import com.garlero.utils.logging.Logger;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.List;

public class Activity_Search extends AppCompatActivity {

  private static final String TAG = Activity_Search.class.getSimpleName();

  /**
   * Built from the adapter once the filters load, so it is null until then.
   */
  private StickyRecyclerHeadersDecoration itemDecoration;
  private FilterHeaderAdapter adapter;
  private Toolbar toolbar;
  private SmoothProgressBar progressBar;
  private UserSessionManager session;
  /**
   * The raw fields from the loaded tree; filterItems holds the flattened rows made from them.
   */
  private List<Field> filters;
  private List<FilterComponent> filterItems;

  static {
    Logger.tagLevels.put(TAG, Logger.warnLevel);
  }

  /**
   * Starts through the fragment so that the fragment's onActivityResult gets the result; the
   * context is used only to build the Intent.
   */
  public static void start(final Context context, final Fragment fragment, final int requestCode) {
    Logger.debug(TAG, "startFilterSelectionActivity");
    Logger.debug(TAG, "");
    final Intent intent = new Intent(context, Activity_Search.class);
    fragment.startActivityForResult(intent, requestCode);
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_search);
    session = MyApplication.getInstance().getUserSessionManager();
    progressBar = (SmoothProgressBar) findViewById(R.id.progress_bar);

    toolbar = (Toolbar) findViewById(R.id.toolbar);

    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    final HorizontalDividerItemDecoration divider = new HorizontalDividerItemDecoration.Builder(this).sizeResId(R.dimen.item_divider_height).marginResId(R.dimen.item_divider_margin).colorResId(R.color.grey).build();
    final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rclrvwList);
    // The divider is added here, at index 0; the sticky header decoration is later inserted at
    // index 1, after it.
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.addItemDecoration(divider);
    loadSearchData();
    MyApplication.getAnalytics().trackEventFlag("people searched", false);
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    super.onCreateOptionsMenu(menu);
    getMenuInflater().inflate(R.menu.search, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    boolean handled;
    switch (item.getItemId()) {
      case android.R.id.home:
        Activity_Search.this.finish();
        // The transition is overridden right after finish so the screen slides down instead of
        // using the default exit.
        overridePendingTransition(R.anim.stay_still, R.anim.slide_down_off_screen);
        handled = true;
        break;
      case R.id.search:
        applySearch();
        handled = true;
        break;
      case R.id.clearFilters:
        clearFilters();
        handled = true;
        break;
      default:
        handled = super.onOptionsItemSelected(item);
        break;
    }
    return handled;
  }


  @Override
  public void onBackPressed() {
    super.onBackPressed();

    overridePendingTransition(R.anim.stay_still, R.anim.activity_slide_off_down);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        // When a screen started with request code 9993 returns RESULT_OK, every row is redrawn so
        // it shows the changed filter values.
        case 9993:
          adapter.notifyDataSetChanged();
          break;
        default:
          break;
      }
    }
  }

  /**
   * Shows progress while the form loads. On success it tints the toolbar and chains into
   * loadFilters with the form's accent color.
   */
  private void loadSearchData() {
    session.loadOrgDetails().observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<FormElement>() {

      @Override
      public void onSubscribe(Disposable d) {
        showProgress();
      }

      @Override
      public void onSuccess(FormElement formElement) {
        bindForm(formElement);
      }

      public void bindForm(FormElement form) {
        ToolbarTinter.tint(toolbar, form.getColor(), form.getTextColor());
        // loadFilters subscribes, and shows progress, before the hideProgress call below runs.
        loadFilters(form.getAccentColor());
        hideProgress();
      }

      @Override
      public void onError(Throwable e) {
        Logger.error(TAG, e.toString(), e);
        hideProgress();
      }
    });
  }

  private void loadFilters(final int headerColor) {
    session.loadAffiliationData().observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<FieldTree>() {

      @Override
      public void onSubscribe(Disposable d) {
        showProgress();
      }

      @Override
      public void onSuccess(FieldTree fieldTree) {
        bindFilters(fieldTree);
      }

      public void bindFilters(FieldTree fieldTree) {
        // Filter rows are built only here, so the adapter and header decoration exist only after
        // this load succeeds.
        filters = fieldTree.getFields();
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rclrvwList);
        filterItems = new ArrayList<FilterComponent>();
        // Header ids start from 0 and are incremented before use, so the first list header gets 1.
        buildFilterItems(filterItems, filters, 0);
        adapter = new FilterHeaderAdapter(Activity_Search.this, filterItems, headerColor);
        itemDecoration = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.setAdapter(adapter);
        // Index 1 places the headers after the divider in the decoration list, so the headers draw
        // over the dividers.
        recyclerView.addItemDecoration(itemDecoration, 1);
        hideProgress();
      }

      @Override
      public void onError(Throwable e) {
        hideProgress();
        Logger.error(TAG, e.toString(), e);
      }
    });
  }

  /**
   * Appends rows to items depth-first and returns the same list. Null fields, fields whose
   * getEnabled() is true and NOT_DEFINED fields are skipped. Example: top-level fields [STRING a,
   * LIST b with child BOOLEAN c, LIST d] give a(-1), b(1), c(-1), d(2).
   */
  private List<FilterComponent> buildFilterItems(final List<FilterComponent> items, final List<Field> fields, int headerId) {
    for (Field field : fields) {
      if (field == null || field.getEnabled()) continue;
      switch (field.getType()) {
        case NOT_DEFINED:
          continue;
        case LIST:
          // header ids keep counting up across the list headers of this level
          headerId++;
          final FilterComponent header = createFilterItem(this, field, null, headerId);
          if (header != null) {
            items.add(header);
          }
          buildFilterItems(items, field.getChildren(), headerId);
          break;
        default:
          // Non-list rows always get header id -1, including rows nested under a list; the
          // headerId passed in is used only for list headers.
          final FilterComponent item = createFilterItem(this, field, null, -1);
          if (item != null) {
            items.add(item);
          }
          break;
      }
    }
    return items;
  }

  /**
   * Maps each field type to its filter row. Types not listed, NOT_DEFINED among them, return null,
   * and buildFilterItems drops them. Both callers pass null display text. SelectFilter also
   * receives this activity.
   */
  private FilterComponent createFilterItem(final Context context, final Field field, final String displayText, final long headerId) {
    FilterComponent item = null;
    switch (field.getType()) {
      case LIST:
        item = new ListFilter(context, field, displayText, headerId);
        break;
      case FACET:
        item = new SelectFilter(context, field, displayText, headerId, this);
        break;
      case BOOLEAN:
        item = new BooleanFilter(context, field, displayText, headerId);
        break;
      case STRING:
        item = new TextFilter(context, field, displayText, headerId);
        break;
      case DATE:
        item = new DateFilter(context, field, displayText, headerId);
        break;
      case NUMBER_RANGE:
        item = new DefaultFilter(context, field, displayText, headerId);
        break;
      case CURRENCY:
        item = new CurrencyFilter(context, field, displayText, headerId);
        break;
    }
    return item;
  }

  private void clearFilters() {
    // Calls cancelPendingLoad on the session, then redraws the rows so they show whatever values
    // the filters now hold.
    session.cancelPendingLoad();
    // Before the filters have loaded there are no rows to refresh.
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  private void applySearch() {
    // RESULT_OK is set without a data Intent; the caller receives only the result code.
    setResult(RESULT_OK);
    finish();
    overridePendingTransition(R.anim.stay_still, R.anim.activity_slide_off_down);
  }

  /**
   * Every load shows progress on subscribe, and every success or error path hides it again.
   */
  private void showProgress() {
    progressBar.setVisibility(View.VISIBLE);
    progressBar.progressiveStart();
  }

  private void hideProgress() {
    progressBar.progressiveStop();
    progressBar.setVisibility(View.INVISIBLE);
  }
}

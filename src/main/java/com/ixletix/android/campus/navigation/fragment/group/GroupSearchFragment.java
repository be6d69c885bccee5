/*
 * Shows a searchable list of groups of one type, which comes from the arguments under
 * BUNDLE_KEY_TYPE, and fetches matching groups from the server as the user types. Each text change
 * calls loadData. It cancels queued group requests and starts a new one; the callback drops a
 * response whose query no longer matches the field, and setData then fills or refreshes the list
 * adapter. While resumed, the fragment is registered on the default EventBus: a selected group
 * opens its details screen, and connectivity changes enable or disable the search field and show
 * an overlay when offline.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.group.GroupSearchListAdapter;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.model.event.GroupSelectedEvent;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.GroupDTO;
import com.ixletix.android.campus.network.error.EmptyResultException;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.ViewUtils;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupSearchFragment extends BaseFragment implements TextWatcher {

  public static final String TAG = GroupSearchFragment.class.getName();

  public static final String BUNDLE_KEY_TYPE = "type";

  /**
   * Queries shorter than this are sent as an empty string, so typing "ab" requests the same
   * unfiltered list as an empty field.
   */
  private static final int MIN_SEARCH_QUERY_LENGTH = 3;

  /**
   * Group type read from the arguments; onResume uses it to pick the title, and loadData passes it
   * to getGroups.
   */
  private String mType;

  /**
   * Overlay that is visible only while the device is offline; its parent's height is matched to
   * the search field's parent after the first layout.
   */
  @BindView(R.id.disabled_popover) protected View mDisabledPopOverView;
  @BindView(R.id.search_field) protected EditText mSearchFieldView;
  @BindView(R.id.search_icon) protected ImageView mSearchIconView;
  @BindView(R.id.recycler_view) protected RecyclerView mRecyclerView;

  @Override protected String getTitle() {
    return null;
  }

  @OnClick(R.id.search_icon)
  protected void onSearchClicked() {
    // The icon clears the field only when it holds text. Clearing fires the text watcher, which
    // reloads the unfiltered list and switches the icon back to search.
    if (mSearchFieldView.getText().length() > 0) {
      mSearchFieldView.setText("");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getArguments() != null) {
      mType = getArguments().getString(BUNDLE_KEY_TYPE);
    }
  }

  @Override
  public void onPause() {
    // Pairs with the registration in onResume, so group and connection events reach this fragment
    // only while it is resumed.
    EventBus.getDefault().unregister(this);
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();

    // The check keeps the same subscriber from being registered twice when onResume runs again.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    // Any type other than "academic" gets the social page name; GroupsFragment passes "community"
    // for its second tab, so that tab shows the social title.
    setTitle(String.format(getString(R.string.group_search_screen_title),
        getString(mType.equals("academic") ? R.string.group_screen_page_working
            : R.string.group_screen_page_social)));
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_group_search, container, false);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);

    mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity(), TAG));
    mSearchFieldView.addTextChangedListener(this);
    mSearchIconView.setImageResource(R.drawable.search_icon);

    // Match the disabled overlay's container height to the search field's container
    ((View) mSearchFieldView.getParent()).getViewTreeObserver()
        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            // Removing the listener makes the height copy run once, on the first layout pass;
            // below Jelly Bean the listener stays attached and the copy repeats on every layout.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
              ((View) mSearchFieldView.getParent()).getViewTreeObserver()
                  .removeOnGlobalLayoutListener(this);
            }

            // Gives the overlay's container the same height as the search field's container, so
            // the overlay covers the search area.
            int height = ((View) mSearchFieldView.getParent()).getHeight();
            View view = (View) mDisabledPopOverView.getParent();
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = height;
            view.setLayoutParams(params);
          }
        });

    Answers.getInstance().logCustom(new CustomEvent("ui.groups-search-controller"));

    // The field is empty at this point, so the first request fetches the unfiltered list.
    loadData(savedInstanceState);
  }

  @Override public void loadData(Bundle savedInstanceState) {
    // The query is captured here so the callback can compare it with the field's text when the
    // response arrives.
    final String input = mSearchFieldView.getText().toString();

    // The loading indicator shows only before the first result; later searches keep the current
    // list on screen while they load.
    if (mRecyclerView.getAdapter() == null) {
      setLoading(true);
    }

    // Cancels queued requests tagged "twotor_social_get_groups" before the new one, so a burst of
    // keystrokes does not leave several searches running.
    CampusConfig.getInstance(getActivity()).getRequestQueue().cancelAll("twotor_social_get_groups");
    CampusConfig.getInstance(getActivity())
        .getGroups(mType, input.length() >= MIN_SEARCH_QUERY_LENGTH ? input : "", "4",
            new FragmentHandledDataRequestCallback<BaseResponse<GroupDTO>>(this, this) {

              // For example, if the field holds "math" when the response for "mat" arrives, that
              // response is discarded and the list waits for the "math" response.
              @Override public void onHandledResult(BaseResponse<GroupDTO> result) {
                // Ignore results for a query that is no longer current
                if (!mSearchFieldView.getText().toString().equals(input)) {
                  return;
                }

                setData(result);
              }

              // Any failure stops the loading indicator, but only an EmptyResultException clears
              // the list; other errors leave the previous results in place.
              @Override public void onHandledException(Exception e) {
                setLoading(false);

                if (e instanceof EmptyResultException) {
                  setData(null);
                }
              }
            });
  }

  /**
   * Runs after each data update and on each connectivity event. Offline shows the overlay and
   * disables typing; online hides the overlay and enables the field.
   */
  private void updateFieldsState() {
    mDisabledPopOverView.setVisibility(Utils.isOnline(getContext()) ? View.GONE : View.VISIBLE);
    mSearchFieldView.setEnabled(Utils.isOnline(getContext()));
  }

  /**
   * Copies resp.body into a new list, which is empty when resp is null. It creates the adapter on
   * the first result and afterwards hands the new list to the existing adapter.
   */
  private synchronized void setData(@Nullable BaseResponse<GroupDTO> resp) {
    setLoading(false);
    List groups = new ArrayList<>();

    if (resp != null) {
      groups.addAll(Arrays.asList(resp.body));
    }

    if (mRecyclerView.getAdapter() == null) {
      mRecyclerView.setAdapter(new GroupSearchListAdapter(groups));
    } else {
      GroupSearchListAdapter adapter = (GroupSearchListAdapter) mRecyclerView.getAdapter();
      adapter.setData(groups);
    }

    // The empty-result message appears only when there are no groups and the field has text;
    // passing null clears the message, so an empty field with no groups shows none.
    setEmptyResult(groups.size() == 0 && !TextUtils.isEmpty(mSearchFieldView.getText())
        ? getString(R.string.group_screen_all_groups_empty) : null);

    updateFieldsState();
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
    // The icon shows "remove" whenever there is text, matching onSearchClicked, which clears the
    // field only in that case.
    mSearchIconView.setImageResource(s.length() == 0 ? R.drawable.search_icon : R.drawable.remove_icon);
    // One edit triggers loadData both here and in afterTextChanged; the second call cancels the
    // first tagged request, and the query check discards any older response that still arrives.
    loadData(null);
  }

  @Override public void afterTextChanged(Editable s) {
    loadData(null);
  }

  public void onEvent(GroupSelectedEvent event) {
    // Skips the event when it carries no group or when the fragment is not added, since the
    // activity and its fragment manager are used below.
    if (event == null || event.groupDTO == null || !isAdded()) {
      return;
    }

    Utils.hideKeyboard(getActivity(), mSearchFieldView);

    // Replaces content_frame with the group's details using the enter/exit animations. Adding the
    // transaction to the back stack lets Back return to this search screen.
    GroupDetailsFragment fragment = GroupDetailsFragmentAutoBundle.builder(event.groupDTO)
        .build();

    ViewUtils.applyEnterExitAnimation(getActivity().getSupportFragmentManager()
        .beginTransaction())
        .replace(R.id.content_frame, fragment, GroupDetailsFragment.TAG)
        .addToBackStack(GroupDetailsFragment.TAG)
        .commit();
  }

  public void onEvent(ConnectionStateChangeEvent event) {
    if (!isAdded()) {
      return;
    }
    updateFieldsState();
  }

  @Override public boolean shouldHideAllToolbarButtons() {
    return true;
  }

  @Override public boolean shouldHideOptionsMenu() {
    return true;
  }
}

/*
 * Shows a list of profile media entries. Each row has a title, a formatted creation date, a
 * thumbnail, an uploading overlay, a play button for videos and a remove control. onBindViewHolder
 * fills a ProfileMediaViewHolder and tags the row and the remove control with the item, so clicks
 * can resolve it. Tapping remove asks for confirmation, then deleteItem calls
 * CampusConfig.deletePortfolioMedia and drops the row when the request completes. The caller's
 * list is mutated directly by appendAll, prepend, update and the delete callbacks, and each change
 * is followed by an adapter notification.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.LoadingInterface;
import com.ixletix.android.campus.model.profile.ProfileMedia;
import com.ixletix.android.campus.network.AdapterHandledDataRequestCallback;
import com.ixletix.android.campus.util.ImageLoaderHelper;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.dialog.MaterialDialogWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ProfileMediaAdapter extends BaseRecyclerAdapter<ProfileMediaAdapter.ProfileMediaViewHolder> {

  private List<ProfileMedia> mMediaList;
  private Context mContext;
  private View.OnClickListener mOnClickListener;

  public ProfileMediaAdapter(View.OnClickListener clickListener, List<ProfileMedia> mediaList, Context ctx) {
    mOnClickListener = clickListener;
    mMediaList = mediaList;
    mContext = ctx;
  }

  @Override
  public ProfileMediaViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_media_list_item, parent, false);
    // Every row's root click goes to the caller's listener, which can read the ProfileMedia tag
    // set in onBindViewHolder.
    v.setOnClickListener(mOnClickListener);
    return new ProfileMediaViewHolder(v);
  }

  @Override
  public void onBindViewHolder(final ProfileMediaViewHolder holder, int position) {
    ProfileMedia item = mMediaList.get(position);

    goneIfNull(holder.mFilenameView, item.getTitle());
    try {
      // The submitted time must match a timestamp with a literal T and a numeric zone offset. It
      // is reformatted as month/day/year without zero padding, and a ParseException hides the date
      // view.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
      Date date = sdf.parse(item.getSubmittedTime());
      String formattedDate = new SimpleDateFormat("M/d/yyyy", Locale.getDefault()).format(date);
      goneIfNull(holder.mDateView, String.format(holder.mDateView.getContext().getResources().getString(R.string.file_created), formattedDate));
    } catch (ParseException e) {
      holder.mDateView.setVisibility(View.GONE);
    }

    if (!TextUtils.isEmpty(item.getEntryId())) {
      // The thumbnail and image visibility change only for a non-empty entry id. Real media load a
      // 64 by 64 thumbnail by entry id into the KalturaImage, while mock media hand the entry id
      // to the image loader as the image source.
      if (!item.isMockMedia()) {
        holder.mImageView.getImageThumbByEntryId(item.getEntryId(), 64, 64);
      } else {
        ImageLoaderHelper.getImageLoader(holder.mMockImageView.getContext())
            .displayImage(item.getEntryId(), holder.mMockImageView);
      }

      holder.mImageView.setVisibility(item.isMockMedia() ? View.GONE : View.VISIBLE);
      holder.mMockImageView.setVisibility(item.isMockMedia() ? View.VISIBLE : View.GONE);
    }

    holder.mMediaRemoveLayout.setVisibility(item.hasContextId() ? View.VISIBLE : View.GONE);
    holder.mDisabledPopoverView.setVisibility(item.isUploading() ? View.VISIBLE : View.GONE);
    holder.mLoadingIndicatorView.setVisibility(item.isUploading() ? View.VISIBLE : View.GONE);
    // hasMediaType is checked first so getMediaType is compared only when present, and only the
    // exact value video shows the play button.
    holder.mPlayButton.setVisibility(item.hasMediaType() && item.getMediaType().equals("video") ? View.VISIBLE : View.GONE);

    // Both tags are read later: the remove tag by onMediaRemove, and the root tag by the caller's
    // click listener.
    holder.mRootView.setTag(item);
    holder.mMediaRemoveLayout.setTag(item);
  }

  @Override
  public int getItemCount() {
    return mMediaList.size();
  }

  /**
   * New items are notified as one range starting at the old size; for example, 5 items plus 3
   * gives notifyItemRangeInserted(5, 3). Duplicates are not checked here.
   */
  public void appendAll(List<ProfileMedia> medias) {
    int size = mMediaList.size();
    mMediaList.addAll(medias);
    notifyItemRangeInserted(size, medias.size());
  }

  /**
   * An item already present by equals is ignored. Otherwise it goes to index 0 and every row is
   * rebound.
   */
  public void prepend(ProfileMedia media) {
    if (mMediaList.contains(media)) {
      return;
    }

    mMediaList.add(0, media);
    notifyDataSetChanged();
  }

  /**
   * Replaces the first equal entry at its own index, not at the front, and does nothing when
   * mediaToRemove is absent.
   */
  public void update(ProfileMedia mediaToRemove, ProfileMedia mediaToPrepend) {
    if (mMediaList.contains(mediaToRemove)) {
      mMediaList.set(mMediaList.indexOf(mediaToRemove), mediaToPrepend);
      notifyDataSetChanged();
    }
  }

  /**
   * As a non-static inner class, the holder reaches the adapter's list, context and notify
   * methods. It passes itself as both constructor arguments of the request callback.
   */
  public class ProfileMediaViewHolder extends RecyclerView.ViewHolder implements LoadingInterface {

    protected View mRootView;

    @BindView(R.id.image_view)
    protected KalturaImage mImageView;

    @BindView(R.id.mock_image_view)
    protected ImageView mMockImageView;

    @BindView(R.id.filename)
    protected View mFilenameView;

    @BindView(R.id.file_date_created)
    protected View mDateView;

    @BindView(R.id.media_remove)
    protected View mMediaRemoveLayout;

    @BindView(R.id.disabled_popover)
    protected View mDisabledPopoverView;

    @BindView(R.id.loading)
    protected View mLoadingIndicatorView;

    @BindView(R.id.play_button)
    protected View mPlayButton;

    public ProfileMediaViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      mRootView = itemView;
    }

    @Override
    public void setEmptyView(String text) {
    }

    @Override
    public void setLoading(boolean on) {
      mDisabledPopoverView.setVisibility(on ? View.VISIBLE : View.GONE);
      mLoadingIndicatorView.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    private void deleteItem(final ProfileMedia item) {
      setLoading(true);
      // The deleting flag makes onMediaRemove ignore further taps on this item until the request
      // finishes.
      item.setDeleting(true);
      CampusConfig config = CampusConfig.getInstance(mContext);
      String contextId = item.getContextId();
      config.deletePortfolioMedia(contextId, new AdapterHandledDataRequestCallback<String>(this, this) {
        @Override
        public void onHandledResult(String result) {
          item.setDeleting(false);
          // The position is looked up when the request completes, since earlier rows may have been
          // removed in the meantime.
          if (!mMediaList.isEmpty()) {
            int position = mMediaList.indexOf(item);
            mMediaList.remove(position);
            notifyItemRemoved(position);
          }
          ProfileMediaViewHolder.this.setLoading(false);
        }

        // A failed delete also clears the flag and removes the row, as on success.
        @Override
        public void onHandledException(Exception e) {
          item.setDeleting(false);
          if (!mMediaList.isEmpty()) {
            int position = mMediaList.indexOf(item);
            mMediaList.remove(position);
            notifyItemRemoved(position);
          }
          ProfileMediaViewHolder.this.setLoading(false);
        }
      });
    }

    @OnClick(R.id.media_remove)
    public void onMediaRemove(View v) {
      // Nothing happens when the tapped view carries no item or Utils.isOnline reports false.
      if (v.getTag() == null || !Utils.isOnline(mContext)) {
        return;
      }
      final ProfileMedia item = (ProfileMedia) v.getTag();
      // Items still uploading, already being deleted or without a context id cannot be removed.
      if (item == null || item.isUploading() || item.isDeleting() || !item.hasContextId()) {
        return;
      }
      // Deletion runs only after the yes button of this confirmation dialog is pressed.
      new MaterialDialogWrapper.Builder(mContext)
          .withTitle(R.string.alert_warning_title)
          .withText(R.string.profile_delete_media_dialog_text)
          .withNegativeButton(R.string.no)
          .withPositiveButton(R.string.yes)
          .withCallback(() -> deleteItem(item))
          .withAutoDismiss(true)
          .build()
          .show();
    }
  }
}

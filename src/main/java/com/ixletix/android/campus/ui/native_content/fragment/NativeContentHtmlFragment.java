/*
 * Shows one card of native content as HTML in a WebView that is added at runtime, plus an optional
 * list of downloads. The card index comes from the fragment arguments. The card's data and the
 * parent content item are taken from the NativeContentHelper singleton in onCreate, and initView
 * reads them once the view exists. When the card becomes visible it resumes the WebView and tells
 * the listener the card is complete and the next button may be enabled. When hidden, it pauses the
 * WebView.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentDownloadItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.view.native_content.NativeContentDownloadView;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.List;

public class NativeContentHtmlFragment extends NativeContentBaseFragment {

  @BindView(R.id.layout)
  protected FrameLayout mContentLayout;

  @BindView(R.id.download_view)
  protected NativeContentDownloadView mDownloadView;

  @AutoBundleField
  protected int cardPosition;

  private WebView mWebView;
  private NativeContentDataItem mContentDataItem;
  private NativeContentItem mContentItem;

  @Override
  protected int getContentId() {
    return R.layout.fragment_native_content_html;
  }

  @Override
  public void onCreate() {
    // Binding throws if the arguments lack cardPosition; if the helper has no data, both item
    // fields stay null and initView returns without adding a WebView.
    NativeContentHtmlFragmentAutoBundle.bind(this, getArguments());
    if (NativeContentHelper.getInstance().getNativeContentData() == null) {
      return;
    }
    mContentItem = NativeContentHelper.getInstance().getContentItem();
    mContentDataItem = NativeContentHelper
        .getInstance()
        .getNativeContentData().get(cardPosition);
    // Covers a card that is already visible when created; any exception from the listener calls is
    // printed and ignored.
    if (getUserVisibleHint()) {
      try {
        mOnNativeBltListener.onNextButtonEnabled(cardPosition, true);
        mOnNativeBltListener.onCardCompleted(cardPosition);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onViewCreated(View view,
      @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initView();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {

      // Null until initView has built the WebView, so visibility changes before that skip it.
      if (mWebView != null) {
        mWebView.onResume();
      }

      if (mOnNativeBltListener != null) {
        mOnNativeBltListener.onNextButtonEnabled(cardPosition, true);
        mOnNativeBltListener.onCardCompleted(cardPosition);
      }
    } else {
      if (mWebView != null) {
        mWebView.onPause();
      }
    }
  }

  @SuppressLint("SetJavaScriptEnabled")
  private void initView() {
    if (mContentDataItem == null) {
      return;
    }

    String htmlString = mContentDataItem.getDescription();
    // A link is appended only when both the URL and its display text are non-empty. For example,
    // description Intro, URL u and text Read give Intro<br><a href="u">Read</a>.
    if (!TextUtils.isEmpty(mContentDataItem.getMediaUrl())
        && !TextUtils.isEmpty(mContentDataItem.getMediaUrlDisplayText())) {
      htmlString = htmlString + "<br>"
          + "<a href=\"" + mContentDataItem.getMediaUrl() + "\">"
          + mContentDataItem.getMediaUrlDisplayText() + "</a>";
    }
    // Only for this content type is the HTML passed through getNativeContentHtmlText and then
    // handed to the two-argument getWebViewWithContent with true.
    if (mContentItem.getType()
        == NativeContentItem.CARNEGIE_HALL_TYPE) {
      mWebView = getWebViewWithContent(NativeContentUtils
          .getNativeContentHtmlText(htmlString), true);
    } else {
      mWebView = getWebViewWithContent(htmlString);
    }

    mContentLayout.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT));

    List<NativeContentDownloadItem> downloads = mContentDataItem.getDownloads();
    // With a null or empty list, the download view keeps the visibility the layout gives it.
    if (downloads != null && !downloads.isEmpty()) {
      mDownloadView.setVisibility(View.VISIBLE);
      mDownloadView.setDownloads(downloads);
    }
  }
}

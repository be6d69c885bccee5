/*
 * Shows a panel of five playback-speed rows, numbered 0 to 4. A check mark sits on the chosen row,
 * and the panel slides up into view and back down. init inflates the layout, binds the views and
 * fetches the preferences store. show reads the stored position and marks it without telling the
 * listener. A row click marks its position, tells the listener and stores the choice.
 * mVideoSpeedPosition records which check is visible, so the next selection can hide it.
 */
package com.ixletix.android.campus.view.video;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.data.login.factory.SecurePreferencesFactory;

public class SelectVideoSpeedView extends LinearLayout {
  @BindView(R.id.speed_content) protected LinearLayout mSpeedContentLayout;

  @BindView(R.id.check_0) protected ImageView mCheck0ImageView;
  @BindView(R.id.check_1) protected ImageView mCheck1ImageView;
  @BindView(R.id.check_2) protected ImageView mCheck2ImageView;
  @BindView(R.id.check_3) protected ImageView mCheck3ImageView;
  @BindView(R.id.check_4) protected ImageView mCheck4ImageView;

  private SecurePreferencesFactory mSecurePreferencesFactory;

  /**
   * Index 0 to 4 of the checked row. Because it starts at 1, the first showVideoSpeedCheckMark
   * call hides check 1 as the previous mark.
   */
  private int mVideoSpeedPosition = 1;

  private OnSelectVideoSpeedViewListener mOnSelectVideoSpeedViewListener;
  
  public SelectVideoSpeedView(Context context) {
    super(context);
    init();
  }

  public SelectVideoSpeedView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public SelectVideoSpeedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Runs on every measure pass, so each layout pass puts the panel back at the bottom edge.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // Initial position of the speed content list is outside the screen  
    if (mSpeedContentLayout != null) {
      mSpeedContentLayout.setY(getMeasuredHeight());
    }
  }

  @OnClick(R.id.speed_0)
  protected void onSpeed0Click() {
    // Row clicks pass true, so the listener hears only choices the user made, not the mark
    // restored by show.
    showVideoSpeedCheckMark(0, true);
  }

  @OnClick(R.id.speed_1)
  protected void onSpeed1Click() {
    showVideoSpeedCheckMark(1, true);
  }

  @OnClick(R.id.speed_2)
  protected void onSpeed2Click() {
    showVideoSpeedCheckMark(2, true);
  }

  @OnClick(R.id.speed_3)
  protected void onSpeed3Click() {
    showVideoSpeedCheckMark(3, true);
  }

  @OnClick(R.id.speed_4)
  protected void onSpeed4Click() {
    showVideoSpeedCheckMark(4, true);
  }

  public void setOnSelectVideoSpeedViewListener(OnSelectVideoSpeedViewListener onSelectVideoSpeedViewListener) {
    mOnSelectVideoSpeedViewListener = onSelectVideoSpeedViewListener;
  }

  public void show() {
    // Show previously selected action
    showVideoSpeedCheckMark(mSecurePreferencesFactory.getVideoSpeedPosition(), false);

    // Reset to the bottom edge before animating, so the slide always starts hidden even if a hide
    // animation is still running. For example, with a height of 600 the panel moves from y 600 to
    // y 0 over 400 ms.
    mSpeedContentLayout.setY(getHeight());
    mSpeedContentLayout.animate().y(0).setDuration(400).start();
  }
  
  public void hide() {
    // Mirrors show: the panel starts fully in view and slides down by the view's own height.
    mSpeedContentLayout.setY(0);
    mSpeedContentLayout.animate().y(getHeight()).setDuration(400).start();
  }

  private void init() {
    inflate(getContext(), R.layout.view_select_video_speed, this);
    // In the layout editor, nothing is bound and no preferences are read. The fields stay null,
    // which is why onMeasure checks for null.
    if (isInEditMode()) {
      return;
    }

    ButterKnife.bind(this);

    // show depends on this store, so show cannot be used in edit mode.
    mSecurePreferencesFactory = SecurePreferencesFactory.getInstance(getContext());
  }

  private void showVideoSpeedCheckMark(int position, boolean callListener) {
    // The listener is told before the marks change and before the position is stored.
    if (mOnSelectVideoSpeedViewListener != null && callListener) {
      mOnSelectVideoSpeedViewListener.onVideoSpeedChanged(position);
    }

    // Hide previously selected
    switch (mVideoSpeedPosition) {
      case 0:
        mCheck0ImageView.setVisibility(View.INVISIBLE);
        break;
      case 1:
        mCheck1ImageView.setVisibility(View.INVISIBLE);
        break;
      case 2:
        mCheck2ImageView.setVisibility(View.INVISIBLE);
        break;
      case 3:
        mCheck3ImageView.setVisibility(View.INVISIBLE);
        break;
      case 4:
        mCheck4ImageView.setVisibility(View.INVISIBLE);
        break;
    }
    
    mVideoSpeedPosition = position;
    // Stored on every call, including from show, which writes back the value it has just read.
    mSecurePreferencesFactory.setVideoSpeedPosition(mVideoSpeedPosition);

    // Show newly selected
    switch (mVideoSpeedPosition) {
      case 0:
        mCheck0ImageView.setVisibility(View.VISIBLE);
        break;
      case 1:
        mCheck1ImageView.setVisibility(View.VISIBLE);
        break;
      case 2:
        mCheck2ImageView.setVisibility(View.VISIBLE);
        break;
      case 3:
        mCheck3ImageView.setVisibility(View.VISIBLE);
        break;
      case 4:
        mCheck4ImageView.setVisibility(View.VISIBLE);
        break;
    }
  }

  public interface OnSelectVideoSpeedViewListener {
    void onVideoSpeedChanged(int value);
  }
}

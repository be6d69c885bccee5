/*
 * Holds the state of one video playback and reports it through
 * AnalyticsManager.videoPlayerAnalytics after each reporting setter, serializing the annotated
 * fields to JSON. Nothing is reported until setId gives the video an id. eventSequence rises in
 * setEvent and setPlaybackRate, so successive reports can be ordered.
 */
package com.ixletix.android.campus.analytics;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class VideoAnalytics {

    @JsonProperty("video_playback_rate") private float playbackRate = 1f;
    @JsonProperty("video_current_time") private float currentTime = 0f;
    @JsonProperty("video_percent_watched") private int percentWatched = 0;
    @JsonProperty("video_duration") private float duration = 0f;
    @JsonProperty("video_current_volume") private float currentVolume = 1;
    @JsonProperty("video_dimensions") private String dimensions;
    @JsonProperty("video_id") private String id;
    @JsonProperty("video_ended") private boolean ended = false;
    @JsonProperty("user_role") private String userRole;
    @JsonProperty("action_id") private AnalyticsManager.VideoEvent event = AnalyticsManager.VideoEvent.PLAYING;
    @JsonProperty("event_sequence") private int eventSequence = 0;

    private Context context;

    public VideoAnalytics(Context context) {
        this.context = context;
    }

    public void setPlaybackRate(float playbackRate) {
        this.playbackRate = playbackRate;
        event = AnalyticsManager.VideoEvent.RATE_CHANGED;
        eventSequence++;
        sendEvent();
    }

    public void setCurrentTime(float currentTime) {
        this.currentTime = currentTime;
        // The percentage is truncated toward zero, e.g. 30 of 120 seconds gives 25, and it stays 0
        // while duration is 0. It uses the duration at this moment and is not recomputed when
        // setDuration runs later.
        setPercentWatched(this.duration != 0 ? (int) (this.currentTime / this.duration * 100) : 0);
    }

    public void seekTo(float destination) {
        // Reports SEEKED at the destination time, not at the time the seek started.
        setEvent(AnalyticsManager.VideoEvent.SEEKED, destination);
    }

    public void setPercentWatched(int percentWatched) {
        this.percentWatched = percentWatched;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setCurrentVolume(float currentVolume) {
        this.currentVolume = currentVolume;
        sendEvent();
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDimensions(String dimensions) {
        this.dimensions = dimensions;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
        this.event = AnalyticsManager.VideoEvent.ENDED;
        sendEvent();
    }

    public void setEvent(AnalyticsManager.VideoEvent event, float time) {
        // The time is set first, so the report carries the new time and percentage.
        setCurrentTime(time);
        this.event = event;
        this.eventSequence++;
        sendEvent();
    }

    public void setUserRole(String role) {
        this.userRole = role;
    }

    public String getUserRole() {
        return userRole;
    }

    public AnalyticsManager.VideoEvent getEvent() {
        return event;
    }

    private void sendEvent() {
        // Without an id the state still changes, but no report goes out.
        if (id != null) {
            AnalyticsManager.videoPlayerAnalytics(context, this);
        }
    }
}

/*
 * Groups a post's comments and likes, both filled from JSON, and edits the lists in place. addLike
 * keeps likes unique per userId, while comments are appended without checks.
 */
package com.ixletix.android.campus.network.dto.wall;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WallPostCommentLikeCombinedDTO {

	public List<WallCommentDTO> comments;

	public List<WallLikeDTO> likes;

	@JsonIgnore
	public boolean hasComments() {

		if (comments != null && comments.size() > 0) {
			return (true);
		}

		return false;
	}

	@JsonIgnore
	public boolean hasLikes() {

		if (likes != null && likes.size() > 0) {
			return (true);
		}

		return false;
	}

	/**
	 * Removes only the first like whose userId matches, and does nothing when the list is null or
	 * empty.
	 */
	@JsonIgnore
	public void removeLike(int userId) {

		if (!hasLikes()) {
			return;
		}

		Iterator<WallLikeDTO> likeIterator = likes.iterator();

		while (likeIterator.hasNext()) {
			if (likeIterator.next().userId == userId) {
				likeIterator.remove();
				break;
			}
		}

	}

	@JsonIgnore
	public void addLike(WallLikeDTO wallLike) {

		// Creating the list lazily lets likes be added to a response that had no likes key. A like
		// from a userId already present is dropped: adding user 7 twice keeps one entry.
		if (likes == null) {
			likes = new ArrayList<WallLikeDTO>();
		}

		for (WallLikeDTO like : likes) {
			if (like.userId == wallLike.userId) {
				return;
			}
		}

		likes.add(wallLike);
	}

	@JsonIgnore
	public void addComment(WallCommentDTO comment) {

		if (comments == null) {
			comments = new ArrayList<WallCommentDTO>();
		}

		comments.add(comment);
	}

}

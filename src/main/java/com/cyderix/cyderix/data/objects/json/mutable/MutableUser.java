/*
 * Adds local edits to a parsed user: chat status, display name, story, perfect match, ideal date
 * and the inherited relationship field. Each getter returns the local value when it is non-null,
 * otherwise the parsed one, and the matching hasMutated check reports whether that local value
 * exists. merge combines two users through the parent's merge, then carries the relationship and
 * the local edits over into the result.
 */
package com.cyderix.cyderix.data.objects.json.mutable;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.UserRelationship;

public class MutableUser extends User {

	private Boolean chatStatus;
	private String displayName;
	private String story;
	private String perfectMatch;
	private String idealDate;

	public MutableUser(JsonObject jsonObject) {
		super(jsonObject);
	}

	@Override
	public User merge(User p_user) {
		// The parent's merge result is turned into a MutableUser with getMutableObject, and the
		// edits below are written onto that object.
		MutableUser toReturn = super.merge(p_user).getMutableObject();
		// relationship
		if (this.userRelationship == null) {
			toReturn.userRelationship = p_user.getUserRelationship();
		} else {
			// When only one side has a relationship, that one is kept; when both do,
			// UserRelationship.merge combines them, with this user's relationship as the receiver.
			if (p_user.getUserRelationship() == null) {
				toReturn.userRelationship = this.userRelationship;
			} else {

				toReturn.userRelationship = this.userRelationship.merge(p_user.getUserRelationship());
			}
		}

		// Local edits come entirely from the other user when it is a MutableUser, even where its
		// fields are null, which drops this user's edits; otherwise this user's edits are kept.
		if (p_user instanceof MutableUser) {
			MutableUser mutableUser = (MutableUser) p_user;
			// chat status
			toReturn.chatStatus = mutableUser.chatStatus;

			// display name
			toReturn.displayName = mutableUser.displayName;

			// story
			toReturn.story = mutableUser.story;

			// perfect match
			toReturn.perfectMatch = mutableUser.perfectMatch;

			// ideal date
			toReturn.idealDate = mutableUser.idealDate;

		} else {
			// chat status
			toReturn.chatStatus = this.chatStatus;

			// display name
			toReturn.displayName = this.displayName;

			// story
			toReturn.story = this.story;

			// perfect match
			toReturn.perfectMatch = this.perfectMatch;

			// ideal date
			toReturn.idealDate = this.idealDate;
		}
		return toReturn;
	}

	public boolean hasMutatedValues() {
		return hasMutatedUserRelationship() || hasMutatedChatStatus() || hasMutatedDisplayName() || hasMutatedStory()
				|| hasMutatedPerfectMatch() || hasMutatedIdealDate();
	}

	@Override
	public UserRelationship getUserRelationship() {
		return (userRelationship != null) ? userRelationship : super.getUserRelationship();
	}

	public void setUserRelationship(UserRelationship relationship) {
		// A null relationship is ignored, so once set, this override can't be cleared through this
		// setter; the other setters accept null and so revert to the parsed value.
		if (relationship != null) {
			this.userRelationship = relationship;
		}
	}

	public boolean hasMutatedUserRelationship() {
		return userRelationship != null;
	}

	@Override
	public Boolean getCanChat() {
		return (chatStatus != null) ? chatStatus : super.getCanChat();
	}

	public void setCanChat(Boolean canChat) {
		this.chatStatus = canChat;
	}

	public boolean hasMutatedChatStatus() {
		return chatStatus != null;
	}

	@Override
	public String getDisplayName() {
		return (displayName != null) ? displayName : super.getDisplayName();

	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public boolean hasMutatedDisplayName() {
		return displayName != null;
	}

	@Override
	public String getStory() {
		return (story != null) ? story : super.getStory();

	}

	public void setStory(String story) {
		this.story = story;
	}

	public boolean hasMutatedStory() {
		return story != null;
	}

	@Override
	public String getPerfectMatch() {
		return (perfectMatch != null) ? perfectMatch : super.getPerfectMatch();
	}

	public void setPerfectMatch(String perfectMatch) {
		this.perfectMatch = perfectMatch;
	}

	public boolean hasMutatedPerfectMatch() {
		return perfectMatch != null;
	}

	@Override
	public String getIdealDate() {
		return (idealDate != null) ? idealDate : super.getIdealDate();
	}

	public void setIdealDate(String idealDate) {
		this.idealDate = idealDate;
	}

	public boolean hasMutatedIdealDate() {
		return idealDate != null;
	}
}

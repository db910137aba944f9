package com.cyderix.cyderix.ui.carousel;

import androidx.databinding.BaseObservable;

import com.cyderix.cyderix.data.enums.user.Gender;

/**
 * Observable state for one carousel card. Each setter of a bound property stores the value first
 * and then notifies bound views by property id, so observers read the new value. It is the answer
 * state of the candidate the carousel presenter shows (busy, interested, boosted, names and badges).
 */
public class CardItemState extends BaseObservable {
    private boolean animating;
    private int count;
    private boolean enabled;
    private boolean expanded;
    private Gender gender;
    private String label;
    private String photoUrl;
    private boolean selected;
    private String userId;
    private boolean visible;
    private Integer age;
    private boolean busy;
    private String displayName;
    private boolean hidden;
    private boolean interested;
    private String likesYouText;
    private boolean militaryVerified;
    private boolean photoVerified;

    /**
     * Only the user id is set here; the flags start false, the count at 0, and the other fields
     * null until their setters run.
     */
    public CardItemState(String userId) {
        this.userId = userId;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
        notifyPropertyChanged(19);
    }

    public Gender getGender() {
        return this.gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
        notifyPropertyChanged(38);
    }

    public boolean isAnimating() {
        return this.animating;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
        notifyPropertyChanged(26);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyPropertyChanged(12);
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        notifyPropertyChanged(22);
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        notifyPropertyChanged(18);
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        notifyPropertyChanged(11);
    }

    public int getCount() {
        return this.count;
    }

    /**
     * Notifies the same property id as setGender.
     */
    public void setCount(int count) {
        this.count = count;
        notifyPropertyChanged(38);
    }

    public String getUserId() {
        return this.userId;
    }

    /**
     * The id can change after construction and notifies its own property id, like every other
     * bound setter.
     */
    public void setUserId(String userId) {
        this.userId = userId;
        notifyPropertyChanged(27);
    }

    public String getPhotoUrl() {
        return this.photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
        notifyPropertyChanged(10);
    }

    /**
     * The carousel's answer state names the candidate by guid; it is the user id.
     */
    public String getGuid() {
        return this.userId;
    }

    public void setGuid(String guid) {
        setUserId(guid);
    }

    public Integer getAge() {
        return this.age;
    }

    public void setAge(Integer age) {
        this.age = age;
        notifyPropertyChanged(38);
    }

    /**
     * True while an answer for the candidate is in flight.
     */
    public boolean isBusy() {
        return this.busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
        notifyPropertyChanged(26);
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * True when the candidate is a boosted member (one the boost manager's store holds).
     */
    public boolean shouldHide() {
        return this.hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        notifyPropertyChanged(18);
    }

    /**
     * True when the candidate already said yes to the user.
     */
    public boolean isInterested() {
        return this.interested;
    }

    public void setInterested(boolean interested) {
        this.interested = interested;
        notifyPropertyChanged(11);
    }

    public String getLikesYouText() {
        return this.likesYouText;
    }

    public void setLikesYouText(String likesYouText) {
        this.likesYouText = likesYouText;
        notifyPropertyChanged(19);
    }

    public boolean isMilitaryVerified() {
        return this.militaryVerified;
    }

    public void setMilitaryVerified(boolean militaryVerified) {
        this.militaryVerified = militaryVerified;
        notifyPropertyChanged(22);
    }

    public boolean isPhotoVerified() {
        return this.photoVerified;
    }

    public void setPhotoVerified(boolean photoVerified) {
        this.photoVerified = photoVerified;
        notifyPropertyChanged(12);
    }
}

/*
 * Overlays locally changed values on a parsed ping. Each private override field starts null, and
 * its getter returns the parent's parsed value until a setter or mutator fills it. Where a setter
 * accepts a value, passing null brings the parsed value back. Decrements build on the currently
 * visible value, and the two subscription setters only ever store true.
 */
package com.cyderix.cyderix.data.objects.json.mutable;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.events.EmailStatus;
import com.cyderix.cyderix.data.objects.json.Counters;
import com.cyderix.cyderix.data.objects.json.Ping;

public class MutablePing extends Ping {

	/**
	 * Replaces the parsed counters object as a whole rather than editing it.
	 */
	private Counters counters;
	private EmailStatus emailStatus;
	private Integer connectionRequestCount;
	private Integer unreadFlirtCount;
	private Integer carouselInterestedCount;
	private Boolean hasPendingSubscription;
	private Boolean isSubscriber;
	private Integer coinCount;
	

	public MutablePing(JsonObject jsonObject) {
		super(jsonObject);
	}

	public void setEmailStatusAsNew() {
		emailStatus = EmailStatus.New;
	}

	public void decrementConnectionRequestCount() {
		if (this.connectionRequestCount != null) {
			connectionRequestCount--;
		} else {
			// The first decrement copies the parsed count minus one into the override, so a parsed
			// 3 becomes 2; later decrements work on the local value.
			connectionRequestCount = super.getConnectionRequestCount() - 1;
		}
	}
	
	public void setHasPendingSubscription() {
		hasPendingSubscription = true;
	}
	
	public void setSubscribed() {
		isSubscriber = true;
	}

	@Override
	public Counters getCounters() {
		return counters == null ? super.getCounters() : counters;
	}

	public void setCounters(Counters counters) {
		this.counters = counters;
	}

	@Override
	public EmailStatus getEmailStatus() {
		return emailStatus == null ? super.getEmailStatus() : emailStatus;
	}

	@Override
	public Integer getConnectionRequestCount() {
		return connectionRequestCount == null ? super.getConnectionRequestCount() : connectionRequestCount;
	}

	@Override
	public Integer getUnreadFlirtCount() {
		return unreadFlirtCount == null ? super.getUnreadFlirtCount() : unreadFlirtCount;
	}
	
	public void setUnreadFlirtCount(Integer unreadFlirtCount) {
		this.unreadFlirtCount = unreadFlirtCount;
	}

	@Override
	public Integer getCarouselInterestedCount() {
		return carouselInterestedCount == null ? super.getCarouselInterestedCount() : carouselInterestedCount;
	}

	public void decrementCarouselInterestedCount() {
		if (carouselInterestedCount != null) {
			// Unlike the connection request count, nothing is stored when neither a local nor a
			// parsed carousel count exists, so the getter keeps returning null.
			carouselInterestedCount--;
		} else if (super.getCarouselInterestedCount() != null) {
			carouselInterestedCount = super.getCarouselInterestedCount() - 1;
		}
	}
	
	@Override
	public Integer getCoinCount() {
		return coinCount == null ? super.getCoinCount() : coinCount;
	}
	
	public void setCoinCount(Integer coinCount) {
		this.coinCount = coinCount;
	}

	@Override
	public Boolean getIsSubscriber() {
		return isSubscriber == null ? super.getIsSubscriber() : isSubscriber;
	}
	
	@Override
	public Boolean getHasPendingSubscription() {
		return hasPendingSubscription == null ? super.getHasPendingSubscription() : hasPendingSubscription;
	}
}

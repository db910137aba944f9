/*
 * Represents a promotional slide whose identity is its type, derived from the JSON "id". Equality
 * and hashing use only that type.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.enums.store.PromoSlideType;

public class PromoSlide extends JSONBackedObject {

	public PromoSlide(final JsonObject jsonObject) {
		super(jsonObject);
	}

	/**
	 * Hashes only the type, which matches equals. When the type is null the result is 31 × 1 + 0 =
	 * 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((getType() == null) ? 0 : getType().hashCode());
		return result;
	}

	/**
	 * Two slides are equal when they are the same class and their types match, with two null types
	 * counting as equal. Other JSON fields are ignored, so a set keeps one slide per type.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if ((obj == null) || (getClass() != obj.getClass())) {
			return false;
		}
		if (obj == null) {
			return false;
		}
		final PromoSlide other = (PromoSlide) obj;
		if (getType() == null) {
			if (other.getType() != null) {
				return false;
			}
		} else if (!getType().equals(other.getType())) {
			return false;
		}
		return true;
	}

	/**
	 * Turns the numeric "id" into a PromoSlideType through enumOf. It runs again on every call,
	 * including inside equals and hashCode.
	 */
	public PromoSlideType getType() {
		return PromoSlideType.enumOf(jsonObject.getInteger("id"));
	}
}

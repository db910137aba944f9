/*
 * Wraps one interest in either of two JSON layouts: one nests id, category, image URL, display
 * name and description inside an "object" member, the other keeps them at the top level. The
 * layout is fixed once in the constructor, and each getter picks the matching descriptor, while
 * has_affinity, score and is_shared are read from the top level in both. Equality and hashing use
 * only the id, ordering uses the score, and isIdenticalTo compares every field but the score.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.zaframework.collections.Keyed;
import com.cyderix.cyderix.data.events.InterestCategory;

public class Interest extends ZObject implements Keyed, Comparable<Interest> {

	private boolean isV4;

	public Interest(final JsonObject jsonObject) {
		super(jsonObject);
		isV4 = jsonObject.has("object");
	}

	@Override
	protected Class<? extends ZObject.DescriptorKey> putDescriptors(DescriptorMap descriptorMap) {

		// Each entry maps a key to a value type and a path of JSON names, so ID_V4 reads object.id
		// while ID_V5 reads id.
		descriptorMap.put(DescriptorKey.ID_V4, String.class, "object", "id");
		descriptorMap.put(DescriptorKey.ID_V5, String.class, "id");
		descriptorMap.put(DescriptorKey.HAS_INTEREST, Boolean.class, "has_affinity");
		descriptorMap.put(DescriptorKey.SCORE, Float.class, "score");
		descriptorMap.put(DescriptorKey.CATEGORY_V4, String.class, "object", "category");
		// The category is a string in the nested layout but an integer at category.id in the flat
		// one; both are mapped through InterestCategory.enumOf.
		descriptorMap.put(DescriptorKey.CATEGORY_V5, Integer.class, "category", "id");
		descriptorMap.put(DescriptorKey.IS_SHARED, Boolean.class, "is_shared");
		descriptorMap.put(DescriptorKey.IMAGE_URL_V4, String.class, "object", "image_url");
		descriptorMap.put(DescriptorKey.IMAGE_URL_V5, String.class, "image_url");
		descriptorMap.put(DescriptorKey.DISPLAY_NAME_V4, CData.class, "object", "display_name");
		descriptorMap.put(DescriptorKey.DISPLAY_NAME_V5, CData.class, "display_name");
		descriptorMap.put(DescriptorKey.DESCRIPTION_V4, CData.class, "object", "description");
		descriptorMap.put(DescriptorKey.DESCRIPTION_V5, CData.class, "description");

		return DescriptorKey.class;
	}

	@Override
	public Object getKey() {
		// The key is the id, so keyed collections identify interests the same way equals does.
		return getId();
	}

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes only the id, matching equals, so two interests with the same id but different
        // other fields count as the same entry in hash-based collections.
        result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }

        if (obj == null) {
            return false;
        }

        Interest other = (Interest) obj;
        if (getId() == null) {
            if (other.getId() != null) {
                return false;
            }
        }
        else if (!getId().equals(other.getId())) {
            return false;
        }
        return true;
    }
	
	@Override
	public int compareTo(Interest another) {
		// Ascending by score; both scores must be present or a NullPointerException is thrown.
		return getScore().compareTo(another.getScore());
	}

	/**
	 * Compares id, category, shared flag, image URL, display name and description, treating two
	 * nulls as equal; the score is never compared.
	 */
	public boolean isIdenticalTo(Interest other) {
		if (getId() == null) {
			if (other.getId() != null) {
				return false;
			}
		} else if (!getId().equals(other.getId())) {
			return false;
		}

		// has_affinity is compared only when this object uses the nested layout; the other
		// object's layout is not checked.
		if (isV4) {
			if (getHasInterest() == null) {
				if (other.getHasInterest() != null) {
					return false;
				}
			} else if (!getHasInterest().equals(other.getHasInterest())) {
				return false;
			}
		}

		if (getCategory() == null) {
			if (other.getCategory() != null) {
				return false;
			}
		} else if (!getCategory().equals(other.getCategory())) {
			return false;
		}
		if (getIsShared() == null) {
			if (other.getIsShared() != null) {
				return false;
			}
		} else if (!getIsShared().equals(other.getIsShared())) {
			return false;
		}
		if (getImageUrl() == null) {
			if (other.getImageUrl() != null) {
				return false;
			}
		} else if (!getImageUrl().equals(other.getImageUrl())) {
			return false;
		}
		if (getDisplayName() == null) {
			if (other.getDisplayName() != null) {
				return false;
			}
		} else if (!getDisplayName().equals(other.getDisplayName())) {
			return false;
		}
		if (getDescription() == null) {
			if (other.getDescription() != null) {
				return false;
			}
		} else if (!getDescription().equals(other.getDescription())) {
			return false;
		}

		return true;
	}

	public Boolean getHasInterest() {
		return getBoolean(DescriptorKey.HAS_INTEREST);
	}

	public Float getScore() {
		return getFloat(DescriptorKey.SCORE);
	}

	public InterestCategory getCategory() {
		if (isV4) {
			return InterestCategory.enumOf(getString(DescriptorKey.CATEGORY_V4));
		}
		return InterestCategory.enumOf(getInteger(DescriptorKey.CATEGORY_V5));
	}

	public String getId() {
		if (isV4) {
			return getString(DescriptorKey.ID_V4);
		}
		return getString(DescriptorKey.ID_V5);
	}

	public Boolean getIsShared() {
		return getBoolean(DescriptorKey.IS_SHARED);
	}

	public String getImageUrl() {
		if (isV4) {
			return getString(DescriptorKey.IMAGE_URL_V4);
		}
		return getString(DescriptorKey.IMAGE_URL_V5);
	}

	public String getDisplayName() {
		if (isV4) {
			return getCData(DescriptorKey.DISPLAY_NAME_V4);
		}
		return getCData(DescriptorKey.DISPLAY_NAME_V5);
	}

	public String getDescription() {
		if (isV4) {
			return getCData(DescriptorKey.DESCRIPTION_V4);
		}
		return getCData(DescriptorKey.DESCRIPTION_V5);
	}

	private enum DescriptorKey implements ZObject.DescriptorKey {
		ID_V4,
		ID_V5,
		HAS_INTEREST,
		SCORE,
		CATEGORY_V4,
		CATEGORY_V5,
		IS_SHARED,
		IMAGE_URL_V4,
		IMAGE_URL_V5,
		DISPLAY_NAME_V4,
		DISPLAY_NAME_V5,
		DESCRIPTION_V4,
		DESCRIPTION_V5,
	}

}

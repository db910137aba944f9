/*
 * Wraps suggested interests, turning each element of the affinity list into an Interest and
 * exposing them through getInterests.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;

import java.util.Collections;
import java.util.List;

public class InterestSuggestionCollection extends ZObject {

	public InterestSuggestionCollection(JsonObject data) {
		super(data);
	}

	@Override
	protected Class<? extends ZObject.DescriptorKey> putDescriptors(DescriptorMap descriptorMap) {

		descriptorMap.put(DescriptorKey.INTEREST_LIST, new ListDescriptor<Interest>("affinity_set", "affinity") {
			@Override
			protected void populateList(JsonArray array, List<Interest> list) {
				for (Object o : array) {
					JsonObject json = (JsonObject) o;
					// Elements are passed to Interest as they are, with no wrapper to unwrap as in
					// search results.
					list.add(new Interest(json));
				}
				// Sorts with Interest.compareTo, so suggestions come out in ascending score and
				// every element needs a score.
				Collections.sort(list);
			}
		});

		return DescriptorKey.class;
	}

	public List<Interest> getInterests() {
		return getList(DescriptorKey.INTEREST_LIST);
	}

	private enum DescriptorKey implements ZObject.DescriptorKey {
		INTEREST_LIST,
	}

}

/*
 * Wraps interest search results as a list of Interest objects, built through a list descriptor
 * registered under INTEREST_LIST and read back by getInterests.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;

import java.util.List;

public class InterestSearchResults extends ZObject {

	public InterestSearchResults(JsonObject data) {
		super(data);
	}

	@Override
	protected Class<? extends ZObject.DescriptorKey> putDescriptors(DescriptorMap descriptorMap) {

		descriptorMap.put(DescriptorKey.INTEREST_LIST, new ListDescriptor<Interest>("affinity_list", "list_item") {
			@Override
			protected void populateList(JsonArray array, List<Interest> list) {
				for (Object o : array) {
					JsonObject json = (JsonObject) o;
					// Each list element wraps its interest in an "affinity" member, which is
					// unwrapped before construction; results keep the JSON order.
					list.add(new Interest(json.getJSONObject("affinity")));
				}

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

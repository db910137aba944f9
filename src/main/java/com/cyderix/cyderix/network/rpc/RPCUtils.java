/*
 * Turns values into request parameters for the RPC layer and spreads an opt bag, a JSON object of
 * side data that comes with an RPC result, over the login session's caches. addParameter and
 * removeParameter edit a list of name-value pairs in place and do nothing when the list or key is
 * null. processOptBag runs only while a login component exists. It injects a fresh
 * OptBagManagerContainer from that component and then, for each set present in the data, parses
 * the entries and hands them to the matching manager. Relationships are read before users so each
 * user can be built with its own relationship, and the whole bag is then parsed again through Gson
 * for the user cache.
 */
package com.cyderix.cyderix.network.rpc;

import com.google.gson.Gson;
import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.di.LoginComponent;
import com.cyderix.cyderix.data.enums.IIntValuedEnum;
import com.cyderix.cyderix.data.enums.IStringValuedEnum;
import com.cyderix.cyderix.data.events.IntValued;
import com.cyderix.cyderix.data.events.StringValued;
import com.cyderix.cyderix.data.managers.GalleryManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.UserProfileManager;
import com.cyderix.cyderix.data.managers.reactive.GiftRepository;
import com.cyderix.cyderix.data.managers.reactive.UserCache;
import com.cyderix.cyderix.data.objects.gson.Gift;
import com.cyderix.cyderix.data.objects.gson.OptNode;
import com.cyderix.cyderix.data.objects.json.Gallery;
import com.cyderix.cyderix.data.objects.json.PhotoSet;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.UserRelationship;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RPCUtils {

	/**
	 * The session's managers that take the parts of an opt bag; filled by the login component.
	 */
	public static class OptBagManagerContainer {
		@Inject SessionManager session;
		@Inject GalleryManager galleryManager;
		@Inject GiftRepository reactiveGiftManager;
		@Inject UserCache reactiveUserManager;
		@Inject UserProfileManager userManager;
	}
	/**
	 * Appends one pair, turning the value into text by the first type it matches: a Boolean
	 * becomes "1" or "0", the four valued types give their string or int value, and anything else
	 * uses toString. A null list, key or value adds nothing. A value that is both a string-valued
	 * and an int-valued enum takes the string form, since that check comes first.
	 */
	static void addParameter(final List<NameValuePair> parameters, final String key, final Object value) {
		if ((parameters == null) || (key == null) || (value == null)) {
			return;
		}

		String parameterString = null;
		if (value instanceof String) {
			parameterString = (String) value;
		} else if (value instanceof Boolean) {
			parameterString = (Boolean) value ? "1" : "0";
		} else if (value instanceof IStringValuedEnum) {
			parameterString = ((IStringValuedEnum) value).stringValue();
		} else if (value instanceof IIntValuedEnum) {
			parameterString = String.valueOf(((IIntValuedEnum) value).intValue());
		} else if (value instanceof StringValued) {
			parameterString = ((StringValued) value).stringValue();
		} else if (value instanceof IntValued) {
			parameterString = String.valueOf(((IntValued) value).intValue());
		} else {
			parameterString = value.toString();
		}

		parameters.add(new BasicNameValuePair(key, parameterString));
	}

	/**
	 * Removes only the first pair whose name equals key; later pairs with the same name stay. The
	 * break right after the remove ends the for-each before its iterator is advanced over the
	 * changed list.
	 */
	static void removeParameter(final List<NameValuePair> parameters, final String key) {
		if ((parameters == null) || (key == null)) {
			return;
		}

		for (NameValuePair nvp : parameters) {
			if (nvp.getName().equals(key)) {
				parameters.remove(nvp);
				break;
			}
		}
	}

	public static void processOptBag(final JsonObject data) {

		// No login component means no one is logged in, so there are no managers to fill and the
		// data is ignored.
		final LoginComponent loginComponent = CyderixApplication.getInstance().getLoginComponent();
		if (loginComponent == null) {
			return;
		}

		if ((data == null) || (data.isEmpty())) {
			return;
		}

		// A new container is injected on every call, so the managers are always those of the login
		// component current at this moment.
		final OptBagManagerContainer managers = new OptBagManagerContainer();
		loginComponent.inject(managers);

		// Each set is optional, but once its key is present the inner object and array are read
		// without a further has check.
		if (data.has("gift_set")) {
			JsonArray giftsRawArray = data.getJSONObject("gift_set").getJSONArray("gift");
			ArrayList<Gift> giftArray = new ArrayList<Gift>(giftsRawArray.length());
			Gson gson = new Gson();
			for (JsonObject gift : giftsRawArray) {
				// Gifts are mapped by Gson from each entry's text and, unlike the other sets,
				// empty entries are not skipped.
				giftArray.add(gson.fromJson(gift.toString(), Gift.class));
			}
			managers.reactiveGiftManager.cacheGifts(giftArray);
		}

		if (data.has("photo_set")) {
			JsonArray photoSetRawArray = data.getJSONObject("photo_set").getJSONArray("photo");
			ArrayList<PhotoSet> photoSets = new ArrayList<PhotoSet>(photoSetRawArray.length());
			for (JsonObject photoSet : photoSetRawArray) {
				if (!photoSet.isEmpty()) {
					photoSets.add(new PhotoSet(photoSet));
				}
			}
			managers.session.getPhotoSets().putAllElements(photoSets);
		}

		if (data.has("gallery_set")) {
			JsonArray galleryRawArray = data.getJSONObject("gallery_set").getJSONArray("gallery");
			ArrayList<Gallery> galleries = new ArrayList<Gallery>(galleryRawArray.length());
			for (JsonObject galleryJsonObject : galleryRawArray) {
				if (!galleryJsonObject.isEmpty()) {
					galleries.add(new Gallery(galleryJsonObject));
				}
			}
			managers.galleryManager.getGalleries().putAllElements(galleries);
		}

		// Stays null when the data has no relationship set, and the user loop then builds each
		// user with a null relationship. The map is keyed by guid, so a later relationship with
		// the same guid replaces an earlier one.
		Map<String, UserRelationship> userRelationshipMap = null;
		if (data.has("personals_user_relationship_set")) {
			JsonArray userRelationshipRawArray = data.getJSONObject("personals_user_relationship_set").getJSONArray("personals_user_relationship");
			userRelationshipMap = new HashMap<String, UserRelationship>(userRelationshipRawArray.length());
			for (JsonObject userRelationship : userRelationshipRawArray) {
				if (!userRelationship.isEmpty()) {
					UserRelationship relationship = new UserRelationship(userRelationship);
					userRelationshipMap.put(relationship.getGuid(), relationship);
				}
			}
		}

		if (data.has("personals_user_set")) {
			JsonArray userRawArray = data.getJSONObject("personals_user_set").getJSONArray("personals_user");
			ArrayList<User> users = new ArrayList<User>(userRawArray.length());
			for (JsonObject user : userRawArray) {
				if (!user.isEmpty()) {
					String userGuid = user.getString("guid");
					UserRelationship relationship = userRelationshipMap != null ? userRelationshipMap.get(userGuid) : null;
					users.add(new User(user, relationship));
				}
			}

			managers.userManager.getUsers().putAllElements(users);
		}

		// The same photo and gallery sets already stored above reach the user cache through this
		// second, Gson-based parse of the whole bag.
		OptNode optionalBag = new Gson().fromJson(data.toString(), OptNode.class);
		if (optionalBag.getPhotoSet() != null) {
			managers.reactiveUserManager.setPhotoSets(optionalBag.getPhotoSet().getUnwrappedPhotoSetList());
		}
		if (optionalBag.getGallerySet() != null) {
			managers.reactiveUserManager.setPhotoSetTags(optionalBag.getGallerySet().getGallery());
		}
	}
}

/*
 * Reads one page of the profile wizard from its "page" object: whether it can be skipped, which
 * step it is, and the contents of its "page_info", covering basics questions, extended fields,
 * display-name suggestions, income options and interest suggestions. Each getter walks the JSON
 * anew on every call and nothing is cached.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.events.ExtendedProfileField;
import com.cyderix.cyderix.data.events.ProfileWizardStep;
import com.cyderix.cyderix.data.email.ProfileField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ProfileWizardPageListItem extends ListItem{
	public ProfileWizardPageListItem(JsonObject jsonObject) {
		super(jsonObject);
	}
	
	public Boolean getIsSkippable() {
		return this.jsonObject.getJSONObject("page").getBoolean("is_skippable");
	}

	public ProfileWizardStep getProfileWizardStep() {
		// The raw page_id string is mapped by ProfileWizardStep.enumOf, so an unrecognised id
		// yields whatever that mapping returns for unknowns.
		return ProfileWizardStep.enumOf(this.jsonObject.getJSONObject("page").getString("page_id"));
	}
	
	public String getUserEmail() {
		return this.jsonObject.getJSONObject("page")
								.getJSONObject("page_info")
								.getString("email");
	}

	/**
	 * Question ids that ProfileField.enumOf does not know are skipped, keeping the order of the
	 * rest.
	 */
	public ArrayList<ProfileField> getProfileBasicList() {
		JsonArray profileBasicJsonArray = this.jsonObject
											.getJSONObject("page")
											.getJSONObject("page_info")
											.getJSONObject("basics_question_list")
				 							.getJSONArray("list_item");
		// Presized to the item count, which is an upper bound on the final size.
		ArrayList<ProfileField> profileBasicList = new ArrayList<ProfileField>(profileBasicJsonArray.length());
		for (JsonObject profileBasicJsonObject : profileBasicJsonArray) {
			ProfileField profileBasic = ProfileField.enumOf(profileBasicJsonObject.getJSONObject("basics_question")
																		.getString("question_id"));
			if (profileBasic != null) {
				profileBasicList.add(profileBasic);
			}
		}
		return profileBasicList;
	}

	public ArrayList<ExtendedProfileField> getExtendedProfileFields() {
		JsonArray profileFieldJsonArray = this.jsonObject
											.getJSONObject("page")
											.getJSONObject("page_info")
											.getJSONObject("extended_profile_field_list")
				 							.getJSONArray("list_item");
		ArrayList<ExtendedProfileField> extendedProfileFieldList = new ArrayList<ExtendedProfileField>(profileFieldJsonArray.length());

		for (JsonObject profileFieldJsonObject : profileFieldJsonArray) {
			ExtendedProfileField profileField = ExtendedProfileField.enumOf(profileFieldJsonObject.getJSONObject("extended_profile_field")
																	.getString("extended_field_id"));
			// As with the basics list, extended field ids that ExtendedProfileField.enumOf cannot
			// map are left out while the rest keep their JSON order.
			if (profileField != null) {
				extendedProfileFieldList.add(profileField);
			}
		}
		return extendedProfileFieldList;
	}

	public ArrayList<String> getNiceNameSuggestions() {
		JsonArray displayNameJsonArray = this.jsonObject
											.getJSONObject("page")
											.getJSONObject("page_info")
											.getJSONObject("display_name_set")
				 							.getJSONArray("display_name");
		ArrayList<String> niceNameSuggestionList = new ArrayList<String>(displayNameJsonArray.length());
		for (JsonObject displayNameJsonObject : displayNameJsonArray) {
			// Each suggestion's text sits under the entry's "cdata" key and is added in array
			// order.
			niceNameSuggestionList.add(displayNameJsonObject.getString("cdata"));
		}
		return niceNameSuggestionList;
	}
	
	public HashMap<Integer, String> getIncomeMap() {
		// A LinkedHashMap keeps the income options in JSON order, which a plain HashMap would
		// lose, though the declared return type is HashMap.
		HashMap<Integer, String> incomeMap = new LinkedHashMap<Integer, String>();
		JsonArray basicProfileQuestionJsonArray = this.jsonObject
													.getJSONObject("page")
													.getJSONObject("page_info")
													.getJSONObject("basics_question_list")
		 											.getJSONArray("list_item");
		
		for (JsonObject basicProfileQuestionJsonObject : basicProfileQuestionJsonArray) {
			ProfileField profileBasic = ProfileField.enumOf(basicProfileQuestionJsonObject.getJSONObject("basics_question")
															.getString("question_id"));
			// Only the first question mapped to Income supplies options; the break stops the scan
			// there, and with no such question the map comes back empty.
			if (profileBasic == ProfileField.Income) {
				JsonArray incomeList = basicProfileQuestionJsonObject.getJSONObject("basics_question")
																		.getJSONObject("income_list")
																		.getJSONArray("list_item");
				for (JsonObject income : incomeList) {
					// Keys are the numeric income ids and values the income's CDATA text; a
					// repeated id takes the later text but keeps the position of its first
					// occurrence.
					incomeMap.put(income.getJSONObject("income").getInteger("id"), 
									income.getCData("income"));
				}
				break;
			}
		}

		return incomeMap;
	}
	
	public List<Interest> getInterestSuggestions() {
		// Parsing of the suggestions is handed to InterestSuggestionCollection, which receives the
		// whole page_info object.
		return new InterestSuggestionCollection(this.jsonObject
				.getJSONObject("page").getJSONObject("page_info")).getInterests();
	}
}

/*
 * Models one answer choice of a smart-pick question. Answers order themselves by their "sort_key"
 * string. The answer's id and text sit under the nested "answer" object. Its sub-answers are read
 * from answer → sub_answer_list → list_item on first request, then sorted and cached as a
 * read-only list.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SmartPickAnswer extends JSONBackedObject implements Comparable<SmartPickAnswer>
{
    private List<SmartPickSubAnswer> subAnswerList;

    public SmartPickAnswer(JsonObject jsonObject)
    {
        super(jsonObject);
    }

    @Override
    public int compareTo(SmartPickAnswer that)
    {
        return getSortKey().compareTo(that.getSortKey());
    }

    public List<SmartPickSubAnswer> getSubAnswerList()
    {
        // Built once. Later calls return the same unmodifiable list, which is why callers cannot
        // reorder or edit the cached answers.
        if (subAnswerList == null)
        {
            List<SmartPickSubAnswer> tempSubAnswerList = new ArrayList<SmartPickSubAnswer>();

            for (JsonObject subAnswerJsonObject : jsonObject.getJSONObject("answer").getJSONObject("sub_answer_list")
                .getJSONArray("list_item"))
            {
                tempSubAnswerList.add(new SmartPickSubAnswer(subAnswerJsonObject));
            }

            // Sorting uses the natural ordering that `SmartPickSubAnswer` inherits from
            // `ListItem`.
            Collections.sort(tempSubAnswerList);

            subAnswerList = Collections.unmodifiableList(tempSubAnswerList);
        }

        return subAnswerList;
    }

    public String getSortKey()
    {
        return jsonObject.getString("sort_key");
    }

    public Integer getId()
    {
        return jsonObject.getJSONObject("answer").getInteger("id");
    }

    public String getAnswerString()
    {
        // The text is read with `getCData`, unlike the plain `getString` used for "sort_key".
        return jsonObject.getJSONObject("answer").getCData("text");
    }
}

/*
 * Models a smart-pick question that can be stored by key, the key being its integer "id". Its
 * answers come from answer_list → list_item and are wrapped as `SmartPickAnswer` objects. Answers
 * without an id are dropped, and the rest are sorted by their sort key and cached as a read-only
 * list on the first `getAnswerList` call.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.zaframework.collections.Keyed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SmartPickQuestion extends JSONBackedObject implements Keyed
{
    private List<SmartPickAnswer> answersList;

    public SmartPickQuestion(JsonObject jsonObject)
    {
        super(jsonObject);
    }

    @Override
    public Object getKey()
    {
        return getQuestionId();
    }

    public List<SmartPickAnswer> getAnswerList()
    {
        if (answersList == null)
        {
            List<SmartPickAnswer> tempAnswerList = new ArrayList<SmartPickAnswer>();

            for (JsonObject answerJsonObject : jsonObject.getJSONObject("answer_list").getJSONArray("list_item"))
            {
                SmartPickAnswer smartPickAnswer = new SmartPickAnswer(answerJsonObject);
                // An answer whose nested "answer" object lacks an "id" is left out of the list
                // entirely.
                if (smartPickAnswer.getId() != null)
                {
                    tempAnswerList.add(smartPickAnswer);
                }
            }

            Collections.sort(tempAnswerList);

            answersList = Collections.unmodifiableList(tempAnswerList);
        }

        return answersList;
    }

    public Integer getQuestionId()
    {
        return jsonObject.getInteger("id");
    }

    public String getQuestionString()
    {
        return jsonObject.getCData("text");
    }
}

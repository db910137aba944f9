/*
 * Models a user's recorded answer to one smart-pick question: the question id, the chosen answer
 * id, and the set of chosen sub-answer ids. The id set is built from user_sub_answer_set →
 * user_sub_answer on first request and then cached. The key it gives `Keyed` collections is the
 * question id, so there is one entry per question.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.zaframework.collections.Keyed;

import java.util.HashSet;
import java.util.Set;

public class SmartPickUserAnswer extends JSONBackedObject implements Keyed
{
    /**
     * Null until first requested. It is then returned directly, so callers receive the cached
     * mutable set itself.
     */
    private HashSet<Integer> subAnswerIdSet;

    public SmartPickUserAnswer(JsonObject jsonObject)
    {
        super(jsonObject);
    }

    public Integer getQuestionId()
    {
        return jsonObject.getInteger("question_id");
    }

    public Integer getAnswerId()
    {
        return jsonObject.getInteger("answer_id");
    }

    public Set<Integer> getSubAnswerIdSet()
    {
        if (subAnswerIdSet == null)
        {
            subAnswerIdSet = new HashSet<Integer>();

            for (JsonObject subAnswerJsonObject : jsonObject.getJSONObject("user_sub_answer_set").getJSONArray(
                "user_sub_answer"))
            {
                // Ids go into a `HashSet`, so an id listed twice in the array is counted once.
                subAnswerIdSet.add(subAnswerJsonObject.getInteger("id"));
            }
        }

        return subAnswerIdSet;
    }

    @Override
    public Object getKey()
    {
        return getQuestionId();
    }
}

/*
 * Reads a sub-answer's id and text from its nested "sub_answer" object, taking its ordering from
 * `ListItem`.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;

public class SmartPickSubAnswer extends ListItem
{
    public SmartPickSubAnswer(JsonObject jsonObject)
    {
        super(jsonObject);
    }

    public Integer getId()
    {
        return jsonObject.getJSONObject("sub_answer").getInteger("id");
    }

    public String getString()
    {
        return jsonObject.getJSONObject("sub_answer").getCData("text");
    }
}

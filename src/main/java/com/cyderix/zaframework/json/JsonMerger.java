package com.cyderix.zaframework.json;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMerger {

    // JsonMerger rules
    // 1. If slave has a key that the master does not have, then add the
    // key/value pair from the slave to the master
    //
    // 2. If slave has the same key as the master (and types are the same):
    //
    //      a. If the value is a discrete type (String, Number, Boolean):
    //      discard the value from the master and replace with value from slave
    //
    //      b. If the value is of type jsonArray: discard the value from the master
    //      and replace with value from slave
    //
    //      c. If the value is of type jsonObject: recursively execute the merge
    //      with the corresponding jsonObjects
    //
    // 3. If the slave has the same key as the master but with differing types:
    // discard the value from the master and replace with the value from the slave
    public static void merge(JSONObject master, JSONObject slave) throws JSONException {

        // Null on either side makes this a no-op; master is modified in place.
        if (master == null || slave == null) {
            return;
        }

        Iterator<String> keys = slave.keys();

        while (keys.hasNext()) {

            String k = keys.next();
            Object v = slave.opt(k);

            if (master.has(k)) {
               // 2. If slave has the same key as the master
               Object masterValue = master.opt(k);
               // Only object-versus-object recurses; JSONObject.NULL or any other slave value
               // replaces master's. E.g. master {"a":{"x":1,"y":2}} with slave
               // {"a":{"y":3},"b":[1]} becomes {"a":{"x":1,"y":3},"b":[1]}.
               if (masterValue instanceof JSONObject && v instanceof JSONObject) {
                   // 2c.
                   merge((JSONObject)masterValue, (JSONObject)v);
               }
               else {
                   // 2a., 2b., or 3.
                   master.put(k, v);
               }
            }
            else {
                // 1.
                master.put(k, v);
            }
        }
    }

}

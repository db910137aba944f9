package com.cyderix.cyderix.data.objects.json

import android.text.TextUtils
import com.cyderix.zaframework.json.JsonObject

/**
 * Bank transfer details, read from the "instructions" object as a list of title/value pairs.
 */
class BankTransfer(jsonObject: JsonObject) : ZObject(jsonObject) {

    /**
     * Rebuilt from the descriptor on each read; the unchecked cast relies on populateList adding
     * only String pairs.
     */
    val instructions: List<Pair<String, String>>
        get() = getList(DescriptorKey.INSTRUCTION_LIST) as List<Pair<String, String>>

    override fun putDescriptors(descriptorMap: ZObject.DescriptorMap): Class<out ZObject.DescriptorKey> {
        descriptorMap.put(DescriptorKey.INSTRUCTION_LIST, object : ListDescriptor<Pair<String, String>>(*arrayOf("instructions")) {
            protected override fun populateList(obj: JsonObject, listToPopulate: MutableList<Pair<String, String>>) {
                // Each child entry holds a title and a value; entries missing either are skipped
                for (key in obj.keys()) {
                    // Every key under "instructions" must map to an object with title and value;
                    // the title is read as CDATA, the value as a plain string.
                    val value = obj.getJSONObject(key)
                    val title = value.getCData("title")
                    val valueString = value.getString("value")
                    // An entry with an empty or null title or value is left out, so three entries
                    // with one blank title give a list of two.
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(valueString)) {
                        val item = Pair<String, String>(title, valueString)
                        listToPopulate.add(item)
                    }
                }
            }
        })

        // Tells ZObject which key enum indexes the descriptors registered above.
        return DescriptorKey::class.java
    }

    private enum class DescriptorKey : ZObject.DescriptorKey {
        INSTRUCTION_LIST
    }
}

/*
 * Represents one entry of a connections list that can arrive in two JSON shapes: one with a
 * connection wrapper and one with a bare user object. getGuid and getCreationTimestamp pick the
 * shape by whether the connection key is present. Equality and hashing use only the guid.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;

public class ConnectionListItem extends ListItem {

    public ConnectionListItem(JsonObject jsonObject) {
        super(jsonObject);
    }

    /**
     * The hash is 31 plus the guid's hash, or 31 when there is no guid, which keeps it consistent
     * with equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getGuid() == null) ? 0 : getGuid().hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ConnectionListItem other = (ConnectionListItem) obj;
        if (this.getGuid() == null) {
            if (other.getGuid() != null) {
                return false;
            }
        } else if (!this.getGuid().equals(other.getGuid())) {
            return false;
        }
        return true;
    }
    
    /**
     * Without connection the guid sits at user.guid; with it, the guid sits at
     * connection.personals_user_ref.guid.
     */
    public String getGuid() {
        if (!this.jsonObject.has("connection")) {
            return this.jsonObject.getJSONObject("user").getString("guid");
        }
        return this.jsonObject.getJSONObject("connection").getJSONObject("personals_user_ref").getString("guid");
    }

    public Long getCreationTimestamp() {


        if (!this.jsonObject.has("connection")) {
            return this.jsonObject.getLong("created");
        }
        return this.jsonObject.getJSONObject("connection").getLong("created");
    }
}

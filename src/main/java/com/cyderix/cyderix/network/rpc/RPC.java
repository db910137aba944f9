/*
 * Describes one remote call: the Api it targets, which the constructor requires, plus GET and POST
 * parameter lists, an optional upload, opt nodes, caller data and tag, and the response. Setters
 * that take a map flatten it through generateParameterList, while the List overload of
 * setPostParameters stores the list as given. Most setters return this so calls can be chained.
 * The response stays null until RPCHandler attaches one when the answer arrives, and that setter
 * is package-private so only classes in this package can attach it.
 */
package com.cyderix.cyderix.network.rpc;

import com.cyderix.cyderix.data.rpc.Api;
import com.cyderix.cyderix.data.rpc.OptNode;
import com.cyderix.cyderix.network.FileUploadDescriptor;
import com.cyderix.zaframework.collections.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;

public class RPC
{

    private Api api;
    private HashSet<OptNode> optNodes;
    private List<NameValuePair> getParameters;
    private List<NameValuePair> postParameters;
    private FileUploadDescriptor uploadData;
    private Object data;    // passed on to the RPCResponse
    private Object tag;     // meant for the developer to tag a RPC
    /**
     * Null until RPCHandler.onRPCResponse calls setResponse, so reading it before the answer
     * arrives gives null.
     */
    private RPCResponse response;

    public RPC(final Api api)
    {
        this.api = api;

        // The check comes after the assignment, but throwing means the half-built object is never
        // returned.
        if (this.api == null)
        {
            throw new IllegalArgumentException("api must not be null");
        }
    }

    public Api getAPI()
    {
        return this.api;
    }

    public List<NameValuePair> getGetParameters()
    {
        return this.getParameters;
    }

    /**
     * A null map gives a null list, which replaces any parameters set before.
     */
    public RPC setGetParameters(final Map<String, Object> getParameters)
    {
        this.getParameters = this.generateParameterList(getParameters);
        return this;
    }

    public RPC setPostParameters(final Map<String, Object> postParameters)
    {
        this.postParameters = this.generateParameterList(postParameters);
        return this;
    }

    public List<NameValuePair> getPostParameters()
    {
        return this.postParameters;
    }

    /**
     * Unlike the map overload this returns void, so it cannot be chained.
     */
    public void setPostParameters(final List<NameValuePair> postParameters)
    {
        this.postParameters = postParameters;
    }

    public FileUploadDescriptor getUploadData()
    {
        return this.uploadData;
    }

    public RPC setUploadData(final FileUploadDescriptor uploadData)
    {
        this.uploadData = uploadData;
        return this;
    }

    /**
     * Null or empty input leaves the set as it was, which may still be null. The set is created
     * lazily and sized to the first batch, and nodes that are equal by equals and hashCode
     * collapse into one entry.
     */
    public RPC addOptNodes(final OptNode... optNodes)
    {
        if (optNodes == null || optNodes.length == 0)
        {
            return this;
        }

        if (this.optNodes == null)
        {
            this.optNodes = new HashSet<OptNode>(optNodes.length);
        }

        Collections.addAll(this.optNodes, optNodes);

        return this;
    }

    /**
     * Returns the live set, or null if addOptNodes never added a node.
     */
    public Set<OptNode> getOptNodes()
    {
        return this.optNodes;
    }

    public Object getTag()
    {
        return this.tag;
    }

    public RPC setTag(final Object tag)
    {
        this.tag = tag;
        return this;
    }

    public Object getData()
    {
        return this.data;
    }

    public RPC setData(final Object data)
    {
        this.data = data;
        return this;
    }

    public RPCResponse getResponse()
    {
        return this.response;
    }

    void setResponse(final RPCResponse response)
    {
        this.response = response;
    }

    /**
     * Flattens a map into name/value pairs. For example, {"ids": [1,2]} as a List gives one pair
     * ids joined by commas through CollectionUtils.join, a Set {a,b} under "tags" gives tags[]=a
     * and tags[]=b, and any other value, null included, goes to RPCUtils.addParameter unchanged.
     */
    private List<NameValuePair> generateParameterList(final Map<String, Object> parameters)
    {
        if (parameters == null)
        {
            return null;
        }

        // Sized to the number of keys, though a Collection value can add more pairs than that.
        final List<NameValuePair> parameterList = new ArrayList<NameValuePair>(parameters.size());

        final Iterator<String> parameterKeys = parameters.keySet().iterator();
        while (parameterKeys.hasNext())
        {
            final String key = parameterKeys.next();
            final Object value = parameters.get(key);

            // The List branch must come before the Collection branch, because every List is also a
            // Collection.
            if (value instanceof List<?>)
            {
                RPCUtils.addParameter(parameterList, key, CollectionUtils.join(",", (List<?>) value));
            }
            else if (value instanceof Collection<?>)
            {
                // if the object is a collection, then add the key once for each element
                final String keyWithSuffix = key + "[]";
                for (final Object listObj : (Collection<?>) value)
                {
                    RPCUtils.addParameter(parameterList, keyWithSuffix, listObj);
                }
            }
            else
            {
                RPCUtils.addParameter(parameterList, key, value);
            }
        }
        return parameterList;
    }

}

/*
 * Holds the promo slides for a slideshow, filled from a PromoModuleGet RPC. fetchPromoSlides
 * registers the store as that RPC's listener and starts it. The reply later reaches onRPCResponse,
 * which builds a PromoSlide from each module entry, keeps only supported types and passes the
 * result to replaceAll.
 */
package com.cyderix.cyderix.data.stores.set;

import com.cyderix.zaframework.content.stores.SetStore;
import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.Globals;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.enums.store.PromoSlideType;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.PromoSlide;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class PromoSlideStore extends SetStore<PromoSlide> implements RPCListener {

    /**
     * Slide types the store will keep; any other type in a response is discarded.
     */
    private static final PromoSlideType[] SUPPORTED_SLIDES_ARRAY = { PromoSlideType.POPULARITY, PromoSlideType.ABOUT_YOU, PromoSlideType.YOUR_LIKES, PromoSlideType.COMPATIBILITY, PromoSlideType.WIDGET };
    private HashSet<PromoSlideType> supportedSlides = new HashSet<PromoSlideType>(Arrays.asList(SUPPORTED_SLIDES_ARRAY));

    /**
     * Always returns true, because the slides arrive later through onRPCResponse and not from this
     * call.
     */
    public boolean fetchPromoSlides() {

        HashMap<String, Object> postParameters = new HashMap<String, Object>();
        postParameters.put("context", "slideshow");
        RPC promoGetRpc = (new RPC(RpcApi.PromoModuleGet)).setPostParameters(postParameters);

        RPCListenerCenter.getSharedCenter().addListener(this, promoGetRpc);
        RPCHandler.getSharedHandler().runRPCs(promoGetRpc);

        return true;
    }

    /**
     * Removes only the first slide of the given type; breaking right after the removal also stops
     * iterating the set once it has changed.
     */
    public void remove(PromoSlideType type) {
        for (PromoSlide promoSlide : this) {
            if (promoSlide.getType() == type) {
                remove(promoSlide);
                break;
            }
        }
    }

    @Override
    public void onRPCResponse(RPC rpc) {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        // The reply is ignored when there is no session, the RPC is another API, or the response
        // is an error; the set is then left untouched.
        if (session != null) {
            if (rpc.getAPI() == RpcApi.PromoModuleGet) {
                if (!rpc.getResponse().isError()) {
                    JsonArray promoSlideArray = rpc.getResponse().getJSONObject("data").getJSONObject("module_set").getJSONArray("module");
                    ArrayList<PromoSlide> promoSlideList = new ArrayList<PromoSlide>();

                    for (JsonObject promoSlideJson : promoSlideArray) {
                        PromoSlide slide = new PromoSlide(promoSlideJson);

                        if (supportedSlides.contains(slide.getType())) {
                            // A WIDGET slide is kept only while the widget is not installed, and
                            // the other supported types are always kept.
                            if ((slide.getType() != PromoSlideType.WIDGET) ||
                                !Globals.getSharedInstance().widgetIsInstalled()) {
                                promoSlideList.add(slide);
                            }
                        }
                    }

                    replaceAll(promoSlideList);
                }
            }
        }
    }
}

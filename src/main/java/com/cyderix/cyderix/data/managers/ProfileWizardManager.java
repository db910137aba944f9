/*
 * Drives a step-by-step profile wizard from pages the server supplies. fetchPages requests the
 * page list, handlePagesResponse appends and sorts it, and the first entry of pageItems is the
 * current page. The three field getters take that page's field list lazily when the page's step
 * matches. advanceStep then uses up one field per call, reporting each completed field and finally
 * the finished page through submitStep before it drops the page. Each advance that has a current
 * page fires PROFILE_WIZARD_STEPS_MODIFIED, and each page-set response restarts the user session's
 * ping.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.ExtendedProfileField;
import com.cyderix.cyderix.data.events.FunnelAction;
import com.cyderix.cyderix.data.email.ProfileField;
import com.cyderix.cyderix.data.events.ProfileWizardStep;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.objects.json.ProfileWizardPageListItem;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;
import com.cyderix.cyderix.network.rpc.RPCResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ProfileWizardManager extends PhotoUploadBase implements RPCListener {

    /**
     * Ordered queue of pages: index 0 is the current page, and advanceStep removes pages from the
     * front.
     */
    private List<ProfileWizardPageListItem> pageItems = new ArrayList<>();
    /**
     * Remaining fields of the current MANDATORY_BASICS page, loaded by getMandatoryBasics and
     * shrunk from the front by advanceStep; null when not loaded or used up.
     */
    private List<ProfileField> mandatoryBasics;
    private List<ProfileField> optionalBasics;
    private List<ExtendedProfileField> extendedProfileFields;
    /**
     * Set by the constructor and changed only by clearCurrentStep; moving between pages uses
     * pageItems, not this field.
     */
    private ProfileWizardStep currentStep;
    private final RPCHandler rpcHandler;

    public ProfileWizardManager(RPCHandler rpcHandler, ProfileWizardStep initialStep){
        this.rpcHandler = rpcHandler;
        this.currentStep = initialStep;
    }

    public ProfileWizardStep getCurrentStep() {
        return currentStep;
    }

    public void clearCurrentStep() {
        currentStep = null;
    }

    /**
     * Returns null when no pages are loaded or every page has been advanced past.
     */
    public ProfileWizardPageListItem getCurrentPage() {
        if (pageItems.size() == 0) {
            return null;
        }
        return  pageItems.get(0);
    }

    public List<ProfileField> getMandatoryBasics(){
        ProfileWizardPageListItem page = getCurrentPage();
        if (page == null){
            return null;
        }
        // The list is captured only while the current page's step matches, and only once; later
        // calls return the same list that advanceStep keeps shrinking.
        if (mandatoryBasics == null && page.getProfileWizardStep() == ProfileWizardStep.MANDATORY_BASICS) {
            mandatoryBasics = page.getProfileBasicList();
        }
        return mandatoryBasics;
    }

    public List<ProfileField> getOptionalBasics(){
        ProfileWizardPageListItem page = getCurrentPage();
        if (page == null){
            return null;
        }
        if (optionalBasics == null && page.getProfileWizardStep() == ProfileWizardStep.OPTIONAL_BASICS) {
            optionalBasics = page.getProfileBasicList();
        }
        return optionalBasics;
    }

    public List<ExtendedProfileField> getExtendedProfileFields(){
        ProfileWizardPageListItem page = getCurrentPage();
        if (page == null){
            return null;
        }
        if (extendedProfileFields == null && page.getProfileWizardStep() == ProfileWizardStep.EXTENDED_PROFILE) {
            extendedProfileFields = page.getExtendedProfileFields();
        }
        return extendedProfileFields;
    }

    /**
     * For a MANDATORY_BASICS page with loaded fields [a, b], the first call submits a, leaves [b],
     * fires the modified event and returns. The second call submits b, empties and nulls the list,
     * submits the page with no question list, removes the page and fires the modified event.
     */
    public void advanceStep(boolean skipped) {
        ProfileWizardPageListItem page = getCurrentPage();
        if (page == null) {
            return;
        }

        switch (page.getProfileWizardStep()) {
            case MANDATORY_BASICS:
                // If the getter was never called, the list is null and the whole page is finished
                // in one call.
                if (mandatoryBasics != null) {
                    if (!skipped) {
                        submitStep(FunnelAction.COMPLETED, mandatoryBasics.get(0).stringValue());
                    }
                    mandatoryBasics.remove(0);
                    if (mandatoryBasics.size() > 0) {
                        fireEvent(this, EventType.PROFILE_WIZARD_STEPS_MODIFIED);
                        return;
                    }
                }
                mandatoryBasics = null;
                break;
            case OPTIONAL_BASICS:
                if (optionalBasics != null) {
                    if (!skipped) {
                        submitStep(FunnelAction.COMPLETED, optionalBasics.get(0).stringValue());
                    }
                    optionalBasics.remove(0);
                    if (optionalBasics.size() > 0) {
                        fireEvent(this, EventType.PROFILE_WIZARD_STEPS_MODIFIED);
                        return;
                    }
                }
                optionalBasics = null;
                break;
            case EXTENDED_PROFILE:
                if (extendedProfileFields != null) {
                    if (!skipped) {
                        submitStep(FunnelAction.COMPLETED, extendedProfileFields.get(0).stringValue());
                    }
                    extendedProfileFields.remove(0);
                    if (extendedProfileFields.size() > 0) {
                        fireEvent(this, EventType.PROFILE_WIZARD_STEPS_MODIFIED);
                        return;
                    }
                }
                extendedProfileFields = null;
                break;
            default:
                break;
        }

        // A skipped call reports nothing to the server, neither the field nor the page.
        if (!skipped) {
            submitStep(FunnelAction.COMPLETED, null);
        }
        // Cannot fail on an empty list, because the null-page check at the top has already
        // returned in that case.
        pageItems.remove(0);

        fireEvent(this, EventType.PROFILE_WIZARD_STEPS_MODIFIED);
    }

    public void fetchPages(){
        final RPC rpc = new RPC(RpcApi.ProfileWizardPagesGet);
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);
    }

    /**
     * Posts the action's string value, the current page's step enum itself as page_id, and
     * question_id_list only when one is given; does nothing when there is no current page.
     */
    public void submitStep(FunnelAction action, String questionIdList){
        ProfileWizardPageListItem page = getCurrentPage();
        if (page == null){
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("action", action.stringValue());
        map.put("page_id", page.getProfileWizardStep());
        if (questionIdList != null) {
            map.put("question_id_list", questionIdList);
        }
        final RPC rpc = new RPC(RpcApi.ProfileWizardPageSet).setPostParameters(map);
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);
    }

    /**
     * Posts only the action "shown", without a page_id.
     */
    public void markPageShown() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("action", "shown");
        final RPC rpc = new RPC(RpcApi.ProfileWizardPageSet).setPostParameters(map);
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);
    }

    /**
     * Pages are appended rather than replacing pageItems, so a repeated fetch adds to the pages
     * still queued; the sort then uses ProfileWizardPageListItem's natural order.
     */
    private void handlePagesResponse(RPCResponse response) {
        if (response.isError()) {
            fireEvent(this, EventType.PROFILE_WIZARD_STEPS_GET_FAILED, response);
        }
        else {
            JsonObject dataObject = response.getJSONObject("data");

            JsonObject pageListObject = dataObject.getJSONObject("page_list");

            JsonArray listItemArray = pageListObject.getJSONArray("list_item");
            for (JsonObject object : listItemArray){
                pageItems.add(new ProfileWizardPageListItem(object));
            }
            Collections.sort(pageItems);

            fireEvent(this, EventType.PROFILE_WIZARD_STEPS_GET_SUCCESS, pageItems);
        }
    }

    @Override
    public void onRPCResponse(RPC rpc) {
        if (rpc.getAPI() == RpcApi.ProfileWizardPagesGet) {
            handlePagesResponse(rpc.getResponse());
        }
        else if (rpc.getAPI() == RpcApi.ProfileWizardPageSet) {
            // Any ProfileWizardPageSet response, success or error, restarts the session ping when
            // a session exists.
            final SessionManager session = CyderixApplication.getInstance().getUserSession();
            if (session != null) {
                session.restartPing();
            }
        }
    }
}

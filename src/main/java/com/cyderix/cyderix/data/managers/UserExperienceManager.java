/*
 * Holds tutorial and upsell flags plus a queue of tutorial screens, all filled from a
 * user-experience RPC, and picks a weighted random exit experience. fetchUserExperience registers
 * this object with the shared RPC listener center and runs UserExperienceGet. onRPCResponse parses
 * the module list: it sets a flag for each recognised type, queues SEARCH_MESSAGE and CAROUSEL
 * modules and reports them as shown, then fires a completed or failed event. getTutorialModule and
 * onTutorialFinished take queued modules one at a time, reporting each as complete.
 * chooseExitExperience filters the configured weights by the current page and by pending counts
 * from the ping and the badge counters.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.zaframework.core.events.ActivityAwareListener;
import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.events.BadgeType;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.ExitExperience;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.events.TooltipType;
import com.cyderix.cyderix.data.objects.json.Ping;
import com.cyderix.cyderix.data.objects.json.TutorialModule;
import com.cyderix.cyderix.data.objects.json.UserConfig;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class UserExperienceManager extends ActivityAwareListener implements RPCListener {

    /**
     * These flags become true when the fetched module set holds the matching type. In this class
     * only their setters can set them back to false.
     */
    private boolean betterPhotoImportingTutorial;

    private boolean likesDescriptionTutorial;
    private boolean greetingsDescriptionTutorial;

    private boolean smartPickV2Tutorial;

    /**
     * Unlike the other flags, this one has no setter and is set only from onRPCResponse.
     */
    private boolean invisibilityDescriptionTutorial;

    private boolean premiumMessagingTutorial;

    private boolean premiumMessagingReplyTutorial;

    private boolean premiumMessagingUpsell;

    private boolean hideAndSeekTutorial;

    private boolean instantCrushUpsellAccepted;

    private boolean instantCrushUpsellDeclined;

    private boolean quickHelloMessageTutorial;

    private boolean quickHelloIconTutorial;

    /** The search-message and carousel tutorial modules received, for the tutorial screen. */
    private final List<TutorialModule> tutorialModules = new ArrayList<>();

    private final BoostManager boostManager;
    private final CounterManager counterManager;
    private final SessionManager.PingHolder pingHolder;
    private final RoadblockManager roadblockManager;
    private final RPCHandler rpcHandler;
    private final UserConfig userConfig;

    /**
     * boostManager, counterManager, pingHolder and userConfig are read only by
     * chooseExitExperience. roadblockManager is used only by markExperienceShown, and rpcHandler
     * by the three RPC-sending methods.
     */
    public UserExperienceManager(final BoostManager boostManager, final CounterManager counterManager,
            final SessionManager.PingHolder pingHolder, final RoadblockManager roadblockManager, final RPCHandler rpcHandler,
            final UserConfig userConfig) {
        super();

        this.boostManager = boostManager;
        this.counterManager = counterManager;
        this.pingHolder = pingHolder;
        this.roadblockManager = roadblockManager;
        this.rpcHandler = rpcHandler;
        this.userConfig = userConfig;
    }

    public void setBetterPhotoImportingTutorial(final boolean betterPhotoImportingTutorial) {
        this.betterPhotoImportingTutorial = betterPhotoImportingTutorial;
    }

    public boolean isBetterPhotoImportingTutorial() {
        return this.betterPhotoImportingTutorial;
    }

    public void setLikesDescriptionTutorial(final boolean likesDescriptionTutorial) {
        this.likesDescriptionTutorial = likesDescriptionTutorial;
    }

    public boolean isLikesDescriptionTutorial() {
        return this.likesDescriptionTutorial;
    }

    public void setGreetingsDescriptionTutorial(final boolean greetingsDescriptionTutorial) {
        this.greetingsDescriptionTutorial = greetingsDescriptionTutorial;
    }

    public boolean isGreetingsDescriptionTutorial() {
        return this.greetingsDescriptionTutorial;
    }

    public void setSmartPickV2Tutorial(final boolean smartPickV2Tutorial) {
        this.smartPickV2Tutorial = smartPickV2Tutorial;
    }

    public boolean isSmartPickV2Tutorial() {
        return this.smartPickV2Tutorial;
    }

    public boolean isInvisibilityDescriptionTutorial() {
        return this.invisibilityDescriptionTutorial;
    }

    public void setPremiumMessagingTutorial(final boolean premiumMessagingTutorial) {
        this.premiumMessagingTutorial = premiumMessagingTutorial;
    }

    public boolean isPremiumMessagingTutorial() {
        return this.premiumMessagingTutorial;
    }

    public void setPremiumMessagingReplyTutorial(final boolean premiumMessagingReplyTutorial) {
        this.premiumMessagingReplyTutorial = premiumMessagingReplyTutorial;
    }

    public boolean isPremiumMessagingReplyTutorial() {
        return this.premiumMessagingReplyTutorial;
    }

    public void setPremiumMessagingUpsell(final boolean premiumMessagingUpsell) {
        this.premiumMessagingUpsell = premiumMessagingUpsell;
    }

    public boolean isPremiumMessagingUpsell() {
        return this.premiumMessagingUpsell;
    }

    public void setHideAndSeekTutorial(final boolean hideAndSeekTutorial) {
        this.hideAndSeekTutorial = hideAndSeekTutorial;
    }

    public boolean isHideAndSeekTutorial() {
        return this.hideAndSeekTutorial;
    }

    public void setInstantCrushUpsellAccepted(final boolean instantCrushUpsellAccepted) {
        this.instantCrushUpsellAccepted = instantCrushUpsellAccepted;
    }

    public boolean isInstantCrushUpsellAccepted() {
        return this.instantCrushUpsellAccepted;
    }

    public void setInstantCrushUpsellDeclined(final boolean instantCrushUpsellDeclined) {
        this.instantCrushUpsellDeclined = instantCrushUpsellDeclined;
    }

    public boolean isInstantCrushUpsellDeclined() {
        return this.instantCrushUpsellDeclined;
    }

    public void setQuickHelloMessageTutorial(final boolean quickHelloMessageTutorial) {
        this.quickHelloMessageTutorial = quickHelloMessageTutorial;
    }

    public boolean isQuickHelloMessageTutorial() {
        return this.quickHelloMessageTutorial;
    }

    public void setQuickHelloIconTutorial(final boolean quickHelloIconTutorial) {
        this.quickHelloIconTutorial = quickHelloIconTutorial;
    }

    public boolean isQuickHelloIconTutorial() {
        return this.quickHelloIconTutorial;
    }

    public void fetchUserExperience() {
        final RPC rpc = new RPC(RpcApi.UserExperienceGet);
        // The listener is attached before the RPC runs, so onRPCResponse is in place to receive
        // the response.
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        this.rpcHandler.runRPCs(rpc);
    }

    public void markExperienceShown(final TooltipType tooltipType) {
        final java.util.Map postMap = MapsKt.hashMapOf(new Pair("experience_name", tooltipType));
        final RPC rpc = new RPC(RpcApi.UserExperienceMarkShown).setPostParameters(postMap);
        this.rpcHandler.runRPCs(rpc);

        // Runs on every call, so each SEARCH_MESSAGE or CAROUSEL module that onRPCResponse queues
        // also disables the roadblock.
        roadblockManager.disableRoadblock();
    }

    /**
     * The tutorial module to show first: modules sort by priority, lowest first. Null when none
     * was received.
     */
    public TutorialModule getTutorialModule() {
        return tutorialModules.isEmpty() ? null : Collections.min(tutorialModules);
    }

    /**
     * The tutorial screen has closed: the server is told its module is complete, and the module
     * is dropped so the next one (if any) comes first.
     */
    public void onTutorialFinished() {
        // Uses the same module that getTutorialModule returns; when nothing is queued, the call
        // does nothing.
        final TutorialModule tutorialModule = getTutorialModule();
        if (tutorialModule != null) {
            // The module is removed before completion is reported, so a later getTutorialModule
            // call already sees the next module.
            tutorialModules.remove(tutorialModule);
            markExperienceComplete(tutorialModule.getTutorialModuleType());
        }
    }

    public void markExperienceComplete(final TooltipType tooltipType) {
        final Map postMap = MapsKt.hashMapOf(new Pair("experience_name", tooltipType));
        this.rpcHandler.runRPCs(
                new RPC(RpcApi.UserExperienceMarkComplete).setPostParameters(postMap));
    }

    /**
     * Example: weights SEARCH 2, VIEWS 3, CONNECTIONS 5 with CONNECTIONS filtered out give
     * totalWeight 5. A random value of 0 or 1 picks SEARCH, and 2 to 4 picks VIEWS. Both loops
     * walk the kept entries in the same order, so the ranges line up.
     */
    public ExitExperience chooseExitExperience(AnalyticsPage page) {
        Map<ExitExperience, Integer> exitExperienceWeightMap = userConfig.getExitExperienceWeightMap();
        // With no configured weights, the page default is returned straight away.
        if (exitExperienceWeightMap.keySet().size() == 0) {
            return getDefaultExitExperience(page);
        }

        ArrayList<ExitExperience> filteredExitExperiences = new ArrayList<>(exitExperienceWeightMap.size());
        int totalWeight = 0;
        // Each branch skips a candidate when the current page is where that experience leads, or
        // when nothing is pending for it. A type with no branch here is always kept.
        for (ExitExperience exitExperience: exitExperienceWeightMap.keySet()) {
            if (exitExperience == ExitExperience.BOOSTED_USERS) {
                // BOOSTED_USERS stays only while the boost manager's user store holds at least one
                // entry.
                if (boostManager.getBoostUserStore().size() == 0) {
                    continue;
                }
            } else if (exitExperience == ExitExperience.CAROUSEL) {
                if (page == AnalyticsPage.CAROUSEL) {
                    continue;
                }
                Ping ping = pingHolder.getPing();
                Integer carouselInterestedCount = ping.getCarouselInterestedCount();

                // On SEARCH_SLIDESHOW, CAROUSEL is kept whatever the counts are; on other pages it
                // needs a pending count.
                if (page != AnalyticsPage.SEARCH_SLIDESHOW) {
                    // Skipped only when the ping count is null or 0 and the badge count is also 0;
                    // either source being nonzero keeps the candidate.
                    if ((carouselInterestedCount == null || carouselInterestedCount == 0) && counterManager.getCount(BadgeType.CAROUSEL) == 0) {
                        continue;
                    }
                }
            } else if (exitExperience == ExitExperience.CONNECTIONS) {
                if (page == AnalyticsPage.CHAT || page == AnalyticsPage.CHAT_REQUEST) {
                    continue;
                }
                Ping ping = pingHolder.getPing();
                Integer connectionRequestCount = ping.getConnectionRequestCount();
                // Same rule as for CAROUSEL, using the connection-request count and the
                // CHAT_REQUESTS badge.
                if ((connectionRequestCount == null || connectionRequestCount == 0) && counterManager.getCount(BadgeType.CHAT_REQUESTS) == 0) {
                    continue;
                }
            } else if (exitExperience == ExitExperience.MESSAGES) {
                if (page == AnalyticsPage.CONVERSATIONS || page == AnalyticsPage.FIRST_MESSAGES) {
                    continue;
                }
                Ping ping = pingHolder.getPing();

                Integer unreadFlirtCount = ping.getUnreadFlirtCount();
                // Same rule, using the unread flirt count and the FIRST_MESSAGES badge.
                if ((unreadFlirtCount == null || unreadFlirtCount == 0) && counterManager.getCount(BadgeType.FIRST_MESSAGES) == 0) {
                    continue;
                }
            } else if (exitExperience == ExitExperience.SEARCH) {
                if (page == AnalyticsPage.SEARCH_SLIDESHOW) {
                    continue;
                }
            } else if (exitExperience == ExitExperience.SMARTPICK) {
                if (page == AnalyticsPage.SMART_PICK) {
                    continue;
                }
                Ping ping = pingHolder.getPing();
                String smartPickGuid = ping.getSmartPickGuid();
                // SMARTPICK is skipped when the ping's guid string is empty and the SMARTPICK
                // badge count is 0.
                if (smartPickGuid.length() == 0 && counterManager.getCount(BadgeType.SMARTPICK) == 0) {
                    continue;
                }
            } else if (exitExperience == ExitExperience.VIEWS) {
                if (page == AnalyticsPage.USER_VIEWS) {
                    continue;
                }
                Ping ping = pingHolder.getPing();
                Integer profileViewUnreadCount = ping.getProfileViewUnreadCount();
                // Same rule, using the unread profile-view count and the VIEWS badge.
                if ((profileViewUnreadCount == null || profileViewUnreadCount == 0) && counterManager.getCount(BadgeType.VIEWS) == 0) {
                    continue;
                }
            }

            filteredExitExperiences.add(exitExperience);
            // The weight is added only for kept candidates, so totalWeight covers exactly the
            // entries in filteredExitExperiences.
            totalWeight += exitExperienceWeightMap.get(exitExperience);
        }

        // Every candidate was filtered out, so there is nothing to pick from
        if (totalWeight <= 0) {
            // This also catches kept entries whose weights sum to zero or less. nextInt requires a
            // positive bound, so calling it here would throw IllegalArgumentException.
            return getDefaultExitExperience(page);
        }

        SecureRandom rand = new SecureRandom();
        // randomNumber falls in 0 to totalWeight minus one, and each kept candidate owns a slice
        // as wide as its weight.
        int randomNumber = rand.nextInt(totalWeight);
        int chosenIndex = 0;
        for (ExitExperience exitExperience: filteredExitExperiences) {
            // chosenIndex is a running total of weights. The first candidate whose total passes
            // randomNumber wins, so a weight of 0 never wins.
            chosenIndex += exitExperienceWeightMap.get(exitExperience);

            if (randomNumber < chosenIndex) {
                return exitExperience;
            }
        }

        // Reached only when the running totals never pass randomNumber, which requires some
        // negative weight.
        return getDefaultExitExperience(page);
    }

    private ExitExperience getDefaultExitExperience(AnalyticsPage page) {
        // The fallback for the slideshow page is CAROUSEL, so that page never falls back to
        // SEARCH.
        return page == AnalyticsPage.SEARCH_SLIDESHOW ? ExitExperience.CAROUSEL : ExitExperience.SEARCH;
    }

    public void stopListening() {
        // Detaches this object from the shared center before calling the inherited clear().
        RPCListenerCenter.getSharedCenter().removeListener(this);

        clear();
    }

    @Override
    public void onRPCResponse(final RPC rpc) {
        // Responses from any API other than UserExperienceGet are ignored.
        if (rpc.getAPI() != RpcApi.UserExperienceGet) {
            return;
        }

        if (rpc.getResponse().isError()) {
            // On error no flag or queue is touched; listeners get only the failed event.
            fireEvent(this, EventType.USER_EXPERIENCE_FETCH_FAILED);
            return;
        }

        // Modules are read from data, then module_set, then the module array.
        final JsonArray moduleArray = rpc.getResponse().getJSONObject("data").getJSONObject("module_set").getJSONArray("module");
        for(final JsonObject module : moduleArray) {

            final TutorialModule tutorialModule = new TutorialModule(module);

            // Modules whose type does not resolve to a TooltipType are skipped.
            if (tutorialModule.getTutorialModuleType() == null) {
                continue;
            }

            final TooltipType moduleType = tutorialModule.getTutorialModuleType();
            if (moduleType == null) {
                continue;
            }

            switch (moduleType) {
                // These two types are queued for the tutorial screen. Each is reported as shown at
                // once, which also disables the roadblock.
                case SEARCH_MESSAGE:
                case CAROUSEL:
                    tutorialModules.add(tutorialModule);
                    markExperienceShown(tutorialModule.getTutorialModuleType());
                    break;

                case GREETINGS_DESCRIPTION:
                    this.setGreetingsDescriptionTutorial(true);
                    break;

                case LIKES_DESCRIPTION:
                    this.setLikesDescriptionTutorial(true);
                    break;

                case BETTER_PHOTO_IMPORTING:
                    this.setBetterPhotoImportingTutorial(true);
                    break;

                case SMARTPICK_V2_TUTORIAL:
                    this.setSmartPickV2Tutorial(true);
                    break;

                case INVISIBILITY_DESCRIPTION:
                    // Set directly because this flag has no setter.
                    this.invisibilityDescriptionTutorial = true;
                    break;

                case PREMIUM_MESSAGING_TUTORIAL:
                    this.setPremiumMessagingTutorial(true);
                    break;

                case PREMIUM_MESSAGING_REPLY_TUTORIAL:
                    this.setPremiumMessagingReplyTutorial(true);
                    break;

                case PREMIUM_MESSAGING_UPSELL:
                    this.setPremiumMessagingUpsell(true);
                    break;

                case HIDE_AND_SEEK_TUTORIAL:
                    this.setHideAndSeekTutorial(true);
                    break;

                case INSTANT_CRUSH_UPSELL_PROMPT_YES:
                    this.setInstantCrushUpsellAccepted(true);
                    break;

                case INSTANT_CRUSH_UPSELL_PROMPT_NO:
                    this.setInstantCrushUpsellDeclined(true);
                    break;

                case QUICK_HELLO_MESSAGE:
                    this.setQuickHelloMessageTutorial(true);
                    break;

                case QUICK_HELLO_ICON:
                    this.setQuickHelloIconTutorial(true);
                    break;

                default:
                    // Types without a case are read but change nothing.
                    break;
            }
        }

        // Fired only after every module has been processed, so listeners see all flags and the
        // queue already filled.
        fireEvent(this, EventType.USER_EXPERIENCE_FETCH_COMPLETED);
    }
}

/*
 * Maps Android layout resource ids to the data-binding classes that wrap their inflated views, and
 * maps root-view tag strings back to resource ids. A layout id is first turned into a dense local
 * id from 1 to 127 through layoutIdMap. The local id then selects one of three switch helpers, in
 * blocks of 50. In each helper the root view's tag string must match the expected tag before the
 * binding object is built. A second getDataBinder overload covers the four layouts whose bindings
 * take an array of root views, and two nested tables serve the reverse tag lookup and the
 * bindable-id names.
 */
package com.cyderix.cyderix;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.databinding.PausePromptBindingImpl;
import com.cyderix.cyderix.databinding.WelcomeBinding;
import com.cyderix.cyderix.databinding.PauseScreenBinding;
import com.cyderix.cyderix.databinding.CarouselSwipeItemBindingImpl;
import com.cyderix.cyderix.databinding.CarouselSwipeItemUserContentBindingImpl;
import com.cyderix.cyderix.databinding.VipUserImagesBinding;
import com.cyderix.cyderix.databinding.ChangeVisibilityViewBindingImpl;
import com.cyderix.cyderix.databinding.MessageChatBinding;
import com.cyderix.cyderix.databinding.DevSettingsBinding;
import com.cyderix.cyderix.databinding.ProgressValueBinding;
import com.cyderix.cyderix.databinding.PhotoEditBindingImpl;
import com.cyderix.cyderix.databinding.EventItemBindingImpl;
import com.cyderix.cyderix.databinding.MatchCardBinding;
import com.cyderix.cyderix.databinding.CarouselPlayBinding;
import com.cyderix.cyderix.databinding.CarouselCardBinding;
import com.cyderix.cyderix.databinding.ImageCropBindingImpl;
import com.cyderix.cyderix.databinding.EventsScreenBindingImpl;
import com.cyderix.cyderix.databinding.AlbumListBindingImpl;
import com.cyderix.cyderix.databinding.AlbumPhotosBindingImpl;
import com.cyderix.cyderix.databinding.OptionsContentBinding;
import com.cyderix.cyderix.databinding.ProfileImagesBinding;
import com.cyderix.cyderix.databinding.MaterialInboxPaywallBindingImpl;
import com.cyderix.cyderix.databinding.ProfileCardBinding;
import com.cyderix.cyderix.databinding.ItemCardBinding;
import com.cyderix.cyderix.databinding.ListScreenBinding;
import com.cyderix.cyderix.databinding.ProgressCountBinding;
import com.cyderix.cyderix.databinding.ProfilePagerBinding;
import com.cyderix.cyderix.databinding.ReportUserBinding;
import com.cyderix.cyderix.databinding.AnimatedListBinding;
import com.cyderix.cyderix.databinding.PaymentTermsBinding;
import com.cyderix.cyderix.databinding.PremiumFeaturesBinding;
import com.cyderix.cyderix.databinding.UpsellDialogBinding;
import com.cyderix.cyderix.databinding.ScrollableDetailsBinding;
import com.cyderix.cyderix.databinding.GiftsBinding;
import com.cyderix.cyderix.databinding.HeaderChangeVisibilityBinding;
import com.cyderix.cyderix.databinding.InboundRequestBinding;
import com.cyderix.cyderix.databinding.InterestGridItemConstraintBinding;
import com.cyderix.cyderix.databinding.SingleActionButtonBinding;
import com.cyderix.cyderix.databinding.LayoutCarouselPlayContentBindingImpl;
import com.cyderix.cyderix.databinding.RequestPhotoBinding;
import com.cyderix.cyderix.databinding.ProfileActionsBinding;
import com.cyderix.cyderix.databinding.QuestionsBinding;
import com.cyderix.cyderix.databinding.ItemLabelBinding;
import com.cyderix.cyderix.databinding.ListItemFacebookAlbumBinding;
import com.cyderix.cyderix.databinding.ListItemFacebookAlbumPhotoBindingImpl;
import com.cyderix.cyderix.databinding.ListItemMessageBoxBinding;
import com.cyderix.cyderix.databinding.ProfileCardsFilterItemBindingImpl;
import com.cyderix.cyderix.databinding.ProfileCardsFilterSectionBindingImpl;
import com.cyderix.cyderix.databinding.ProfileImageBindingImpl;
import com.cyderix.cyderix.databinding.InterestItemBindingImpl;
import com.cyderix.cyderix.databinding.InterestsBindingImpl;
import com.cyderix.cyderix.databinding.ProfileProgressBinding;
import com.cyderix.cyderix.databinding.StoryItemBinding;
import com.cyderix.cyderix.databinding.QuickHelloOptionFrameBinding;
import com.cyderix.cyderix.databinding.PopoverProgressBinding;
import com.cyderix.cyderix.databinding.PaymentFormBinding;
import com.cyderix.cyderix.databinding.UpgradeItemBinding;
import com.cyderix.cyderix.databinding.RegistrationBinding;
import com.cyderix.cyderix.databinding.MutualUserItemBinding;
import com.cyderix.cyderix.databinding.UpsellCardClickableBinding;
import com.cyderix.cyderix.databinding.SettingsFragmentBinding;
import com.cyderix.cyderix.databinding.MutualUserCardBinding;
import com.cyderix.cyderix.databinding.ProgressSpinnerBinding;
import com.cyderix.cyderix.databinding.InboxLayoutBindingImpl;
import com.cyderix.cyderix.databinding.MessageItemBindingImpl;
import com.cyderix.cyderix.databinding.UpsellBindingImpl;
import com.cyderix.cyderix.databinding.OnlineMutualItemBindingImpl;
import com.cyderix.cyderix.databinding.PauseSettingsBindingImpl;
import com.cyderix.cyderix.databinding.VerifyPhotosBindingImpl;
import com.cyderix.cyderix.databinding.PopoverBinding;
import com.cyderix.cyderix.databinding.SubscriptionAddOnBinding;
import com.cyderix.cyderix.databinding.InteractionCardBindingImpl;
import com.cyderix.cyderix.databinding.ProfilePagerViewBindingImpl;
import com.cyderix.cyderix.databinding.SavedSearchBinding;
import com.cyderix.cyderix.databinding.SelectAllBindingImpl;
import com.cyderix.cyderix.databinding.ChildFragmentContainerBindingImpl;
import com.cyderix.cyderix.databinding.WinkReplyBindingImpl;
import com.cyderix.cyderix.databinding.SettingsBindingImpl;
import com.cyderix.cyderix.databinding.VisibilityBindingImpl;
import com.cyderix.cyderix.databinding.SaveCancelBindingImpl;
import com.cyderix.cyderix.databinding.SubscriptionUpgradeBindingImpl;
import com.cyderix.cyderix.databinding.ToolbarFragmentBindingImpl;
import com.cyderix.cyderix.databinding.ProgressBarBindingImpl;
import com.cyderix.cyderix.databinding.EmptyViewBindingImpl;
import com.cyderix.cyderix.databinding.SmartPickBindingImpl;
import com.cyderix.cyderix.databinding.SmartPickProfileBinding;
import com.cyderix.cyderix.databinding.CreditCardFormBindingImpl;
import com.cyderix.cyderix.databinding.StoreCreditCardPaymentBinding;
import com.cyderix.cyderix.databinding.PaymentCardFormBinding;
import com.cyderix.cyderix.databinding.StoreCreditCardLongPaymentBinding;
import com.cyderix.cyderix.databinding.PromoCodeSavedBinding;
import com.cyderix.cyderix.databinding.ExpiredCardFormBinding;
import com.cyderix.cyderix.databinding.SubscriptionAddOnsBinding;
import com.cyderix.cyderix.databinding.AddOnSubscriptionBinding;
import com.cyderix.cyderix.databinding.RecyclerDialogBinding;
import com.cyderix.cyderix.databinding.PhotoGuidelinesBinding;
import com.cyderix.cyderix.databinding.EmptyViewsBinding;
import com.cyderix.cyderix.databinding.UserViewsFragmentBinding;
import com.cyderix.cyderix.databinding.ViewsAdCardBinding;
import com.cyderix.cyderix.databinding.BannerAdCardBinding;
import com.cyderix.cyderix.databinding.UserUpsellCardBinding;
import com.cyderix.cyderix.databinding.BoostCardBindingImpl;
import com.cyderix.cyderix.databinding.UpsellGuidelineBindingImpl;
import com.cyderix.cyderix.databinding.GraphicCardBinding;
import com.cyderix.cyderix.databinding.ViewedUserCardBindingImpl;
import com.cyderix.cyderix.databinding.VideoVerificationCaptureBindingImpl;
import com.cyderix.cyderix.databinding.VideoVerificationPlaybackBindingImpl;
import com.cyderix.cyderix.databinding.EmptyBackgroundBinding;
import com.cyderix.cyderix.databinding.EventExitBinding;
import com.cyderix.cyderix.databinding.EmptySearchBinding;
import com.cyderix.cyderix.databinding.ExpandedInterestsBindingImpl;
import com.cyderix.cyderix.databinding.ActionCardBinding;
import com.cyderix.cyderix.databinding.OverlayItemBinding;
import com.cyderix.cyderix.databinding.ViewInterestsBindingImpl;
import com.cyderix.cyderix.databinding.ViewNavigationDrawerBindingImpl;
import com.cyderix.cyderix.databinding.ProfileInfoBinding;
import com.cyderix.cyderix.databinding.ProfileDetailsBinding;
import com.cyderix.cyderix.databinding.SearchBannerAdBindingImpl;
import com.cyderix.cyderix.databinding.TextItemBinding;
import com.cyderix.cyderix.databinding.MainActivityV2Binding;
import com.cyderix.cyderix.databinding.ActivityMaterialStoreBinding;
import com.cyderix.cyderix.databinding.AddOnUpsellItemBindingImpl;
import com.cyderix.cyderix.databinding.EditBasicsBindingImpl;
import com.cyderix.cyderix.databinding.BoostResultsBindingImpl;
import com.cyderix.cyderix.databinding.BoostPanelBindingImpl;
import com.cyderix.cyderix.databinding.FeatureListBindingImpl;
import com.cyderix.cyderix.databinding.FeatureActionBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every lookup runs in two steps. First, an R.layout resource id is reduced to a small local id.
 * Only that local id appears in the switch statements. Because the switches work on small
 * consecutive numbers, the three helpers can split the range by simple integer division. The class
 * holds no instance fields. Its tables are static and filled once in static initializers, so every
 * instance gives the same answers, and the class keeps no state between calls.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Named local id for carousel_swipe_item_user_content. The View[] overload of getDataBinder
     * compares against this constant, so it must equal the value put for that layout in
     * layoutIdMap (15 there). If the two drift apart, the array overload returns null for this
     * layout instead of building its binding.
     */
    private static final int LAYOUT_CAROUSELSWIPEITEMUSERCONTENT = 15;
    /**
     * Local id 17, checked by the array overload. ChangeVisibilityViewBindingImpl takes a View[]
     * in both overloads, so the single-view path wraps its one view in a new one-element array.
     */
    private static final int LAYOUT_CHANGEVISIBILITYVIEW = 17;
    /**
     * Local id 51 is the first id of the second block (index 50, and 50 / 50 = 1). The single-view
     * path reaches it through createBinding51To100, while the array overload tests it directly by
     * this constant.
     */
    private static final int LAYOUT_LAYOUTPROFILEPHOTO = 51;
    /**
     * The constants from 109 to 127 are also the case labels in createBinding101To127. Java
     * requires each label to be a distinct compile-time constant, so giving two of them the same
     * value stops compilation. Changing one away from its layoutIdMap entry compiles fine but
     * sends that layout to the default branch, which returns null.
     */
    private static final int LAYOUT_VERTICALVIEWSADVIEWBINDER = 109;
    private static final int LAYOUT_VERTICALVIEWSBOOSTUPSELLLISTITEM = 110;
    private static final int LAYOUT_VERTICALVIEWSCARDUPSELLBOOST = 111;
    private static final int LAYOUT_VERTICALVIEWSINVISIBILITYLISTITEM = 112;
    private static final int LAYOUT_VERTICALVIEWSINVISIBILITYUPSELLLISTITEM = 113;
    private static final int LAYOUT_VERTICALVIEWSUSERVIEWLISTITEM = 114;
    private static final int LAYOUT_VIDEOVERIFICATIONCAPTUREFRAGMENT = 115;
    private static final int LAYOUT_VIDEOVERIFICATIONPLAYBACKFRAGMENT = 116;
    private static final int LAYOUT_VIEWEMPTYACTIONMATERIAL = 117;
    /**
     * Local id 118 is the last of the four layouts with a multi-root binding. The array overload
     * reaches it through its final else branch, not through an equality test of its own.
     */
    private static final int LAYOUT_VIEWEMPTYEVENTS = 118;
    private static final int LAYOUT_VIEWEMPTYSEARCHMATERIAL = 119;
    private static final int LAYOUT_VIEWEXPANDEDINTERESTS = 120;
    private static final int LAYOUT_VIEWINTERACTIONSMESSAGEBOX = 121;
    private static final int LAYOUT_VIEWINTERACTIONSUSERINFOV2 = 122;
    private static final int LAYOUT_VIEWINTERESTS = 123;
    private static final int LAYOUT_VIEWNAVIGATIONDRAWER = 124;
    private static final int LAYOUT_VIEWPROFILEABOUT = 125;
    private static final int LAYOUT_VIEWPROFILESTORIES = 126;
    private static final int LAYOUT_VIEWSEARCHBANNERAD = 127;
    /**
     * Keys are R.layout resource ids and values are the local ids used by the switches.
     * SparseIntArray.get returns 0 for a key it does not hold, so local ids start at 1 and 0 means
     * the layout is not handled here. A real entry with value 0 could not be told apart from an
     * absent key. The initial capacity of 127 equals the number of entries put below, so the array
     * does not grow while the static block runs.
     */
    private static final SparseIntArray layoutIdMap = new SparseIntArray(127);

    static {
        // Local ids follow the alphabetical order of the layout names. Each id must be unique and
        // lie between 1 and 150 to reach a helper, because the helper is chosen by (id - 1) / 50.
        // A new layout appended as 128 would land in createBinding101To127 (127 / 50 = 2) and
        // needs a case there. An id of 151 or more falls to the default branch of getDataBinder
        // and yields null.
        layoutIdMap.put(R.layout.account_pausing_confirmation, 1);
        layoutIdMap.put(R.layout.account_pausing_welcome_back, 2);
        layoutIdMap.put(R.layout.account_status_settings_fragment, 3);
        layoutIdMap.put(R.layout.activity_addon_purchased, 4);
        layoutIdMap.put(R.layout.activity_instant_crush_purchased, 5);
        layoutIdMap.put(R.layout.activity_main_v2, 6);
        layoutIdMap.put(R.layout.activity_material_store, 7);
        layoutIdMap.put(R.layout.add_on_upsell_item, 8);
        layoutIdMap.put(R.layout.basics_edit_landing_fragment, 9);
        layoutIdMap.put(R.layout.boost_active_campaign_phone, 10);
        layoutIdMap.put(R.layout.boost_fragment, 11);
        layoutIdMap.put(R.layout.carousel_paywall_fragment, 12);
        layoutIdMap.put(R.layout.carousel_paywall_fragment_list_item, 13);
        layoutIdMap.put(R.layout.carousel_swipe_item, 14);
        // Entries 15, 17, 51 and 118 are the layouts whose binding constructors take a View[].
        // Besides this entry, each has a named constant above, because the array overload of
        // getDataBinder tests for these four explicitly.
        layoutIdMap.put(R.layout.carousel_swipe_item_user_content, 15);
        layoutIdMap.put(R.layout.carousel_vip_layout_material, 16);
        layoutIdMap.put(R.layout.change_visibility_view, 17);
        layoutIdMap.put(R.layout.chat_fragment, 18);
        layoutIdMap.put(R.layout.developer_settings_activity, 19);
        layoutIdMap.put(R.layout.edit_basics_item, 20);
        layoutIdMap.put(R.layout.edit_photo_gallery_fragment, 21);
        layoutIdMap.put(R.layout.event_row_v2, 22);
        layoutIdMap.put(R.layout.fragment_carousel_match, 23);
        layoutIdMap.put(R.layout.fragment_carousel_play_material, 24);
        layoutIdMap.put(R.layout.fragment_carousel_play_material_v2, 25);
        layoutIdMap.put(R.layout.fragment_edit_photo, 26);
        layoutIdMap.put(R.layout.fragment_event_v2, 27);
        layoutIdMap.put(R.layout.fragment_facebook_album_list, 28);
        layoutIdMap.put(R.layout.fragment_facebook_album_photo_grid, 29);
        layoutIdMap.put(R.layout.fragment_gdpr_compliance, 30);
        layoutIdMap.put(R.layout.fragment_material_gallery, 31);
        layoutIdMap.put(R.layout.fragment_material_inbox_paywall, 32);
        layoutIdMap.put(R.layout.fragment_material_inbox_paywall_light, 33);
        layoutIdMap.put(R.layout.fragment_material_inbox_paywall_module, 34);
        layoutIdMap.put(R.layout.fragment_mutuals, 35);
        layoutIdMap.put(R.layout.fragment_profile_photo_organizer, 36);
        layoutIdMap.put(R.layout.fragment_profile_single, 37);
        layoutIdMap.put(R.layout.fragment_report_user, 38);
        layoutIdMap.put(R.layout.fragment_search_material, 39);
        layoutIdMap.put(R.layout.fragment_store_terms_of_service, 40);
        layoutIdMap.put(R.layout.fragment_subscription_paywall, 41);
        layoutIdMap.put(R.layout.fragment_upsell, 42);
        layoutIdMap.put(R.layout.funnel_guidelines_dialog, 43);
        layoutIdMap.put(R.layout.gift_selector_fragment, 44);
        layoutIdMap.put(R.layout.hide_and_seek_change_visibility_fragment, 45);
        layoutIdMap.put(R.layout.inbound_request_chat_view, 46);
        layoutIdMap.put(R.layout.interest_grid_item, 47);
        layoutIdMap.put(R.layout.item_search_filter, 48);
        layoutIdMap.put(R.layout.layout_carousel_play_content, 49);
        layoutIdMap.put(R.layout.layout_new_profile_no_photo, 50);
        layoutIdMap.put(R.layout.layout_profile_photo, 51);
        layoutIdMap.put(R.layout.layout_quick_hello_options, 52);
        layoutIdMap.put(R.layout.list_item_addon_name_and_image, 53);
        layoutIdMap.put(R.layout.list_item_facebook_album, 54);
        layoutIdMap.put(R.layout.list_item_facebook_album_photo, 55);
        layoutIdMap.put(R.layout.list_item_message_box, 56);
        layoutIdMap.put(R.layout.list_item_navigation_drawer_item, 57);
        layoutIdMap.put(R.layout.list_item_profile_cards_filter_item, 58);
        layoutIdMap.put(R.layout.list_item_profile_gallery_single_photo, 59);
        layoutIdMap.put(R.layout.list_item_profile_interaction_quick_hello, 60);
        layoutIdMap.put(R.layout.list_item_profile_interests, 61);
        layoutIdMap.put(R.layout.list_item_profile_navigation_without_title, 62);
        layoutIdMap.put(R.layout.list_item_profile_secret_page, 63);
        layoutIdMap.put(R.layout.list_item_quick_hello_option, 64);
        layoutIdMap.put(R.layout.material_popover_fragment, 65);
        layoutIdMap.put(R.layout.material_store_credit_card_form, 66);
        layoutIdMap.put(R.layout.material_store_purchase_item, 67);
        layoutIdMap.put(R.layout.minimum_info_fragment, 68);
        layoutIdMap.put(R.layout.mutual_item, 69);
        layoutIdMap.put(R.layout.mutuals_boost_upsell_item, 70);
        layoutIdMap.put(R.layout.name_settings_fragment, 71);
        layoutIdMap.put(R.layout.offline_mutual_item, 72);
        layoutIdMap.put(R.layout.offline_mutuals_loading_row_item, 73);
        layoutIdMap.put(R.layout.one_inbox_fragment_layout, 74);
        layoutIdMap.put(R.layout.one_inbox_list_item, 75);
        layoutIdMap.put(R.layout.one_inbox_upsell_list_item, 76);
        layoutIdMap.put(R.layout.online_mutual_item, 77);
        layoutIdMap.put(R.layout.pause_account_fragment, 78);
        layoutIdMap.put(R.layout.photo_gallery_fragment, 79);
        layoutIdMap.put(R.layout.popover_fragment, 80);
        layoutIdMap.put(R.layout.premium_messaging_addon, 81);
        layoutIdMap.put(R.layout.profile_interactions_view, 82);
        layoutIdMap.put(R.layout.profile_pager_view, 83);
        layoutIdMap.put(R.layout.search_edit_fragment, 84);
        layoutIdMap.put(R.layout.select_all_add_ons_list_item, 85);
        layoutIdMap.put(R.layout.settings_auto_reply_base_fragment, 86);
        layoutIdMap.put(R.layout.settings_auto_reply_receiving_fragment, 87);
        layoutIdMap.put(R.layout.settings_fragment, 88);
        layoutIdMap.put(R.layout.settings_hide_and_seek_fragment, 89);
        layoutIdMap.put(R.layout.settings_save_cancel, 90);
        layoutIdMap.put(R.layout.settings_subscription_subscribed_fragment, 91);
        layoutIdMap.put(R.layout.simple_fragment_activity, 92);
        layoutIdMap.put(R.layout.simple_indeterminate_progress_row, 93);
        layoutIdMap.put(R.layout.smart_pick_empty_view, 94);
        layoutIdMap.put(R.layout.smartpick_v2_fragment, 95);
        layoutIdMap.put(R.layout.smartpick_v2_view_profile_fragment, 96);
        layoutIdMap.put(R.layout.store_credit_card_form, 97);
        layoutIdMap.put(R.layout.store_credit_card_form_fragment, 98);
        layoutIdMap.put(R.layout.store_credit_card_long_form, 99);
        layoutIdMap.put(R.layout.store_credit_card_long_form_fragment, 100);
        layoutIdMap.put(R.layout.store_promo_form, 101);
        layoutIdMap.put(R.layout.store_radio_button, 102);
        layoutIdMap.put(R.layout.subscription_add_ons_store, 103);
        layoutIdMap.put(R.layout.subscription_upgrade_item, 104);
        layoutIdMap.put(R.layout.upload_photo_fragment, 105);
        layoutIdMap.put(R.layout.vertical_user_views_empty_pager_fragment, 106);
        layoutIdMap.put(R.layout.vertical_user_views_fragment, 107);
        layoutIdMap.put(R.layout.vertical_views_ad_list_item, 108);
        layoutIdMap.put(R.layout.vertical_views_ad_view_binder, 109);
        layoutIdMap.put(R.layout.vertical_views_boost_upsell_list_item, 110);
        layoutIdMap.put(R.layout.vertical_views_card_upsell_boost, 111);
        layoutIdMap.put(R.layout.vertical_views_invisibility_list_item, 112);
        layoutIdMap.put(R.layout.vertical_views_invisibility_upsell_list_item, 113);
        layoutIdMap.put(R.layout.vertical_views_user_view_list_item, 114);
        layoutIdMap.put(R.layout.video_verification_capture_fragment, 115);
        layoutIdMap.put(R.layout.video_verification_playback_fragment, 116);
        layoutIdMap.put(R.layout.view_empty_action_material, 117);
        layoutIdMap.put(R.layout.view_empty_events, 118);
        layoutIdMap.put(R.layout.view_empty_search_material, 119);
        layoutIdMap.put(R.layout.view_expanded_interests, 120);
        layoutIdMap.put(R.layout.view_interactions_message_box, 121);
        layoutIdMap.put(R.layout.view_interactions_user_info_v2, 122);
        layoutIdMap.put(R.layout.view_interests, 123);
        layoutIdMap.put(R.layout.view_navigation_drawer, 124);
        layoutIdMap.put(R.layout.view_profile_about, 125);
        layoutIdMap.put(R.layout.view_profile_stories, 126);
        // The last entry, 127, is also the upper end of createBinding101To127. A layout added with
        // a higher id needs a case in that helper, or in a further helper once ids pass 150.
        layoutIdMap.put(R.layout.view_search_banner_ad, 127);
    }

    /**
     * Handles local ids 1 to 50. Each case first checks that the root view's tag is the exact
     * string expected for that layout, and only then constructs the binding from the component and
     * the view. A tag that differs in any character throws IllegalArgumentException instead of
     * returning null, so a mismatch between layout id and inflated view fails loudly. Ids outside
     * 1 to 50 reach the default branch and give null.
     */
    private final ViewDataBinding createBinding1To50(DataBindingComponent component, View view, int i, Object obj) {
        // The switch works on the small local id, so each call compares the tag against exactly
        // one literal instead of searching all 127 tag strings.
        switch (i) {
            case 1:
                // equals is called on the literal, so a tag that is not a String, such as an
                // Integer set with setTag, is simply unequal. It leads to the exception below
                // rather than a ClassCastException. The suffix _0 is part of the expected text:
                // for local id 1, only "layout/account_pausing_confirmation_0" passes.
                if ("layout/account_pausing_confirmation_0".equals(obj)) {
                    return new PausePromptBindingImpl(component, view);
                }
                // The message quotes the tag actually received through string concatenation, so a
                // custom tag object shows its toString result. getDataBinder has already thrown
                // for a null tag before calling here, so the text normally shows a wrong but
                // non-null value.
                throw new IllegalArgumentException("The tag for account_pausing_confirmation is invalid. Received: " + obj);
            case 2:
                if ("layout/account_pausing_welcome_back_0".equals(obj)) {
                    return new WelcomeBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for account_pausing_welcome_back is invalid. Received: " + obj);
            case 3:
                if ("layout/account_status_settings_fragment_0".equals(obj)) {
                    return new PauseScreenBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for account_status_settings_fragment is invalid. Received: " + obj);
            // Only this case fixes which class is built for the layout: activity_addon_purchased
            // yields a RecyclerDialogBinding. Replacing either the layout or the class means
            // editing this case together with the layoutIdMap and LayoutTags entries for the same
            // layout.
            case 4:
                if ("layout/activity_addon_purchased_0".equals(obj)) {
                    return new RecyclerDialogBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_addon_purchased is invalid. Received: " + obj);
            case 5:
                if ("layout/activity_instant_crush_purchased_0".equals(obj)) {
                    return new TextItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_instant_crush_purchased is invalid. Received: " + obj);
            case 6:
                if ("layout/activity_main_v2_0".equals(obj)) {
                    return new MainActivityV2Binding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_main_v2 is invalid. Received: " + obj);
            case 7:
                if ("layout/activity_material_store_0".equals(obj)) {
                    return new ActivityMaterialStoreBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_material_store is invalid. Received: " + obj);
            case 8:
                if ("layout/add_on_upsell_item_0".equals(obj)) {
                    return new AddOnUpsellItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for add_on_upsell_item is invalid. Received: " + obj);
            case 9:
                if ("layout/basics_edit_landing_fragment_0".equals(obj)) {
                    return new EditBasicsBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for basics_edit_landing_fragment is invalid. Received: " + obj);
            // Cases 10 and 11 build unrelated classes, and the tag test is what ties a view to its
            // id. A view inflated from boost_fragment carries "layout/boost_fragment_0", so
            // passing it with the resource id of boost_active_campaign_phone fails here with an
            // exception instead of producing a BoostResultsBindingImpl.
            case 10:
                if ("layout/boost_active_campaign_phone_0".equals(obj)) {
                    return new BoostResultsBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for boost_active_campaign_phone is invalid. Received: " + obj);
            case 11:
                if ("layout/boost_fragment_0".equals(obj)) {
                    return new BoostPanelBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for boost_fragment is invalid. Received: " + obj);
            case 12:
                if ("layout/carousel_paywall_fragment_0".equals(obj)) {
                    return new FeatureListBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for carousel_paywall_fragment is invalid. Received: " + obj);
            case 13:
                if ("layout/carousel_paywall_fragment_list_item_0".equals(obj)) {
                    return new FeatureActionBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for carousel_paywall_fragment_list_item is invalid. Received: " + obj);
            // Case 14 passes the view as it is, while case 15 wraps it into an array. The form
            // follows the binding class's constructor. Moving a class between the single-root and
            // multi-root forms means changing this case and the array overload together.
            case 14:
                if ("layout/carousel_swipe_item_0".equals(obj)) {
                    return new CarouselSwipeItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for carousel_swipe_item is invalid. Received: " + obj);
            case 15:
                if ("layout/carousel_swipe_item_user_content_0".equals(obj)) {
                    // new View[]{view} adapts the single root to the array constructor. The array
                    // overload builds the same class from the caller's own array, so both paths
                    // yield an instance of one type for this layout.
                    return new CarouselSwipeItemUserContentBindingImpl(component, new View[]{view});
                }
                throw new IllegalArgumentException("The tag for carousel_swipe_item_user_content is invalid. Received: " + obj);
            case 16:
                if ("layout/carousel_vip_layout_material_0".equals(obj)) {
                    return new VipUserImagesBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for carousel_vip_layout_material is invalid. Received: " + obj);
            case 17:
                if ("layout/change_visibility_view_0".equals(obj)) {
                    // Same wrapping as case 15. ChangeVisibilityViewBindingImpl has no single-view
                    // constructor call anywhere in this class.
                    return new ChangeVisibilityViewBindingImpl(component, new View[]{view});
                }
                throw new IllegalArgumentException("The tag for change_visibility_view is invalid. Received: " + obj);
            case 18:
                if ("layout/chat_fragment_0".equals(obj)) {
                    return new MessageChatBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for chat_fragment is invalid. Received: " + obj);
            case 19:
                if ("layout/developer_settings_activity_0".equals(obj)) {
                    return new DevSettingsBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for developer_settings_activity is invalid. Received: " + obj);
            case 20:
                if ("layout/edit_basics_item_0".equals(obj)) {
                    return new ProgressValueBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for edit_basics_item is invalid. Received: " + obj);
            case 21:
                if ("layout/edit_photo_gallery_fragment_0".equals(obj)) {
                    return new PhotoEditBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for edit_photo_gallery_fragment is invalid. Received: " + obj);
            case 22:
                if ("layout/event_row_v2_0".equals(obj)) {
                    return new EventItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for event_row_v2 is invalid. Received: " + obj);
            case 23:
                if ("layout/fragment_carousel_match_0".equals(obj)) {
                    return new MatchCardBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_carousel_match is invalid. Received: " + obj);
            case 24:
                if ("layout/fragment_carousel_play_material_0".equals(obj)) {
                    return new CarouselPlayBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_carousel_play_material is invalid. Received: " + obj);
            case 25:
                if ("layout/fragment_carousel_play_material_v2_0".equals(obj)) {
                    return new CarouselCardBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_carousel_play_material_v2 is invalid. Received: " + obj);
            case 26:
                if ("layout/fragment_edit_photo_0".equals(obj)) {
                    return new ImageCropBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_edit_photo is invalid. Received: " + obj);
            case 27:
                if ("layout/fragment_event_v2_0".equals(obj)) {
                    return new EventsScreenBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_event_v2 is invalid. Received: " + obj);
            case 28:
                if ("layout/fragment_facebook_album_list_0".equals(obj)) {
                    return new AlbumListBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_facebook_album_list is invalid. Received: " + obj);
            case 29:
                if ("layout/fragment_facebook_album_photo_grid_0".equals(obj)) {
                    return new AlbumPhotosBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_facebook_album_photo_grid is invalid. Received: " + obj);
            case 30:
                if ("layout/fragment_gdpr_compliance_0".equals(obj)) {
                    return new OptionsContentBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_gdpr_compliance is invalid. Received: " + obj);
            case 31:
                if ("layout/fragment_material_gallery_0".equals(obj)) {
                    return new ProfileImagesBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_material_gallery is invalid. Received: " + obj);
            // Local ids 32, 33 and 34 are three inbox paywall layouts, each tied to its own class.
            // Each case tests its own tag, so a view inflated from the light variant but passed
            // with the plain variant's layout id throws instead of getting the wrong binding.
            case 32:
                if ("layout/fragment_material_inbox_paywall_0".equals(obj)) {
                    return new MaterialInboxPaywallBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_material_inbox_paywall is invalid. Received: " + obj);
            case 33:
                if ("layout/fragment_material_inbox_paywall_light_0".equals(obj)) {
                    return new ProfileCardBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_material_inbox_paywall_light is invalid. Received: " + obj);
            case 34:
                if ("layout/fragment_material_inbox_paywall_module_0".equals(obj)) {
                    return new ItemCardBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_material_inbox_paywall_module is invalid. Received: " + obj);
            case 35:
                if ("layout/fragment_mutuals_0".equals(obj)) {
                    return new ListScreenBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_mutuals is invalid. Received: " + obj);
            case 36:
                if ("layout/fragment_profile_photo_organizer_0".equals(obj)) {
                    return new ProgressCountBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_profile_photo_organizer is invalid. Received: " + obj);
            case 37:
                if ("layout/fragment_profile_single_0".equals(obj)) {
                    return new ProfilePagerBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_profile_single is invalid. Received: " + obj);
            case 38:
                if ("layout/fragment_report_user_0".equals(obj)) {
                    return new ReportUserBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_report_user is invalid. Received: " + obj);
            case 39:
                if ("layout/fragment_search_material_0".equals(obj)) {
                    return new AnimatedListBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_search_material is invalid. Received: " + obj);
            case 40:
                if ("layout/fragment_store_terms_of_service_0".equals(obj)) {
                    return new PaymentTermsBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_store_terms_of_service is invalid. Received: " + obj);
            case 41:
                if ("layout/fragment_subscription_paywall_0".equals(obj)) {
                    return new PremiumFeaturesBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_subscription_paywall is invalid. Received: " + obj);
            case 42:
                if ("layout/fragment_upsell_0".equals(obj)) {
                    return new UpsellDialogBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_upsell is invalid. Received: " + obj);
            case 43:
                if ("layout/funnel_guidelines_dialog_0".equals(obj)) {
                    return new ScrollableDetailsBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for funnel_guidelines_dialog is invalid. Received: " + obj);
            case 44:
                if ("layout/gift_selector_fragment_0".equals(obj)) {
                    return new GiftsBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for gift_selector_fragment is invalid. Received: " + obj);
            case 45:
                if ("layout/hide_and_seek_change_visibility_fragment_0".equals(obj)) {
                    return new HeaderChangeVisibilityBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for hide_and_seek_change_visibility_fragment is invalid. Received: " + obj);
            case 46:
                if ("layout/inbound_request_chat_view_0".equals(obj)) {
                    return new InboundRequestBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for inbound_request_chat_view is invalid. Received: " + obj);
            case 47:
                if ("layout/interest_grid_item_0".equals(obj)) {
                    return new InterestGridItemConstraintBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for interest_grid_item is invalid. Received: " + obj);
            case 48:
                if ("layout/item_search_filter_0".equals(obj)) {
                    return new SingleActionButtonBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for item_search_filter is invalid. Received: " + obj);
            case 49:
                if ("layout/layout_carousel_play_content_0".equals(obj)) {
                    return new LayoutCarouselPlayContentBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_carousel_play_content is invalid. Received: " + obj);
            // Case 50 is the top of the first block. Its index 49 gives 49 / 50 = 0 in
            // getDataBinder, so it is dispatched here, while id 51 gives 50 / 50 = 1 and goes to
            // the next helper.
            case 50:
                if ("layout/layout_new_profile_no_photo_0".equals(obj)) {
                    return new RequestPhotoBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_new_profile_no_photo is invalid. Received: " + obj);
            // Returns null for any id outside 1 to 50. getDataBinder never passes such an id to
            // this helper.
            default:
                return null;
        }
    }

    /**
     * Handles local ids 51 to 100 the same way as createBinding1To50: an exact tag match, then
     * construction, otherwise IllegalArgumentException. getDataBinder selects this helper when (id
     * - 1) / 50 equals 1.
     */
    private final ViewDataBinding createBinding51To100(DataBindingComponent component, View view, int i, Object obj) {
        switch (i) {
            case 51:
                if ("layout/layout_profile_photo_0".equals(obj)) {
                    // layout_profile_photo is the only layout in this block whose binding takes a
                    // View[]. The array overload handles it through LAYOUT_LAYOUTPROFILEPHOTO.
                    return new ProfileActionsBinding(component, new View[]{view});
                }
                throw new IllegalArgumentException("The tag for layout_profile_photo is invalid. Received: " + obj);
            case 52:
                if ("layout/layout_quick_hello_options_0".equals(obj)) {
                    return new QuestionsBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_quick_hello_options is invalid. Received: " + obj);
            case 53:
                if ("layout/list_item_addon_name_and_image_0".equals(obj)) {
                    return new ItemLabelBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for list_item_addon_name_and_image is invalid. Received: " + obj);
            case 54:
                if ("layout/list_item_facebook_album_0".equals(obj)) {
                    return new ListItemFacebookAlbumBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for list_item_facebook_album is invalid. Received: " + obj);
            case 55:
                if ("layout/list_item_facebook_album_photo_0".equals(obj)) {
                    return new ListItemFacebookAlbumPhotoBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for list_item_facebook_album_photo is invalid. Received: " + obj);
            case 56:
                if ("layout/list_item_message_box_0".equals(obj)) {
                    return new ListItemMessageBoxBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for list_item_message_box is invalid. Received: " + obj);
            case 57:
                if ("layout/list_item_navigation_drawer_item_0".equals(obj)) {
                    return new ProfileCardsFilterItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for list_item_navigation_drawer_item is invalid. Received: " + obj);
            case 58:
                if ("layout/list_item_profile_cards_filter_item_0".equals(obj)) {
                    return new ProfileCardsFilterSectionBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for list_item_profile_cards_filter_item is invalid. Received: " + obj);
            case 59:
                if ("layout/list_item_profile_gallery_single_photo_0".equals(obj)) {
                    return new ProfileImageBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for list_item_profile_gallery_single_photo is invalid. Received: " + obj);
            case 60:
                if ("layout/list_item_profile_interaction_quick_hello_0".equals(obj)) {
                    return new InterestItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for list_item_profile_interaction_quick_hello is invalid. Received: " + obj);
            case 61:
                if ("layout/list_item_profile_interests_0".equals(obj)) {
                    return new InterestsBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for list_item_profile_interests is invalid. Received: " + obj);
            case 62:
                if ("layout/list_item_profile_navigation_without_title_0".equals(obj)) {
                    return new ProfileProgressBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for list_item_profile_navigation_without_title is invalid. Received: " + obj);
            case 63:
                if ("layout/list_item_profile_secret_page_0".equals(obj)) {
                    return new StoryItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for list_item_profile_secret_page is invalid. Received: " + obj);
            case 64:
                if ("layout/list_item_quick_hello_option_0".equals(obj)) {
                    return new QuickHelloOptionFrameBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for list_item_quick_hello_option is invalid. Received: " + obj);
            case 65:
                if ("layout/material_popover_fragment_0".equals(obj)) {
                    return new PopoverProgressBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for material_popover_fragment is invalid. Received: " + obj);
            case 66:
                if ("layout/material_store_credit_card_form_0".equals(obj)) {
                    return new PaymentFormBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for material_store_credit_card_form is invalid. Received: " + obj);
            case 67:
                if ("layout/material_store_purchase_item_0".equals(obj)) {
                    return new UpgradeItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for material_store_purchase_item is invalid. Received: " + obj);
            case 68:
                if ("layout/minimum_info_fragment_0".equals(obj)) {
                    return new RegistrationBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for minimum_info_fragment is invalid. Received: " + obj);
            case 69:
                if ("layout/mutual_item_0".equals(obj)) {
                    return new MutualUserItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for mutual_item is invalid. Received: " + obj);
            case 70:
                if ("layout/mutuals_boost_upsell_item_0".equals(obj)) {
                    return new UpsellCardClickableBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for mutuals_boost_upsell_item is invalid. Received: " + obj);
            case 71:
                if ("layout/name_settings_fragment_0".equals(obj)) {
                    return new SettingsFragmentBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for name_settings_fragment is invalid. Received: " + obj);
            case 72:
                if ("layout/offline_mutual_item_0".equals(obj)) {
                    return new MutualUserCardBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for offline_mutual_item is invalid. Received: " + obj);
            case 73:
                if ("layout/offline_mutuals_loading_row_item_0".equals(obj)) {
                    return new ProgressSpinnerBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for offline_mutuals_loading_row_item is invalid. Received: " + obj);
            case 74:
                if ("layout/one_inbox_fragment_layout_0".equals(obj)) {
                    return new InboxLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for one_inbox_fragment_layout is invalid. Received: " + obj);
            case 75:
                if ("layout/one_inbox_list_item_0".equals(obj)) {
                    return new MessageItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for one_inbox_list_item is invalid. Received: " + obj);
            case 76:
                if ("layout/one_inbox_upsell_list_item_0".equals(obj)) {
                    return new UpsellBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for one_inbox_upsell_list_item is invalid. Received: " + obj);
            case 77:
                if ("layout/online_mutual_item_0".equals(obj)) {
                    return new OnlineMutualItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for online_mutual_item is invalid. Received: " + obj);
            case 78:
                if ("layout/pause_account_fragment_0".equals(obj)) {
                    return new PauseSettingsBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for pause_account_fragment is invalid. Received: " + obj);
            case 79:
                if ("layout/photo_gallery_fragment_0".equals(obj)) {
                    return new VerifyPhotosBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for photo_gallery_fragment is invalid. Received: " + obj);
            case 80:
                if ("layout/popover_fragment_0".equals(obj)) {
                    return new PopoverBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for popover_fragment is invalid. Received: " + obj);
            case 81:
                if ("layout/premium_messaging_addon_0".equals(obj)) {
                    return new SubscriptionAddOnBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for premium_messaging_addon is invalid. Received: " + obj);
            case 82:
                if ("layout/profile_interactions_view_0".equals(obj)) {
                    return new InteractionCardBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for profile_interactions_view is invalid. Received: " + obj);
            case 83:
                if ("layout/profile_pager_view_0".equals(obj)) {
                    return new ProfilePagerViewBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for profile_pager_view is invalid. Received: " + obj);
            case 84:
                if ("layout/search_edit_fragment_0".equals(obj)) {
                    return new SavedSearchBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for search_edit_fragment is invalid. Received: " + obj);
            case 85:
                if ("layout/select_all_add_ons_list_item_0".equals(obj)) {
                    return new SelectAllBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for select_all_add_ons_list_item is invalid. Received: " + obj);
            case 86:
                if ("layout/settings_auto_reply_base_fragment_0".equals(obj)) {
                    return new ChildFragmentContainerBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for settings_auto_reply_base_fragment is invalid. Received: " + obj);
            case 87:
                if ("layout/settings_auto_reply_receiving_fragment_0".equals(obj)) {
                    return new WinkReplyBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for settings_auto_reply_receiving_fragment is invalid. Received: " + obj);
            case 88:
                if ("layout/settings_fragment_0".equals(obj)) {
                    return new SettingsBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for settings_fragment is invalid. Received: " + obj);
            case 89:
                if ("layout/settings_hide_and_seek_fragment_0".equals(obj)) {
                    return new VisibilityBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for settings_hide_and_seek_fragment is invalid. Received: " + obj);
            case 90:
                if ("layout/settings_save_cancel_0".equals(obj)) {
                    return new SaveCancelBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for settings_save_cancel is invalid. Received: " + obj);
            case 91:
                if ("layout/settings_subscription_subscribed_fragment_0".equals(obj)) {
                    return new SubscriptionUpgradeBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for settings_subscription_subscribed_fragment is invalid. Received: " + obj);
            case 92:
                if ("layout/simple_fragment_activity_0".equals(obj)) {
                    return new ToolbarFragmentBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for simple_fragment_activity is invalid. Received: " + obj);
            case 93:
                if ("layout/simple_indeterminate_progress_row_0".equals(obj)) {
                    return new ProgressBarBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for simple_indeterminate_progress_row is invalid. Received: " + obj);
            case 94:
                if ("layout/smart_pick_empty_view_0".equals(obj)) {
                    return new EmptyViewBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for smart_pick_empty_view is invalid. Received: " + obj);
            case 95:
                if ("layout/smartpick_v2_fragment_0".equals(obj)) {
                    return new SmartPickBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for smartpick_v2_fragment is invalid. Received: " + obj);
            case 96:
                if ("layout/smartpick_v2_view_profile_fragment_0".equals(obj)) {
                    return new SmartPickProfileBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for smartpick_v2_view_profile_fragment is invalid. Received: " + obj);
            case 97:
                if ("layout/store_credit_card_form_0".equals(obj)) {
                    return new CreditCardFormBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for store_credit_card_form is invalid. Received: " + obj);
            case 98:
                if ("layout/store_credit_card_form_fragment_0".equals(obj)) {
                    return new StoreCreditCardPaymentBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for store_credit_card_form_fragment is invalid. Received: " + obj);
            case 99:
                if ("layout/store_credit_card_long_form_0".equals(obj)) {
                    return new PaymentCardFormBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for store_credit_card_long_form is invalid. Received: " + obj);
            // Case 100 closes the middle block, since index 99 gives 99 / 50 = 1. A case for an id
            // above 100 added to this helper would never run, because getDataBinder sends those
            // ids to createBinding101To127.
            case 100:
                if ("layout/store_credit_card_long_form_fragment_0".equals(obj)) {
                    return new StoreCreditCardLongPaymentBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for store_credit_card_long_form_fragment is invalid. Received: " + obj);
            // Returns null for ids outside 51 to 100, which getDataBinder never sends here.
            default:
                return null;
        }
    }

    /**
     * Handles local ids 101 to 127. The first eight cases use integer literals and the rest use
     * the LAYOUT_ constants. Both are compile-time constants with the same meaning, so the mixed
     * style does not change dispatch.
     */
    private final ViewDataBinding createBinding101To127(DataBindingComponent component, View view, int i, Object obj) {
        switch (i) {
            case 101:
                if ("layout/store_promo_form_0".equals(obj)) {
                    return new PromoCodeSavedBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for store_promo_form is invalid. Received: " + obj);
            case 102:
                if ("layout/store_radio_button_0".equals(obj)) {
                    return new ExpiredCardFormBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for store_radio_button is invalid. Received: " + obj);
            case 103:
                if ("layout/subscription_add_ons_store_0".equals(obj)) {
                    return new SubscriptionAddOnsBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for subscription_add_ons_store is invalid. Received: " + obj);
            case 104:
                if ("layout/subscription_upgrade_item_0".equals(obj)) {
                    return new AddOnSubscriptionBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for subscription_upgrade_item is invalid. Received: " + obj);
            case 105:
                if ("layout/upload_photo_fragment_0".equals(obj)) {
                    return new PhotoGuidelinesBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for upload_photo_fragment is invalid. Received: " + obj);
            case 106:
                if ("layout/vertical_user_views_empty_pager_fragment_0".equals(obj)) {
                    return new EmptyViewsBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for vertical_user_views_empty_pager_fragment is invalid. Received: " + obj);
            case 107:
                if ("layout/vertical_user_views_fragment_0".equals(obj)) {
                    return new UserViewsFragmentBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for vertical_user_views_fragment is invalid. Received: " + obj);
            // This is the last case written with a literal. The labels after it use constants
            // whose values continue the sequence from 109.
            case 108:
                if ("layout/vertical_views_ad_list_item_0".equals(obj)) {
                    return new ViewsAdCardBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for vertical_views_ad_list_item is invalid. Received: " + obj);
            // Trace for R.layout.vertical_views_ad_view_binder: layoutIdMap gives 109, and index
            // 108 / 50 = 2 selects this helper, where this label matches. The root must carry the
            // tag on the next line, or the call throws.
            case LAYOUT_VERTICALVIEWSADVIEWBINDER:
                if ("layout/vertical_views_ad_view_binder_0".equals(obj)) {
                    return new BannerAdCardBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for vertical_views_ad_view_binder is invalid. Received: " + obj);
            case LAYOUT_VERTICALVIEWSBOOSTUPSELLLISTITEM:
                if ("layout/vertical_views_boost_upsell_list_item_0".equals(obj)) {
                    return new UserUpsellCardBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for vertical_views_boost_upsell_list_item is invalid. Received: " + obj);
            case LAYOUT_VERTICALVIEWSCARDUPSELLBOOST:
                if ("layout/vertical_views_card_upsell_boost_0".equals(obj)) {
                    return new BoostCardBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for vertical_views_card_upsell_boost is invalid. Received: " + obj);
            case LAYOUT_VERTICALVIEWSINVISIBILITYLISTITEM:
                if ("layout/vertical_views_invisibility_list_item_0".equals(obj)) {
                    return new UpsellGuidelineBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for vertical_views_invisibility_list_item is invalid. Received: " + obj);
            case LAYOUT_VERTICALVIEWSINVISIBILITYUPSELLLISTITEM:
                if ("layout/vertical_views_invisibility_upsell_list_item_0".equals(obj)) {
                    return new GraphicCardBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for vertical_views_invisibility_upsell_list_item is invalid. Received: " + obj);
            case LAYOUT_VERTICALVIEWSUSERVIEWLISTITEM:
                if ("layout/vertical_views_user_view_list_item_0".equals(obj)) {
                    return new ViewedUserCardBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for vertical_views_user_view_list_item is invalid. Received: " + obj);
            case LAYOUT_VIDEOVERIFICATIONCAPTUREFRAGMENT:
                if ("layout/video_verification_capture_fragment_0".equals(obj)) {
                    return new VideoVerificationCaptureBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for video_verification_capture_fragment is invalid. Received: " + obj);
            case LAYOUT_VIDEOVERIFICATIONPLAYBACKFRAGMENT:
                if ("layout/video_verification_playback_fragment_0".equals(obj)) {
                    return new VideoVerificationPlaybackBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for video_verification_playback_fragment is invalid. Received: " + obj);
            case LAYOUT_VIEWEMPTYACTIONMATERIAL:
                if ("layout/view_empty_action_material_0".equals(obj)) {
                    return new EmptyBackgroundBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for view_empty_action_material is invalid. Received: " + obj);
            case LAYOUT_VIEWEMPTYEVENTS:
                if ("layout/view_empty_events_0".equals(obj)) {
                    // EventExitBinding takes a View[] like the other three multi-root bindings, so
                    // the single view is wrapped here as well.
                    return new EventExitBinding(component, new View[]{view});
                }
                throw new IllegalArgumentException("The tag for view_empty_events is invalid. Received: " + obj);
            case LAYOUT_VIEWEMPTYSEARCHMATERIAL:
                if ("layout/view_empty_search_material_0".equals(obj)) {
                    return new EmptySearchBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for view_empty_search_material is invalid. Received: " + obj);
            case LAYOUT_VIEWEXPANDEDINTERESTS:
                if ("layout/view_expanded_interests_0".equals(obj)) {
                    return new ExpandedInterestsBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for view_expanded_interests is invalid. Received: " + obj);
            case LAYOUT_VIEWINTERACTIONSMESSAGEBOX:
                if ("layout/view_interactions_message_box_0".equals(obj)) {
                    return new ActionCardBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for view_interactions_message_box is invalid. Received: " + obj);
            case LAYOUT_VIEWINTERACTIONSUSERINFOV2:
                if ("layout/view_interactions_user_info_v2_0".equals(obj)) {
                    return new OverlayItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for view_interactions_user_info_v2 is invalid. Received: " + obj);
            case LAYOUT_VIEWINTERESTS:
                if ("layout/view_interests_0".equals(obj)) {
                    return new ViewInterestsBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for view_interests is invalid. Received: " + obj);
            case LAYOUT_VIEWNAVIGATIONDRAWER:
                if ("layout/view_navigation_drawer_0".equals(obj)) {
                    return new ViewNavigationDrawerBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for view_navigation_drawer is invalid. Received: " + obj);
            case LAYOUT_VIEWPROFILEABOUT:
                if ("layout/view_profile_about_0".equals(obj)) {
                    return new ProfileInfoBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for view_profile_about is invalid. Received: " + obj);
            case LAYOUT_VIEWPROFILESTORIES:
                if ("layout/view_profile_stories_0".equals(obj)) {
                    return new ProfileDetailsBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for view_profile_stories is invalid. Received: " + obj);
            // Case 127 is the last local id in layoutIdMap. Its index 126 / 50 = 2 keeps it in
            // this helper.
            case LAYOUT_VIEWSEARCHBANNERAD:
                if ("layout/view_search_banner_ad_0".equals(obj)) {
                    return new SearchBannerAdBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for view_search_banner_ad is invalid. Received: " + obj);
            // Returns null for ids outside 101 to 127, which getDataBinder never sends here.
            default:
                return null;
        }
    }

    /**
     * Builds the binding for a layout with a single root view. It turns the resource id into a
     * local id and returns null for unknown layouts. It then requires a tag on the root and lets
     * (local id - 1) / 50 choose the helper, which checks the tag text and constructs the binding.
     * Null means the layout is not listed here. An exception means the layout is listed but the
     * view does not fit it.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int i) {
        // SparseIntArray gives 0 for a key it does not hold. So an R.layout id with no entry
        // above, such as a layout without data binding, ends up in the null branch below.
        int localId = layoutIdMap.get(i);
        // The test is <= 0 even though the table stores only positive values. Both an absent key
        // and any non-positive value therefore count as not handled.
        if (localId <= 0) {
            return null;
        }
        // The tag is read once and passed down to the helpers. A null tag is rejected here, before
        // any case is chosen, so the helpers never compare against null.
        Object tag = view.getTag();
        if (tag != null) {
            // The shift to a zero-based index lines the blocks up with the helpers. Ids 1 to 50
            // give 0 to 49 and quotient 0, ids 51 to 100 give quotient 1, and ids 101 to 127 give
            // quotient 2. Without the shift, id 50 would give 50 / 50 = 1 and go to
            // createBinding51To100, whose default branch returns null.
            int index = localId - 1;
            // Local ids are handled in blocks of 50 per helper method
            switch (index / 50) {
                case 0:
                    return createBinding1To50(component, view, localId, tag);
                case 1:
                    return createBinding51To100(component, view, localId, tag);
                case 2:
                    return createBinding101To127(component, view, localId, tag);
                // Reached only for local ids of 151 or more, which layoutIdMap does not contain.
                // The result is null, the same as for an unknown layout.
                default:
                    return null;
            }
        } else {
            // A listed layout whose root has no tag raises RuntimeException. An unknown layout, by
            // contrast, returns null before the tag is read.
            throw new RuntimeException("view must have a tag");
        }
    }

    /**
     * Overload for layouts passed as an array of root views. It resolves the local id like the
     * single-view version but supports only four layouts, with ids 15, 17, 51 and 118. Every other
     * listed layout returns null here, even though the single-view overload would build a binding
     * for it.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int i) {
        // A null or empty array returns null before any lookup, so views[0] below always exists.
        if (views == null || views.length == 0) {
            return null;
        }
        // Same translation as in the single-view overload. An unknown resource id yields 0 and
        // therefore null.
        int localId = layoutIdMap.get(i);
        if (localId <= 0) {
            return null;
        }
        // Only the first root's tag is examined. The tags on the other elements are never checked,
        // and the whole array is handed to the binding constructor.
        Object tag = views[0].getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        } else if (localId == LAYOUT_CAROUSELSWIPEITEMUSERCONTENT) {
            if ("layout/carousel_swipe_item_user_content_0".equals(tag)) {
                // The caller's array reference is handed to the constructor as given. The
                // single-view path instead creates a new one-element array around its view.
                return new CarouselSwipeItemUserContentBindingImpl(component, views);
            }
            // The message matches the one createBinding1To50 throws for the same layout, so both
            // overloads report a wrong tag with identical text.
            throw new IllegalArgumentException("The tag for carousel_swipe_item_user_content is invalid. Received: " + tag);
        } else if (localId == LAYOUT_CHANGEVISIBILITYVIEW) {
            if ("layout/change_visibility_view_0".equals(tag)) {
                return new ChangeVisibilityViewBindingImpl(component, views);
            }
            throw new IllegalArgumentException("The tag for change_visibility_view is invalid. Received: " + tag);
        } else if (localId == LAYOUT_LAYOUTPROFILEPHOTO) {
            if ("layout/layout_profile_photo_0".equals(tag)) {
                return new ProfileActionsBinding(component, views);
            }
            throw new IllegalArgumentException("The tag for layout_profile_photo is invalid. Received: " + tag);
        } else if (localId != LAYOUT_VIEWEMPTYEVENTS) {
            return null;
        } else {
            if ("layout/view_empty_events_0".equals(tag)) {
                return new EventExitBinding(component, views);
            }
            throw new IllegalArgumentException("The tag for view_empty_events is invalid. Received: " + tag);
        }
    }

    /**
     * Reverse lookup from a root-view tag string to the R.layout resource id of its layout. For
     * "layout/boost_fragment_0" it returns R.layout.boost_fragment, which getDataBinder would then
     * map to local id 11 and a BoostPanelBindingImpl.
     */
    @Override
    public int getLayoutId(String str) {
        Integer num;
        // The assignment inside the condition runs the lookup only after the null check, because
        // || short-circuits. Unboxing happens only on the non-null path, so an absent key cannot
        // cause a NullPointerException.
        if (str == null || (num = LayoutTags.tagToLayoutId.get(str)) == null) {
            // Android resource ids are never 0, so this result cannot be confused with a real
            // layout. It covers both a null argument and an unknown tag.
            return 0;
        }
        return num.intValue();
    }

    /**
     * Translates a bindable variable id into its name through InnerBrLookup. SparseArray.get
     * returns null for an absent key. So ids without an entry, such as 6 through 19, give null,
     * while 0 gives "_all" and 31 gives "viewModel".
     */
    @Override
    public String convertBrIdToString(int localId) {
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    /**
     * Returns the other mappers to consult alongside this one. The list holds exactly one new
     * instance of the data binding library's base adapters mapper, and each call creates a fresh
     * list and instance.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> arrayList = new ArrayList<>(1);
        // The fully qualified name tells the library's DataBinderMapperImpl apart from this class,
        // which has the same simple name in a different package.
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }

    /**
     * Holds the tag-to-layout table in a nested class. Under Java class initialization rules, the
     * map is built only when getLayoutId first touches LayoutTags, not when the outer class loads.
     */
    private static class LayoutTags {
        /**
         * Sized 127 for the 127 entries below. With java.util.HashMap's default load factor of
         * 0.75, the requested size rounds up to 128 buckets, which hold 96 entries before
         * resizing. Filling the table therefore still triggers one resize to 256 buckets.
         */
        static final HashMap<String, Integer> tagToLayoutId = new HashMap<>(127);

        static {
            // Each key is exactly the tag string that the matching helper case tests, and each
            // value is a resource id that layoutIdMap maps to a local id. The three tables must
            // list the same layouts. Otherwise getLayoutId can return a resource id for which
            // getDataBinder finds no local id and returns null.
            tagToLayoutId.put("layout/account_pausing_confirmation_0", Integer.valueOf(R.layout.account_pausing_confirmation));
            tagToLayoutId.put("layout/account_pausing_welcome_back_0", Integer.valueOf(R.layout.account_pausing_welcome_back));
            tagToLayoutId.put("layout/account_status_settings_fragment_0", Integer.valueOf(R.layout.account_status_settings_fragment));
            tagToLayoutId.put("layout/activity_addon_purchased_0", Integer.valueOf(R.layout.activity_addon_purchased));
            tagToLayoutId.put("layout/activity_instant_crush_purchased_0", Integer.valueOf(R.layout.activity_instant_crush_purchased));
            tagToLayoutId.put("layout/activity_main_v2_0", Integer.valueOf(R.layout.activity_main_v2));
            tagToLayoutId.put("layout/activity_material_store_0", Integer.valueOf(R.layout.activity_material_store));
            tagToLayoutId.put("layout/add_on_upsell_item_0", Integer.valueOf(R.layout.add_on_upsell_item));
            tagToLayoutId.put("layout/basics_edit_landing_fragment_0", Integer.valueOf(R.layout.basics_edit_landing_fragment));
            tagToLayoutId.put("layout/boost_active_campaign_phone_0", Integer.valueOf(R.layout.boost_active_campaign_phone));
            tagToLayoutId.put("layout/boost_fragment_0", Integer.valueOf(R.layout.boost_fragment));
            tagToLayoutId.put("layout/carousel_paywall_fragment_0", Integer.valueOf(R.layout.carousel_paywall_fragment));
            tagToLayoutId.put("layout/carousel_paywall_fragment_list_item_0", Integer.valueOf(R.layout.carousel_paywall_fragment_list_item));
            tagToLayoutId.put("layout/carousel_swipe_item_0", Integer.valueOf(R.layout.carousel_swipe_item));
            tagToLayoutId.put("layout/carousel_swipe_item_user_content_0", Integer.valueOf(R.layout.carousel_swipe_item_user_content));
            tagToLayoutId.put("layout/carousel_vip_layout_material_0", Integer.valueOf(R.layout.carousel_vip_layout_material));
            tagToLayoutId.put("layout/change_visibility_view_0", Integer.valueOf(R.layout.change_visibility_view));
            tagToLayoutId.put("layout/chat_fragment_0", Integer.valueOf(R.layout.chat_fragment));
            tagToLayoutId.put("layout/developer_settings_activity_0", Integer.valueOf(R.layout.developer_settings_activity));
            tagToLayoutId.put("layout/edit_basics_item_0", Integer.valueOf(R.layout.edit_basics_item));
            tagToLayoutId.put("layout/edit_photo_gallery_fragment_0", Integer.valueOf(R.layout.edit_photo_gallery_fragment));
            tagToLayoutId.put("layout/event_row_v2_0", Integer.valueOf(R.layout.event_row_v2));
            tagToLayoutId.put("layout/fragment_carousel_match_0", Integer.valueOf(R.layout.fragment_carousel_match));
            tagToLayoutId.put("layout/fragment_carousel_play_material_0", Integer.valueOf(R.layout.fragment_carousel_play_material));
            tagToLayoutId.put("layout/fragment_carousel_play_material_v2_0", Integer.valueOf(R.layout.fragment_carousel_play_material_v2));
            tagToLayoutId.put("layout/fragment_edit_photo_0", Integer.valueOf(R.layout.fragment_edit_photo));
            tagToLayoutId.put("layout/fragment_event_v2_0", Integer.valueOf(R.layout.fragment_event_v2));
            tagToLayoutId.put("layout/fragment_facebook_album_list_0", Integer.valueOf(R.layout.fragment_facebook_album_list));
            tagToLayoutId.put("layout/fragment_facebook_album_photo_grid_0", Integer.valueOf(R.layout.fragment_facebook_album_photo_grid));
            tagToLayoutId.put("layout/fragment_gdpr_compliance_0", Integer.valueOf(R.layout.fragment_gdpr_compliance));
            tagToLayoutId.put("layout/fragment_material_gallery_0", Integer.valueOf(R.layout.fragment_material_gallery));
            tagToLayoutId.put("layout/fragment_material_inbox_paywall_0", Integer.valueOf(R.layout.fragment_material_inbox_paywall));
            tagToLayoutId.put("layout/fragment_material_inbox_paywall_light_0", Integer.valueOf(R.layout.fragment_material_inbox_paywall_light));
            tagToLayoutId.put("layout/fragment_material_inbox_paywall_module_0", Integer.valueOf(R.layout.fragment_material_inbox_paywall_module));
            tagToLayoutId.put("layout/fragment_mutuals_0", Integer.valueOf(R.layout.fragment_mutuals));
            tagToLayoutId.put("layout/fragment_profile_photo_organizer_0", Integer.valueOf(R.layout.fragment_profile_photo_organizer));
            tagToLayoutId.put("layout/fragment_profile_single_0", Integer.valueOf(R.layout.fragment_profile_single));
            tagToLayoutId.put("layout/fragment_report_user_0", Integer.valueOf(R.layout.fragment_report_user));
            tagToLayoutId.put("layout/fragment_search_material_0", Integer.valueOf(R.layout.fragment_search_material));
            tagToLayoutId.put("layout/fragment_store_terms_of_service_0", Integer.valueOf(R.layout.fragment_store_terms_of_service));
            tagToLayoutId.put("layout/fragment_subscription_paywall_0", Integer.valueOf(R.layout.fragment_subscription_paywall));
            tagToLayoutId.put("layout/fragment_upsell_0", Integer.valueOf(R.layout.fragment_upsell));
            tagToLayoutId.put("layout/funnel_guidelines_dialog_0", Integer.valueOf(R.layout.funnel_guidelines_dialog));
            tagToLayoutId.put("layout/gift_selector_fragment_0", Integer.valueOf(R.layout.gift_selector_fragment));
            tagToLayoutId.put("layout/hide_and_seek_change_visibility_fragment_0", Integer.valueOf(R.layout.hide_and_seek_change_visibility_fragment));
            tagToLayoutId.put("layout/inbound_request_chat_view_0", Integer.valueOf(R.layout.inbound_request_chat_view));
            tagToLayoutId.put("layout/interest_grid_item_0", Integer.valueOf(R.layout.interest_grid_item));
            tagToLayoutId.put("layout/item_search_filter_0", Integer.valueOf(R.layout.item_search_filter));
            tagToLayoutId.put("layout/layout_carousel_play_content_0", Integer.valueOf(R.layout.layout_carousel_play_content));
            tagToLayoutId.put("layout/layout_new_profile_no_photo_0", Integer.valueOf(R.layout.layout_new_profile_no_photo));
            tagToLayoutId.put("layout/layout_profile_photo_0", Integer.valueOf(R.layout.layout_profile_photo));
            tagToLayoutId.put("layout/layout_quick_hello_options_0", Integer.valueOf(R.layout.layout_quick_hello_options));
            tagToLayoutId.put("layout/list_item_addon_name_and_image_0", Integer.valueOf(R.layout.list_item_addon_name_and_image));
            tagToLayoutId.put("layout/list_item_facebook_album_0", Integer.valueOf(R.layout.list_item_facebook_album));
            tagToLayoutId.put("layout/list_item_facebook_album_photo_0", Integer.valueOf(R.layout.list_item_facebook_album_photo));
            tagToLayoutId.put("layout/list_item_message_box_0", Integer.valueOf(R.layout.list_item_message_box));
            tagToLayoutId.put("layout/list_item_navigation_drawer_item_0", Integer.valueOf(R.layout.list_item_navigation_drawer_item));
            tagToLayoutId.put("layout/list_item_profile_cards_filter_item_0", Integer.valueOf(R.layout.list_item_profile_cards_filter_item));
            tagToLayoutId.put("layout/list_item_profile_gallery_single_photo_0", Integer.valueOf(R.layout.list_item_profile_gallery_single_photo));
            tagToLayoutId.put("layout/list_item_profile_interaction_quick_hello_0", Integer.valueOf(R.layout.list_item_profile_interaction_quick_hello));
            tagToLayoutId.put("layout/list_item_profile_interests_0", Integer.valueOf(R.layout.list_item_profile_interests));
            tagToLayoutId.put("layout/list_item_profile_navigation_without_title_0", Integer.valueOf(R.layout.list_item_profile_navigation_without_title));
            tagToLayoutId.put("layout/list_item_profile_secret_page_0", Integer.valueOf(R.layout.list_item_profile_secret_page));
            tagToLayoutId.put("layout/list_item_quick_hello_option_0", Integer.valueOf(R.layout.list_item_quick_hello_option));
            tagToLayoutId.put("layout/material_popover_fragment_0", Integer.valueOf(R.layout.material_popover_fragment));
            tagToLayoutId.put("layout/material_store_credit_card_form_0", Integer.valueOf(R.layout.material_store_credit_card_form));
            tagToLayoutId.put("layout/material_store_purchase_item_0", Integer.valueOf(R.layout.material_store_purchase_item));
            tagToLayoutId.put("layout/minimum_info_fragment_0", Integer.valueOf(R.layout.minimum_info_fragment));
            tagToLayoutId.put("layout/mutual_item_0", Integer.valueOf(R.layout.mutual_item));
            tagToLayoutId.put("layout/mutuals_boost_upsell_item_0", Integer.valueOf(R.layout.mutuals_boost_upsell_item));
            tagToLayoutId.put("layout/name_settings_fragment_0", Integer.valueOf(R.layout.name_settings_fragment));
            tagToLayoutId.put("layout/offline_mutual_item_0", Integer.valueOf(R.layout.offline_mutual_item));
            tagToLayoutId.put("layout/offline_mutuals_loading_row_item_0", Integer.valueOf(R.layout.offline_mutuals_loading_row_item));
            tagToLayoutId.put("layout/one_inbox_fragment_layout_0", Integer.valueOf(R.layout.one_inbox_fragment_layout));
            tagToLayoutId.put("layout/one_inbox_list_item_0", Integer.valueOf(R.layout.one_inbox_list_item));
            tagToLayoutId.put("layout/one_inbox_upsell_list_item_0", Integer.valueOf(R.layout.one_inbox_upsell_list_item));
            tagToLayoutId.put("layout/online_mutual_item_0", Integer.valueOf(R.layout.online_mutual_item));
            tagToLayoutId.put("layout/pause_account_fragment_0", Integer.valueOf(R.layout.pause_account_fragment));
            tagToLayoutId.put("layout/photo_gallery_fragment_0", Integer.valueOf(R.layout.photo_gallery_fragment));
            tagToLayoutId.put("layout/popover_fragment_0", Integer.valueOf(R.layout.popover_fragment));
            tagToLayoutId.put("layout/premium_messaging_addon_0", Integer.valueOf(R.layout.premium_messaging_addon));
            tagToLayoutId.put("layout/profile_interactions_view_0", Integer.valueOf(R.layout.profile_interactions_view));
            tagToLayoutId.put("layout/profile_pager_view_0", Integer.valueOf(R.layout.profile_pager_view));
            tagToLayoutId.put("layout/search_edit_fragment_0", Integer.valueOf(R.layout.search_edit_fragment));
            tagToLayoutId.put("layout/select_all_add_ons_list_item_0", Integer.valueOf(R.layout.select_all_add_ons_list_item));
            tagToLayoutId.put("layout/settings_auto_reply_base_fragment_0", Integer.valueOf(R.layout.settings_auto_reply_base_fragment));
            tagToLayoutId.put("layout/settings_auto_reply_receiving_fragment_0", Integer.valueOf(R.layout.settings_auto_reply_receiving_fragment));
            tagToLayoutId.put("layout/settings_fragment_0", Integer.valueOf(R.layout.settings_fragment));
            tagToLayoutId.put("layout/settings_hide_and_seek_fragment_0", Integer.valueOf(R.layout.settings_hide_and_seek_fragment));
            tagToLayoutId.put("layout/settings_save_cancel_0", Integer.valueOf(R.layout.settings_save_cancel));
            tagToLayoutId.put("layout/settings_subscription_subscribed_fragment_0", Integer.valueOf(R.layout.settings_subscription_subscribed_fragment));
            tagToLayoutId.put("layout/simple_fragment_activity_0", Integer.valueOf(R.layout.simple_fragment_activity));
            tagToLayoutId.put("layout/simple_indeterminate_progress_row_0", Integer.valueOf(R.layout.simple_indeterminate_progress_row));
            tagToLayoutId.put("layout/smart_pick_empty_view_0", Integer.valueOf(R.layout.smart_pick_empty_view));
            tagToLayoutId.put("layout/smartpick_v2_fragment_0", Integer.valueOf(R.layout.smartpick_v2_fragment));
            tagToLayoutId.put("layout/smartpick_v2_view_profile_fragment_0", Integer.valueOf(R.layout.smartpick_v2_view_profile_fragment));
            tagToLayoutId.put("layout/store_credit_card_form_0", Integer.valueOf(R.layout.store_credit_card_form));
            tagToLayoutId.put("layout/store_credit_card_form_fragment_0", Integer.valueOf(R.layout.store_credit_card_form_fragment));
            tagToLayoutId.put("layout/store_credit_card_long_form_0", Integer.valueOf(R.layout.store_credit_card_long_form));
            tagToLayoutId.put("layout/store_credit_card_long_form_fragment_0", Integer.valueOf(R.layout.store_credit_card_long_form_fragment));
            tagToLayoutId.put("layout/store_promo_form_0", Integer.valueOf(R.layout.store_promo_form));
            tagToLayoutId.put("layout/store_radio_button_0", Integer.valueOf(R.layout.store_radio_button));
            tagToLayoutId.put("layout/subscription_add_ons_store_0", Integer.valueOf(R.layout.subscription_add_ons_store));
            tagToLayoutId.put("layout/subscription_upgrade_item_0", Integer.valueOf(R.layout.subscription_upgrade_item));
            tagToLayoutId.put("layout/upload_photo_fragment_0", Integer.valueOf(R.layout.upload_photo_fragment));
            tagToLayoutId.put("layout/vertical_user_views_empty_pager_fragment_0", Integer.valueOf(R.layout.vertical_user_views_empty_pager_fragment));
            tagToLayoutId.put("layout/vertical_user_views_fragment_0", Integer.valueOf(R.layout.vertical_user_views_fragment));
            tagToLayoutId.put("layout/vertical_views_ad_list_item_0", Integer.valueOf(R.layout.vertical_views_ad_list_item));
            tagToLayoutId.put("layout/vertical_views_ad_view_binder_0", Integer.valueOf(R.layout.vertical_views_ad_view_binder));
            tagToLayoutId.put("layout/vertical_views_boost_upsell_list_item_0", Integer.valueOf(R.layout.vertical_views_boost_upsell_list_item));
            tagToLayoutId.put("layout/vertical_views_card_upsell_boost_0", Integer.valueOf(R.layout.vertical_views_card_upsell_boost));
            tagToLayoutId.put("layout/vertical_views_invisibility_list_item_0", Integer.valueOf(R.layout.vertical_views_invisibility_list_item));
            tagToLayoutId.put("layout/vertical_views_invisibility_upsell_list_item_0", Integer.valueOf(R.layout.vertical_views_invisibility_upsell_list_item));
            tagToLayoutId.put("layout/vertical_views_user_view_list_item_0", Integer.valueOf(R.layout.vertical_views_user_view_list_item));
            tagToLayoutId.put("layout/video_verification_capture_fragment_0", Integer.valueOf(R.layout.video_verification_capture_fragment));
            tagToLayoutId.put("layout/video_verification_playback_fragment_0", Integer.valueOf(R.layout.video_verification_playback_fragment));
            tagToLayoutId.put("layout/view_empty_action_material_0", Integer.valueOf(R.layout.view_empty_action_material));
            tagToLayoutId.put("layout/view_empty_events_0", Integer.valueOf(R.layout.view_empty_events));
            tagToLayoutId.put("layout/view_empty_search_material_0", Integer.valueOf(R.layout.view_empty_search_material));
            tagToLayoutId.put("layout/view_expanded_interests_0", Integer.valueOf(R.layout.view_expanded_interests));
            tagToLayoutId.put("layout/view_interactions_message_box_0", Integer.valueOf(R.layout.view_interactions_message_box));
            tagToLayoutId.put("layout/view_interactions_user_info_v2_0", Integer.valueOf(R.layout.view_interactions_user_info_v2));
            tagToLayoutId.put("layout/view_interests_0", Integer.valueOf(R.layout.view_interests));
            tagToLayoutId.put("layout/view_navigation_drawer_0", Integer.valueOf(R.layout.view_navigation_drawer));
            tagToLayoutId.put("layout/view_profile_about_0", Integer.valueOf(R.layout.view_profile_about));
            tagToLayoutId.put("layout/view_profile_stories_0", Integer.valueOf(R.layout.view_profile_stories));
            // Last of the 127 entries. A layout added to layoutIdMap and the helpers also needs
            // its tag here for getLayoutId to find it.
            tagToLayoutId.put("layout/view_search_banner_ad_0", Integer.valueOf(R.layout.view_search_banner_ad));
        }
    }

    /**
     * Table from bindable variable ids to their names, read only by convertBrIdToString. Like
     * LayoutTags, it is initialized on first access rather than when the outer class loads.
     */
    private static class InnerBrLookup {
        /**
         * Capacity 14 matches the fourteen entries put below. The keys are sparse (0 to 5, then
         * 20, 25, 28 to 31, 34 and 35). A SparseArray stores only these keys, whereas an array
         * indexed by id would need 36 slots.
         */
        static final SparseArray<String> sKeys = new SparseArray<String>(14);

        static {
            // In the data binding library, id 0 is BR._all, which signals a change to every
            // property. convertBrIdToString(0) returns this name.
            sKeys.put(0, "_all");
            sKeys.put(1, "adapter");
            sKeys.put(2, "mainActivity");
            sKeys.put(3, "action");
            sKeys.put(4, "eventItem");
            sKeys.put(5, "listener");
            // Ids 6 to 19 have no entry, so convertBrIdToString returns null for them. Nothing in
            // this class checks these numbers against the ids the binding classes use.
            sKeys.put(20, "purchaseData");
            sKeys.put(25, "item");
            sKeys.put(28, "cardViewModel");
            sKeys.put(29, "interestsModel");
            sKeys.put(30, "actionsModel");
            sKeys.put(31, "viewModel");
            sKeys.put(34, "secondaryViewModel");
            // Highest id in the table. convertBrIdToString(36) and any larger id return null.
            sKeys.put(35, "value");
        }
    }
}

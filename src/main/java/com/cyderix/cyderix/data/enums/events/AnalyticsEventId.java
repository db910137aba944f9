/*
 * Maps each tracked app event to the integer id that intValue reports through IntValued. Constants
 * sit under feature headings, and a group's ids need not be contiguous. Declaration order does not
 * follow id order, so ordinal() and values() order say nothing about ids. No lookup from a number
 * back to a constant is defined here, and a few ids appear on more than one constant.
 */
package com.cyderix.cyderix.data.enums.events;

import com.cyderix.cyderix.data.events.IntValued;

public enum AnalyticsEventId implements IntValued {

	// AdInSearch
	AdInSearchLoaded(109900),
	AdInSearchShown(109901),

	// AdInViews
	AdInViewsLoaded(109904),
	AdInViewsRequested(109905),

	// AdInCarousel
	AdInCarouselShown(109906),
	AdInCarouselRequested(109907),

	// AdInNotifications
	AdInNotificationsLoaded(109902),
	/**
	 * These ids, 109902-109903, fall between AdInSearch (109900-109901) and AdInViews
	 * (109904-109905), so the order of this file is not numeric order.
	 */
	AdInNotificationsRequested(109903),

	// Advertising Id
	GoogleAdvertisingIdMissing(109931),

	/* Add ons */
	AddOnInboxBannerViewed(122000),
	AddOnInboxBannerClicked(122001),
	AddOnOverlayUpsellViewed(122002),
	/**
	 * This group mixes six-digit ids (122000-122002) with seven-digit ones from 1220045 on, so
	 * sorting ids numerically will not keep the group together.
	 */
	AddOnHideModeBoost(1220045),
	AddOnUpsellView(1220046),
	AddOnUpsellClick(1220047),
	AddOnHideAndSeekImpactCard(1220049),
	AddOnPremiumUpsellClick(1220061),
	AddOnHideAndSeekUpsellClick(1220063),

	/* Carousel+ */
	CarouselPlusRewindVote(1220025),
	/**
	 * Declared after the rewind vote (1220025) although its id (1220022) is lower; order here
	 * follows the feature, not the id.
	 */
	CarouselPlusPurchaseCompleted(1220022),

	// Carousel+ Paywall
	CarouselPlusPaywall(1220026),
	CarouselPlusUpsellPromptView(1220027),
	CarouselPlusUpsellPromptAction(1220031),
	CarouselPlusPurchaseClick(122021),
	CarouselPlusPaywallBenefits(1220033),
	CarouselPlusPaywallBenefitsClick(1220034),
	CarouselPlusPaywallInboxView(1220030),

	/* Chat Messages */
	ChatMessageSent(1220610),
	ChatMessageReceivedOffline(1220611),
	ChatMessageReceivedOnline(1220612),

	ChatMessageCopied(2200002),

	// Coin Store
	CoinStoreView(80020),
	/**
	 * The Subscription Store group further down takes the odd id next to each even id here, for
	 * example CoinStoreView 80020 and SubscriptionStoreView 80021.
	 */
	CoinStoreUpsellView(80034),
	CoinStoreAuthFailed(80024),
	CoinStoreConfirmationView(80026),
	CoinStoreInsufficientFunds(80028),
	CoinStoreCompleted(80030),
	CoinStoreCanceled(80032),
	CoinStoreGenericFail(80036),

	// Auto Location
	CompletedAutoLocation(109407),

	// Completed Profile Flow
	CompletedLocationScreen(109413),
	/**
	 * Each Completed id is one more than its Viewed counterpart declared near the end, for example
	 * ViewedMinInfoScreen 109410 and CompletedMinInfoScreen 109411.
	 */
	CompletedMinInfoScreen(109411),
	CompletedPhotoUploadScreen(109415),
	CompletedRequiredBasic(109417),

	ConfigBoostCounterEndPointsTracking(1000473),

	// Exit Prompt
	ExitPromptView(109800),
	ExitPromptDismiss(109801),

	// Facebook Photo Import
	FacebookPhotoImportLaunch(100084),

	// Flirt Restrictions Photo Verification
	FlirtRestrictionPhotoVerificationView(74004),

	// Funnel Events
	FunnelFirstAppLaunch(109400),
	FunnelViewedNewUserLandingPage(109401),
	FunnelSignupWithFacebook(109402),
	FunnelSignupWithEmail(109403),

	GiftSentSuccess(1220307),

	GDPRFunnelStepDisplayed(1222306),

	HideAndSeekActivation(1220048),
	HideAndSeekAddOnPurchase(1220013),
	HideAndSeekAddOnWithSubscriptionPurchase(1220012),

	IncorrectProfileImage(1220441),

	// Inbox with paywall
	InboxPaywallSubscriptionClick(2000002),
	InboxPaywallReplyForFreeClick(2000003),

	// Mutuals
	MutualsProfileClicked(100406),
	MutualsSendMessageClicked(100407),
	MutualsEmptyOnlineNowState(1220202),

	// OneInbox
	OneInboxFilterChanged(1097100),
	OneInboxPaywallShown(1097101),
	OneInboxPaywallSubscribed(1097102),

	OneInboxNullMessageTypeTracker(107002),

	// Online Now!
	OnlineNowTabClick(1220204),

	// App Orientation observability
	AppOrientation(1220701),

	// Pager Profile
	PagerProfileFurthestRight(1220442),
	PagerProfileNavClick(1220443),
	/**
	 * This constant shares 1220444 with ProfileExtendedItemClick, and the next shares 1220445 with
	 * ProfileInterestClick, so a receiver that sees only the number cannot tell these pairs apart.
	 */
	PagerProfileReadStoryClick(1220444),
	PagerProfileMoreInterestsClick(1220445),
	PagerProfileFullScreenGalleryClick(1220446),
	PagerProfileUnifiedMessageBoxClick(2200001),

	// Photo Upload
	PhotoUploadRecommendation(2141915),

	PremiumMessagingAddOnWithSubscriptionPurchase(1220002),
	PremiumMessagingAddOnPurchase(1220003),
	PremiumMessagingPurchaseFail(1220016),

	// Profile
	ProfileExtendedItemClick(1220444),
	/**
	 * Same id as PagerProfileMoreInterestsClick, as noted in the Pager Profile group.
	 */
	ProfileInterestClick(1220445),

	// Profile Wizard
	ProfileWizardDisplayed(109300),
	ProfileWizardPageSkipped(109301),
	ProfileWizardPageCompleted(109302),
	ProfileWizardDismissal(109303),
	ProfileWizardRecaptureMessage(109304),

	// Self Profile
	PauseAccount(1220102),

	// Push Notification
	PushNotificationReceived(2000008),
	PushNotificationDisplayed(2000009),
	PushNotificationBlocked(2000010),
	PushNotificationDismissed(2000011),

	/**
	 * The four Quick Hello events use the consecutive ids 1220470 to 1220473.
	 */
	QuickHelloIconClick(1220470),
	QuickHelloMessageClick(1220471),
	QuickHelloIconFTUETriggered(1220472),
	QuickHelloMessageFTUETriggered(1220473),

	// Roadblock
	RoadblockDelinquentClick(87003),
	/**
	 * Roadblock ids come from several ranges (87xxx, 110xxx and 1220050), so no single range
	 * identifies a roadblock event.
	 */
	RoadblockEmailCustomerSupportClick(110005),
	RoadblockInterestsClick(87006),
	RoadblockRateCyderixView(110003),
	RoadblockReviewClicked(87007),
	RoadblockSpecialDeliveryClick(87014),
	RoadblockNewReviewPromptSubmitClicked(110004),
	RoadblockWinkReplyClick(87005),
	RoadblockHideAndSeekChangeVisibilityClick(1220050),

	// Navigation
	LeftNavMenuCardClick(1220411),
	RightNavOpened(1220412),
	SearchTabClicked(1220203),
	SearchTapToScrollClicked(2200003),

	// Secret Last Page
	SecretLastPageClick(1220448),
	/**
	 * Declared after the click event although its id is one lower (1220447 versus 1220448).
	 */
	SecretLastPageShown(1220447),

	// Security questions
	SecurityQuestionsPageShown(1070014),
	SecurityQuestionsConfirmIdentityClick(1070019),
	SecurityQuestionsBackToLoginClick(1070020),

	// Subscription Store
	SubscriptionStoreView(80021),
	/**
	 * Each id is one above the matching Coin Store id, for example SubscriptionComplete 80031 and
	 * CoinStoreCompleted 80030.
	 */
	SubscriptionCardFailure(80025),
	SubscriptionConfirmationView(80027),
	SubscriptionInsufficientFunds(80029),
	SubscriptionComplete(80031),
	SubscriptionCancel(80033),
	SubscriptionGenericFail(80037),

	// Terms Of Service For Social Network Users
	SocialNetworkTermsOfServiceInSignUpFunnelView(109421),
	SocialNetworkTermsOfServiceAcceptClick(109422),

	// Take Photo
	TakePhotoClicked(1224000),
	TakePhotoUploaded(1224001),
	/**
	 * Uses 109501, outside the 1224000-1224002 range of the other Take Photo events.
	 */
	TakePhotoCroppedOrRotated(109501),
	TakePhotoRotateClicked(1224002),
	// Terms Of Service Roadblock
	TermsOfServiceRoadblockClick(87000),

	TuneRequestSuccessful(1220337),
	TuneRequestFail(1220338),

	// First FTUE
	TutorialSearchFirstFTUE(1070200),

	/**
	 * Continues the tutorial sequence started by TutorialSearchFirstFTUE, running from 1070200 to
	 * 1070205.
	 */
	TutorialSearchLastFTUE(1070201),
	TutorialSearchTapTargetView(1070202),
	TutorialSearchTapTargetCompleted(1070203),
	TutorialCarouselView(1070204),
	TutorialCarouselComplete(1070205),

	// Video Verification
	VideoVerificationEntry(1070102),
	/**
	 * LearnMoreClick (1070107) is declared before RecordClick (1070104), so ids here are not in
	 * declaration order either.
	 */
	VideoVerificationInstructionsView(1070103),
	VideoVerificationLearnMoreClick(1070107),
	VideoVerificationRecordClick(1070104),
	VideoVerificationRetryClick(1070105),

	/**
	 * These pair with the Completed constants above, each Viewed id one lower, for example
	 * ViewedLocationScreen 109412 and CompletedLocationScreen 109413.
	 */
	ViewedLocationScreen(109412),
	ViewedMinInfoScreen(109410),
	ViewedPhotoUploadScreen(109414),
	ViewedRequiredBasic(109416),

	// Views Ad Tracking
	ViewsAdViewed(109908),
	ViewsAdRequested(109909),
	ViewsAdRequestedError(109910),
	ViewsAdUnlockedProfileViewed(109913),
	ViewsAdClicked(109942),
	ViewsAdSubscribeClicked(109941),
	ViewsAdPaywallShown(109940),
	ViewsGoToProfileClick(1220391),

	/**
	 * The semicolon ends the constant list, so a new constant goes before this line or takes its
	 * place with a comma.
	 */
	ZSReplaced(1000468);

	/**
	 * Assigned only by the constructor, and holds the id that intValue returns.
	 */
	private int value;
	AnalyticsEventId(int val) {
		value = val;
	}

	/**
	 * Callers get the explicit id here, never the ordinal, so reordering constants does not change
	 * what is reported.
	 */
	@Override
	public int intValue() {
		return value;
	}
}

package com.cyderix.cyderix.ui.views.profile;

import com.cyderix.cyderix.data.managers.BoostManager;
import com.cyderix.cyderix.data.managers.ConnectionManager;
import com.cyderix.cyderix.data.managers.ConversationManager;
import com.cyderix.cyderix.data.managers.ConvoManager;
import com.cyderix.cyderix.data.managers.GiftCollectionManager;
import com.cyderix.cyderix.data.managers.InboxManager;
import com.cyderix.cyderix.data.managers.InterestManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.UserExperienceManager;
import com.cyderix.cyderix.data.managers.UserProfileManager;
import com.cyderix.cyderix.data.managers.UserViewsManager;
import com.cyderix.cyderix.data.managers.VideoVerificationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills twelve manager fields of a ProfileView, one per provider. create or the constructor stores
 * the providers, and each injectMembers call reads every provider once, in declaration order, and
 * assigns the result to its field. Most provider names do not match what they supply, so go by the
 * type parameter and by injectMembers: userManagerProvider supplies boostManager,
 * photoManagerProvider supplies connectionManager, and removalManagerProvider supplies
 * userManager.
 */
public final class ProfileView_MembersInjector implements MembersInjector<ProfileView> {
  private final Provider<SessionManager> sessionManagerProvider;

  /**
   * Supplies the BoostManager assigned to boostManager.
   */
  private final Provider<BoostManager> userManagerProvider;

  /**
   * Supplies the ConnectionManager assigned to connectionManager.
   */
  private final Provider<ConnectionManager> photoManagerProvider;

  /**
   * Supplies the ConversationManager, injected into conversationsPreviewManager.
   */
  private final Provider<ConversationManager> settingsManagerProvider;

  /**
   * Supplies the ConvoManager assigned to convoManager.
   */
  private final Provider<ConvoManager> messageManagerProvider;

  /**
   * Supplies the GiftCollectionManager assigned to giftManager.
   */
  private final Provider<GiftCollectionManager> connectionManagerProvider;

  /**
   * Supplies the InterestManager assigned to interestManager.
   */
  private final Provider<InterestManager> galleryManagerProvider;

  /**
   * Supplies the InboxManager assigned to oneInboxConversationPreviewManager.
   */
  private final Provider<InboxManager> reorderManagerProvider;

  /**
   * Supplies the UserProfileManager assigned to userManager.
   */
  private final Provider<UserProfileManager> removalManagerProvider;

  /**
   * Supplies the UserExperienceManager assigned to userExperienceManager.
   */
  private final Provider<UserExperienceManager> verificationManagerProvider;

  /**
   * Supplies the UserViewsManager assigned to userViewsManager.
   */
  private final Provider<UserViewsManager> uploadManagerProvider;

  /**
   * Supplies the VideoVerificationManager assigned to videoVerificationManager.
   */
  private final Provider<VideoVerificationManager> eventManagerProvider;

  /**
   * Every parameter has a distinct Provider type, so passing arguments in the wrong order, here or
   * in create, is caught at compile time rather than filling the wrong field.
   */
  public ProfileView_MembersInjector(
      Provider<SessionManager> sessionManagerProvider,
      Provider<BoostManager> userManagerProvider,
      Provider<ConnectionManager> photoManagerProvider,
      Provider<ConversationManager> settingsManagerProvider,
      Provider<ConvoManager> messageManagerProvider,
      Provider<GiftCollectionManager> connectionManagerProvider,
      Provider<InterestManager> galleryManagerProvider,
      Provider<InboxManager> reorderManagerProvider,
      Provider<UserProfileManager> removalManagerProvider,
      Provider<UserExperienceManager> verificationManagerProvider,
      Provider<UserViewsManager> uploadManagerProvider,
      Provider<VideoVerificationManager> eventManagerProvider) {
    // Each assert runs only with Java assertions enabled; without them a null provider is stored,
    // and the NullPointerException comes at the first injectMembers call instead.
    assert sessionManagerProvider != null;
    this.sessionManagerProvider = sessionManagerProvider;
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
    assert photoManagerProvider != null;
    this.photoManagerProvider = photoManagerProvider;
    assert settingsManagerProvider != null;
    this.settingsManagerProvider = settingsManagerProvider;
    assert messageManagerProvider != null;
    this.messageManagerProvider = messageManagerProvider;
    assert connectionManagerProvider != null;
    this.connectionManagerProvider = connectionManagerProvider;
    assert galleryManagerProvider != null;
    this.galleryManagerProvider = galleryManagerProvider;
    assert reorderManagerProvider != null;
    this.reorderManagerProvider = reorderManagerProvider;
    assert removalManagerProvider != null;
    this.removalManagerProvider = removalManagerProvider;
    assert verificationManagerProvider != null;
    this.verificationManagerProvider = verificationManagerProvider;
    assert uploadManagerProvider != null;
    this.uploadManagerProvider = uploadManagerProvider;
    assert eventManagerProvider != null;
    this.eventManagerProvider = eventManagerProvider;
  }

  @Override
  public void injectMembers(ProfileView instance) {
    // The null check comes before any provider is read, so a null instance leaves every provider
    // untouched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call runs get on all twelve providers again, so injecting the same view twice replaces
    // all twelve fields.
    instance.session = sessionManagerProvider.get();
    instance.boostManager = userManagerProvider.get();
    instance.connectionManager = photoManagerProvider.get();
    instance.conversationsPreviewManager = settingsManagerProvider.get();
    instance.convoManager = messageManagerProvider.get();
    instance.giftManager = connectionManagerProvider.get();
    instance.interestManager = galleryManagerProvider.get();
    instance.oneInboxConversationPreviewManager = reorderManagerProvider.get();
    // userManager receives the UserProfileManager, not the BoostManager that the provider named
    // userManagerProvider supplies.
    instance.userManager = removalManagerProvider.get();
    instance.userExperienceManager = verificationManagerProvider.get();
    instance.userViewsManager = uploadManagerProvider.get();
    instance.videoVerificationManager = eventManagerProvider.get();
  }

  /**
   * Only forwards its arguments, in the same order, to the constructor.
   */
  public static MembersInjector<ProfileView> create(
      Provider<SessionManager> sessionManagerProvider,
      Provider<BoostManager> userManagerProvider,
      Provider<ConnectionManager> photoManagerProvider,
      Provider<ConversationManager> settingsManagerProvider,
      Provider<ConvoManager> messageManagerProvider,
      Provider<GiftCollectionManager> connectionManagerProvider,
      Provider<InterestManager> galleryManagerProvider,
      Provider<InboxManager> reorderManagerProvider,
      Provider<UserProfileManager> removalManagerProvider,
      Provider<UserExperienceManager> verificationManagerProvider,
      Provider<UserViewsManager> uploadManagerProvider,
      Provider<VideoVerificationManager> eventManagerProvider) {
    return new ProfileView_MembersInjector(
        sessionManagerProvider,
        userManagerProvider,
        photoManagerProvider,
        settingsManagerProvider,
        messageManagerProvider,
        connectionManagerProvider,
        galleryManagerProvider,
        reorderManagerProvider,
        removalManagerProvider,
        verificationManagerProvider,
        uploadManagerProvider,
        eventManagerProvider);
  }
}

/*
 * Butterknife binding that looks up fifteen views in the given source and assigns them to fields
 * of a DiscoveryModuleViewV2. The constructor does all the lookups at once. unbind nulls the same
 * fields and forgets the target, so a second unbind fails.
 */
package com.cyderix.cyderix.ui.views.profile;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.widgets.UserImageView;

public class DiscoveryModuleViewV2_ViewBinding<T extends DiscoveryModuleViewV2> implements Unbinder {
    /**
     * Kept so unbind can reach the fields. It is null once the bindings have been cleared.
     */
    protected T target;

    public DiscoveryModuleViewV2_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;
        // findRequiredView fails if the id is absent, naming the field in its message.
        // findRequiredViewAsType also returns the view as the given class. Some field names differ
        // from their ids, e.g. mutualUserImageOther is bound to userImageOther.
        target.rejectRequestButton = finder.findRequiredView(source, R.id.buttonRejectRequest, "field 'rejectRequestButton'");
        target.acceptRequestButton = finder.findRequiredView(source, R.id.buttonAcceptRequest, "field 'acceptRequestButton'");
        target.acceptTV = finder.findRequiredViewAsType(source, R.id.acceptTV, "field 'acceptTV'", TextView.class);
        target.rejectTV = finder.findRequiredViewAsType(source, R.id.rejectTV, "field 'rejectTV'", TextView.class);
        target.animatedOutgoingLayout = finder.findRequiredView(source, R.id.animatedOutgoingLayout, "field 'animatedOutgoingLayout'");
        target.sendGreetingButtons = finder.findRequiredView(source, R.id.sendGreetingButtons, "field 'sendGreetingButtons'");
        target.layoutMutualMatch = finder.findRequiredView(source, R.id.layoutMutualMatch, "field 'layoutMutualMatch'");
        target.mutualUserImageOther = finder.findRequiredViewAsType(source, R.id.userImageOther, "field 'mutualUserImageOther'", UserImageView.class);
        target.mutualUserImageCurrent = finder.findRequiredViewAsType(source, R.id.userImageCurrent, "field 'mutualUserImageCurrent'", UserImageView.class);
        target.mutualHeart = finder.findRequiredView(source, R.id.mutualHeart, "field 'mutualHeart'");
        target.layoutSendLikeOrSmile = finder.findRequiredView(source, R.id.layoutSendLikeOrSmile, "field 'layoutSendLikeOrSmile'");
        target.matchTV = finder.findRequiredViewAsType(source, R.id.matchTV, "field 'matchTV'", TextView.class);
        target.interactionContainer = finder.findRequiredView(source, R.id.interactionContainer, "field 'interactionContainer'");
        target.animatedOutgoingIcon = finder.findRequiredViewAsType(source, R.id.animatedOutgoingIcon, "field 'animatedOutgoingIcon'", ImageView.class);
        target.animatedOutgoingText = finder.findRequiredViewAsType(source, R.id.animatedOutgoingText, "field 'animatedOutgoingText'", TextView.class);
    }

    @Override
    public void unbind() {
        // A null target means unbind already ran, so a repeat call throws IllegalStateException
        // instead of clearing twice.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.rejectRequestButton = null;
        target.acceptRequestButton = null;
        target.acceptTV = null;
        target.rejectTV = null;
        target.animatedOutgoingLayout = null;
        target.sendGreetingButtons = null;
        target.layoutMutualMatch = null;
        target.mutualUserImageOther = null;
        target.mutualUserImageCurrent = null;
        target.mutualHeart = null;
        target.layoutSendLikeOrSmile = null;
        target.matchTV = null;
        target.interactionContainer = null;
        target.animatedOutgoingIcon = null;
        target.animatedOutgoingText = null;
        // Clearing the target is what makes a second unbind throw.
        this.target = null;
    }
}

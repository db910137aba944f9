/*
 * Serves as the base for RecyclerView adapters that list mutual matches. A subclass supplies each
 * row's UserMutual through getMutual and refreshItem, and the constructor has the login component
 * inject apiManager and dataManager. A MutualViewHolder's loadUser fetches the mutual's user from
 * the user cache; when it arrives on the main thread, the holder sets the message label and photo,
 * then calls onUserBound. Profile, message and popup-menu taps first mark the mutual seen through
 * the API and hide its new markers, then report to the MutualActionListener when one is set.
 */
package com.cyderix.cyderix.ui.adapters;

import android.os.Build;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.user.OnlineStatus;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.gson.User;
import com.cyderix.cyderix.data.objects.gson.UserMutual;
import com.cyderix.cyderix.data.objects.java.BaseDisposableObserver;
import com.cyderix.cyderix.databinding.MutualUserBinding;
import com.cyderix.cyderix.network.ReactiveAPIManager;
import com.cyderix.cyderix.ui.util.ImageUtils;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.ZRemoteImageView;
import com.cyderix.cyderix.util.AnalyticsTracker;

import io.reactivex.android.schedulers.AndroidSchedulers;

public abstract class MutualsAdapter extends RecyclerView.Adapter {

    /**
     * Both fields are expected to be filled by the inject call in the constructor; loadUser reads
     * dataManager and markSeen reads apiManager.
     */
    ReactiveAPIManager apiManager;
    SessionManager dataManager;

    /**
     * May be null; every holder action checks it before calling, after running markSeen.
     */
    protected MutualActionListener listener;

    MutualsAdapter() {
        CyderixApplication.getInstance().getLoginComponent().inject(this);
    }

    public abstract void refreshItem(final int pos);

    /**
     * Maps an adapter position to its mutual; holders pass getAdapterPosition.
     */
    public abstract UserMutual getMutual(final int pos);

    public class MutualViewHolder extends RecyclerView.ViewHolder {

        protected final MutualUserBinding binding;
        protected User user;
        private UserMutual mutual;

        public MutualViewHolder(final View view, final MutualUserBinding binding) {
            super(view);
            this.binding = binding;
            // Hands the holder to the layout as its view model, where the public click methods
            // live.
            this.binding.setViewModel(this);
        }

        /**
         * Binds the mutual at the holder's current adapter position and starts the asynchronous
         * user load; the holder's mutual field is replaced before the answer arrives.
         */
        protected void loadUser() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Below Lollipop the card padding is set to the negated elevation dimension, so a
                // 4 px elevation gives -4.
                ViewUtils.setCardPadding((CardView) itemView,
                        ((int) itemView.getResources().getDimension(R.dimen.mutuals_card_elevation)) * -1);
            }

            mutual = MutualsAdapter.this.getMutual(getAdapterPosition());
            // Cleared so that, until the new user arrives, markSeen does nothing and getStatus
            // reports OFFLINE.
            user = null;
            // A recycled row may hold what markSeen hid for the mutual it showed before.
            binding.imageNewView.setVisibility(View.VISIBLE);
            binding.connectionSource.setVisibility(View.VISIBLE);
            // observeOn moves the callbacks to the main thread because they touch views.
            MutualsAdapter.this.dataManager.getUserCache().getUser(mutual.getUserGuid())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new BaseDisposableObserver() {
                public void onUserLoaded(User user) {
                    // A late answer for the mutual a reused card showed before is dropped.
                    if (!TextUtils.equals(user.getGuid(), mutual.getUserGuid())) return;
                    MutualViewHolder.this.user = user;

                    // True gives the free-message text on green; false gives the plain Message
                    // label on the primary color.
                    boolean canMessagePremiumMember = user.getUserRelationship().canMessagePremiumMember();

                    binding.userName.setText(canMessagePremiumMember ? itemView.getContext().getString(R.string.mutuals_send_message_for_free_text) : itemView.getContext().getString(R.string.Message));
                    binding.userName.setBackgroundColor(canMessagePremiumMember ? itemView.getResources().getColor(R.color.material_theme_green_500) : itemView.getResources().getColor(R.color.material_theme_primary));

                    bindPhoto();
                    onUserBound(mutual);
                }

                @Override
                public void onNext(Object object) {
                    // The observer is untyped here, so each item is cast to User.
                    onUserLoaded((User)object);
                }

                @Override
                public void onError(Throwable error) {
                    // Only tracked: user stays null, so the row's actions skip marking seen and
                    // report OFFLINE.
                    AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.MutualsNoUserFound);
                }
            });
        }

        /** Called once the user of the mutual bound by loadUser has come; a subclass shows what it reads from it. */
        protected void onUserBound(UserMutual userMutual) {
        }

        private void bindPhoto() {
            // An empty primary photo id or a zero photo count goes straight to the placeholder,
            // without any image load.
            if (TextUtils.isEmpty(user.getPrimaryPhotoId()) || user.getPhotoCount() == 0) {
                showPhotoPlaceholder();
            } else {

                // The listener is set before setUserGuid so it is in place when the image load
                // starts.
                binding.userImage.setOnImageLoadedListener((image, isPhotoAvailable) -> onPhotoLoaded(image, isPhotoAvailable));

                binding.userImage.setUserGuid(user.getGuid());
            }
        }

        private void onPhotoLoaded(ZRemoteImageView image, boolean isPhotoAvailable) {
            binding.progressBar.setVisibility(View.GONE);
            binding.userImage.setVisibility(View.VISIBLE);
            if (!isPhotoAvailable) {
                // Only a missing photo gets the gradient background; the progress bar is hidden
                // either way.
                binding.userImage.setBackgroundResource(R.drawable.material_missing_primary_photo_gradient);
            }
        }

        private void showPhotoPlaceholder() {
            binding.progressBar.setVisibility(View.GONE);
            binding.userImage.setVisibility(View.VISIBLE);
            binding.userImage.setBackgroundResource(R.drawable.material_missing_primary_photo_gradient);
            // The placeholder drawable follows the user's gender through ImageUtils.
            int imageId = ImageUtils.getProfileDrawableRes(user.getGender());
            binding.userImage.setImageDrawable(AppCompatResources.getDrawable(itemView.getContext().getApplicationContext(), imageId));
        }

        public void onProfileClicked() {
            // Marking seen comes first, so it happens even with no listener set.
            markSeen();
            if (listener != null) {
                listener.onViewProfile(mutual, getStatus(), getAdapterPosition());
            }
        }

        public void onMessageClicked() {
            markSeen();
            if (listener != null) {
                listener.onSendMessage(mutual, getStatus());
            }
        }

        public void showPopupMenu() {
            // Anchored to the new-marker view.
            PopupMenu popup = new PopupMenu(itemView.getContext(), binding.imageNewView);
            popup.getMenuInflater().inflate(R.menu.mutuals_popup_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(this::onMenuItemSelected);
            popup.show();
        }

        private boolean onMenuItemSelected(MenuItem menuItem) {
            handleMenuItem(menuItem);
            // Returning true tells PopupMenu the click was handled.
            return true;
        }

        private void handleMenuItem(final MenuItem menuItem) {
            markSeen();
            if (listener == null) {
                return;
            }
            switch (menuItem.getItemId()) {
                case R.id.mutuals_remove_connections:
                    listener.onRemoveConnections(mutual);
                    break;
                case R.id.mutuals_view_profile:
                    listener.onViewProfile(mutual, getStatus(), getAdapterPosition());
                    break;
                case R.id.mutuals_send_message:
                    listener.onSendMessage(mutual, getStatus());
                    break;
            }
        }

        /**
         * Does nothing until the user has loaded. It sends whether the user is AVAILABLE, together
         * with the guid. For a new mutual it hides the online or the offline hint, matching the
         * status. For every mutual it hides the new marker and the connection source, using
         * INVISIBLE so the card keeps its layout.
         */
        private void markSeen() {
            if (user == null) {
                return;
            }
            UserMutual userMutual = MutualsAdapter.this.getMutual(getAdapterPosition());
            MutualsAdapter.this.apiManager.markMutualSeen(user.getOnlineStatus() == OnlineStatus.AVAILABLE, mutual.getUserGuid());

            if (userMutual.isNew()) {
                if (user.getOnlineStatus() == OnlineStatus.AVAILABLE) {
                    binding.hintOnline.setVisibility(View.GONE);
                } else {
                    binding.hintOffline.setVisibility(View.GONE);
                }
            }
            binding.imageNewView.setVisibility(View.INVISIBLE);
            binding.connectionSource.setVisibility(View.INVISIBLE);
        }

        /**
         * Reports OFFLINE while no user is loaded.
         */
        private OnlineStatus getStatus() {
            return user == null ? OnlineStatus.OFFLINE : user.getOnlineStatus();
        }
    }

    public interface MutualActionListener {
        void onViewProfile(UserMutual userMutual, OnlineStatus status, int position);

        void onRemoveConnections(UserMutual mutual);

        void onSendMessage(UserMutual userMutual, OnlineStatus status);

        void onRefresh();

        void onBoostClicked();
    }

}

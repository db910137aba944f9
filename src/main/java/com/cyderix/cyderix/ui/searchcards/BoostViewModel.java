/*
 * Holds observable fields for a boost item: the user's guid, a fixed yellow color resource, a
 * gender-chosen avatar drawable and a callback. bind fills all of them from one user, and
 * invokeCallback runs the stored callback later.
 */
package com.cyderix.cyderix.ui.searchcards;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.viewmodel.BaseViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class BoostViewModel extends BaseViewModel {
    private Function0<Unit> callback;
    private final ObservableField<String> guid = new ObservableField<>();
    private final ObservableInt colorRes = new ObservableInt();
    private final ObservableField<Integer> avatarRes = new ObservableField<>();

    public final ObservableField<String> getGuid() {
        return this.guid;
    }

    public final ObservableInt getColorRes() {
        return this.colorRes;
    }

    public final ObservableField<Integer> getAvatarRes() {
        return this.avatarRes;
    }

    public final Unit invokeCallback() {
        Function0<Unit> callback = this.callback;
        // Returns null when bind has not been called yet, or when bind was given a null callback.
        return callback != null ? callback.invoke() : null;
    }

    public final void bind(User user, Function0<Unit> callback) {
        Intrinsics.checkParameterIsNotNull(user, "user");
        this.colorRes.set(R.color.material_yellow);
        // Female users get one avatar drawable, and every other gender gets the other.
        this.avatarRes.set(Integer.valueOf(user.getGender() == Gender.FEMALE ? 2131230936 : 2131230937));
        this.guid.set(user.getGuid());
        this.callback = callback;
    }
}

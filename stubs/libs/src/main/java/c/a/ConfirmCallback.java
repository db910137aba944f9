// Stand-in for a permission helper name that exists in no PermissionsDispatcher release (package c.a
// is the obfuscated permissions.dispatcher): only the members the app calls. The app hands these
// callbacks to a confirm dialog that takes a callbacks.confirm.ConfirmCallback, so accepting the
// dialog accepts the rationale and cancelling it dismisses the rationale.
package c.a;

public interface ConfirmCallback extends callbacks.confirm.ConfirmCallback {

    void onRationaleAccepted();

    void onRationaleDismissed();

    @Override
    default void onConfirm() {
        onRationaleAccepted();
    }

    @Override
    default void onCancel() {
        onRationaleDismissed();
    }
}

// Stand-in for PermissionsDispatcher 2.x/3.x (permissions.dispatcher; the served 4.x lacks
// PermissionUtils.getTargetSdkVersion, which the app calls), which no registry serves: only the
// members the app calls. The app hands a PermissionRequest to a confirm dialog that takes a
// callbacks.confirm.ConfirmCallback, so confirming proceeds with the request and cancelling cancels it.
package permissions.dispatcher;

public interface PermissionRequest extends callbacks.confirm.ConfirmCallback {

    void proceed();

    void cancel();

    @Override
    default void onConfirm() {
        proceed();
    }

    @Override
    default void onCancel() {
        cancel();
    }
}

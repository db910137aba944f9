// Stand-in for a permission helper name that exists in no PermissionsDispatcher release (package c.a
// is the obfuscated permissions.dispatcher): only the members the app calls.

package c.a;

public interface ConfirmCallback {

    void onRationaleAccepted();

    void onRationaleDismissed();
}

// Stand-in for callbacks.confirm.ConfirmCallback, an outside name of no known library: only the
// members the app calls.

package callbacks.confirm;

public interface ConfirmCallback {

    void onConfirm();

    void onCancel();
}

// Stand-in for PermissionsDispatcher 2.x/3.x (permissions.dispatcher; the served 4.x lacks
// PermissionUtils.getTargetSdkVersion, which the app calls), which no registry serves: only the members the app calls.

package permissions.dispatcher;

public interface PermissionRequest {

    void proceed();

    void cancel();
}

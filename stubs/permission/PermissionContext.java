// Stand-in for the maker's permission SDK (permission): the scene a permission is asked for; no member is called.
package permission;

public class PermissionContext {
}

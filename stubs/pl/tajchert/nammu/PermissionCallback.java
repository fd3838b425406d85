// Stand-in for the maker's permission helper library (pl.tajchert.nammu, not fetched), written from its callers:
// the answer to one permission request.
package pl.tajchert.nammu;

public interface PermissionCallback {
    void permissionGranted();

    void permissionRefused();
}

// Stand-in for the support library's FragmentManager: hands on to a platform FragmentManager.
package android.support.v4.app;

public class FragmentManager {
    final android.app.FragmentManager platform;

    public FragmentManager(android.app.FragmentManager platform) {
        this.platform = platform;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(platform.beginTransaction());
    }
}

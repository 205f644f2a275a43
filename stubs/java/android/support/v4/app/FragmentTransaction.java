// Stand-in for the support library's FragmentTransaction: hands on to a platform transaction.
package android.support.v4.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction platform;

    FragmentTransaction(android.app.FragmentTransaction platform) {
        this.platform = platform;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        platform.replace(containerViewId, fragment.host);
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        platform.add(containerViewId, fragment.host);
        return this;
    }

    public int commit() {
        return platform.commit();
    }

    public void commitNowAllowingStateLoss() {
        platform.commitNowAllowingStateLoss();
    }
}

// Stand-in for the support library's Fragment: its lifecycle is handed on to a platform
// android.app.Fragment (Host) that the platform FragmentManager runs.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    final Host host = new Host();
    private boolean userVisibleHint = true;
    private FragmentManager childFragmentManager;

    public Fragment() {
        host.fragment = this;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }

    /**
     * Only the flag is stored; in the support library, turning it on can also run a start that was
     * deferred until the fragment became visible.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisibleHint = isVisibleToUser;
    }

    public boolean getUserVisibleHint() {
        return userVisibleHint;
    }

    /**
     * Gives the platform Activity; the support library's getActivity returns a FragmentActivity.
     */
    public Activity getActivity() {
        return host.getActivity();
    }

    public Context getContext() {
        return host.getContext();
    }

    public Resources getResources() {
        return host.getResources();
    }

    public View getView() {
        return host.getView();
    }

    public FragmentManager getChildFragmentManager() {
        if (childFragmentManager == null) {
            childFragmentManager = new FragmentManager(host.getChildFragmentManager());
        }
        return childFragmentManager;
    }

    public void startActivity(Intent intent) {
        host.startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        host.startActivityForResult(intent, requestCode);
    }

    /** The platform fragment that carries a support fragment through its lifecycle. */
    public static class Host extends android.app.Fragment {
        Fragment fragment;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return fragment == null ? null : fragment.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            fragment.onViewCreated(view, savedInstanceState);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            if (fragment != null) {
                fragment.onActivityCreated(savedInstanceState);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (fragment != null) {
                fragment.onDestroy();
            }
        }
    }
}

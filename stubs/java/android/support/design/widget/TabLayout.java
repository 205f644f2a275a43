// Stand-in for the design library's TabLayout: a row of tabs showing their custom views; a tap
// selects a tab, and the selected-tab listeners hear of each change.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private Tab selected;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public final class Tab {
        private View customView;
        /**
         * A tab not yet added reports position 0 here; the design library's tab reports -1 until
         * it is added.
         */
        private int position;

        public Tab setCustomView(View view) {
            customView = view;
            return this;
        }

        public View getCustomView() {
            return customView;
        }

        public int getPosition() {
            return position;
        }

        public void select() {
            selectTab(this);
        }

        public boolean isSelected() {
            return selected == this;
        }
    }

    public Tab newTab() {
        return new Tab();
    }

    public void addTab(final Tab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        // A tab without a custom view gets a blank view here; the design library shows the tab's
        // text and icon.
        View view = tab.customView != null ? tab.customView : new View(getContext());
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tab.select();
            }
        });
        if (selected == null) {
            selectTab(tab);
        }
    }

    public void removeAllTabs() {
        tabs.clear();
        removeAllViews();
        selected = null;
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    public int getTabCount() {
        return tabs.size();
    }

    public int getSelectedTabPosition() {
        return selected == null ? -1 : selected.position;
    }

    void selectTab(Tab tab) {
        Tab previous = selected;
        if (previous == tab) {
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                l.onTabReselected(tab);
            }
            return;
        }
        selected = tab;
        // Each listener hears both calls before the next listener does; the design library tells
        // all listeners of the unselected tab first.
        for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
            if (previous != null) {
                l.onTabUnselected(previous);
            }
            l.onTabSelected(tab);
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    public void setSelectedTabIndicatorHeight(int height) {
        // The selected tab is shown by its own custom view; no indicator is drawn.
    }

    public void setSelectedTabIndicatorColor(int color) {
        // No indicator is drawn.
    }

    public void setTabMode(int mode) {
        // Tabs always share the width equally (fixed mode).
    }
}

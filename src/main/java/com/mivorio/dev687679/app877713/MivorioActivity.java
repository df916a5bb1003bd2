package com.mivorio.dev687679.app877713;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of every screen: applies the detail theme overrides, sets the screen's layout, makes its
 * Toolbar the action bar and leads the up arrow to the parent screen.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Tells whether a screen's parent can be reached: only in the "material" style, and only when
     * a class named in getParentClassNamesArray() exists and is not the screen itself.
     */
    public static class ParentChecker {
        public boolean isReachable(MivorioActivity activity, String style) {
            return "material".equals(style) && activity.getParentClass() != null;
        }
    }

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();

    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    public void onDelayedAdLoad() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(int titleResId) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(titleResId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Class<?> parent = getParentClass();
            if (parent != null) {
                startActivity(new Intent(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The first class named in getParentClassNamesArray() that exists and is not this screen.
     */
    Class<?> getParentClass() {
        for (String name : getParentClassNamesArray()) {
            try {
                Class<?> parent = Class.forName(name);
                if (parent != getClass()) {
                    return parent;
                }
            } catch (ClassNotFoundException e) {
                // Not in this app; try the next name.
            }
        }
        return null;
    }
}

package com.ixlerel.dev300203.app853960;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: applies the detail theme overlay, sets the screen's layout, makes its
 * Toolbar the action bar and navigates Up to the screen's parent.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract void setContentView();

    /**
     * The theme overlay for detail screens, or 0 for none.
     */
    protected int getDetailOverridesResId() {
        return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int overridesResId = getDetailOverridesResId();
        if (overridesResId != 0) {
            getTheme().applyStyle(overridesResId, true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            setSupportActionBar(findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(int resId) {
        getSupportActionBar().setTitle(resId);
    }

    /**
     * Called when ads are to be loaded after the screen has started; screens that show ads
     * override it.
     */
    public void onDelayedAdLoad() {
    }

    @Override
    public boolean onSupportNavigateUp() {
        Intent intent = new Intent();
        intent.setClassName(this, getParentClassNamesArray()[0]);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        return true;
    }

    public static class ThemeChecker {
        /**
         * Tells whether the app's theme, named by the app_theme string, is the given one.
         */
        public boolean isTheme(Context context, String themeName) {
            return themeName.equals(context.getString(R.string.app_theme));
        }
    }
}

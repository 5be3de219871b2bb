/*
 * Hosts a single OrderListFragment inside a FrameLayout built in code, and forwards key presses
 * and activity results to it. The fragment instance is kept across recreation through the
 * FragmentManager's saved-state bundle. It is attached in onResume only when it is not already
 * added.
 */
package com.priratra.emeibiz.core.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.base.BaseFragmentActivity;

/**
 * 订单列表页面，内容由 OrderListFragment 提供
 */
public class OrderListActivity extends BaseFragmentActivity {

    private FrameLayout container;
    private FragmentManager fragmentManager;
    private OrderListFragment orderListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Translucent status bar
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // replace() in onResume targets this id; without it the transaction has no container to
        // put the fragment in.
        container = new FrameLayout(this);
        container.setId(R.id.fl_content);
        setContentView(container);

        fragmentManager = getSupportFragmentManager();

        if (savedInstanceState != null) {
            // Recovers the instance stored under the same key in onSaveInstanceState, so a
            // recreated activity reuses it instead of creating a second copy.
            orderListFragment = (OrderListFragment) getSupportFragmentManager().getFragment(savedInstanceState, "mOrderListFragment");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ensureFragment();

        // The guard keeps repeated resumes from replacing the fragment again.
        // commitAllowingStateLoss lets the commit go through even after state has been saved.
        if (!orderListFragment.isAdded()) {
            fragmentManager.beginTransaction()
                    .replace(R.id.fl_content, orderListFragment)
                    .commitAllowingStateLoss();
        }
    }

    private void ensureFragment() {
        if (orderListFragment == null) {
            orderListFragment = new OrderListFragment();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment gets the first chance at the key. Only when it returns false does the
        // default activity handling run.
        return orderListFragment.onKeyEvent(keyCode, event)
                || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (orderListFragment != null) {
            getSupportFragmentManager().putFragment(outState, "mOrderListFragment", orderListFragment);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        orderListFragment.onActivityResult(requestCode, resultCode, data);
    }
}

/*
 * Supplies a fixed two-page pager: page 0 is a passcode layout and page 1 an unlock layout, each
 * created against the container and shown as soon as it is made. destroyItem casts the page object
 * by the same position to detach the matching layout, so the position-to-type mapping in both
 * methods must stay in step.
 */
package com.bridero.lockscreen.pokeball.a;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bridero.lockscreen.pokeball.view.MyPasscodeLayout;
import com.bridero.lockscreen.pokeball.view.MyUnlockLayout;

public class LayoutPagerAdapter extends PagerAdapter {
    private Context context;

    public LayoutPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Only positions 0 and 1 map to a layout in instantiateItem.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // The default returns POSITION_UNCHANGED, so notifyDataSetChanged does not rebuild
        // existing pages.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RelativeLayout layout = null;
        if (position == 0) {
            layout = MyPasscodeLayout.create(context, container);
            ((MyPasscodeLayout) layout).show();
        }
        if (position == 1) {
            layout = MyUnlockLayout.create(context, container);
            ((MyUnlockLayout) layout).show();
        }
        // The position is stored as the view's tag so the page can later be found by its index.
        layout.setTag(position);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (position == 0) {
            ((MyPasscodeLayout) object).detach();
        } else if (position == 1) {
            ((MyUnlockLayout) object).detach();
        }
    }
}

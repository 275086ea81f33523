package com.welrovan.theme.store;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.welrovan.kingking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeStoreActivityTest {

    @Test
    public void opensWithBuiltInThemes() {
        ThemeStoreActivity activity = Robolectric.buildActivity(ThemeStoreActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.grid_view);
        assertEquals(6, grid.getAdapter().getCount());
    }
}

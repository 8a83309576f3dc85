/*
 * Pins the app_name resource id and the midlet string to the MainLet class name. The decimal
 * 2131034112 equals 0x7f050000, so looking the name up by that number must return the same text.
 */
package com.nordanex;

import static org.junit.Assert.assertEquals;

import com.nortator.ttkxct.xc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void midletAndAppNameKeepTheirIds() {
        assertEquals(0x7f050000, R.string.app_name);
        assertEquals("cat.platform.j2me.MainLet", RuntimeEnvironment.getApplication().getString(R.string.midlet));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name),
                RuntimeEnvironment.getApplication().getString(2131034112));
    }
}

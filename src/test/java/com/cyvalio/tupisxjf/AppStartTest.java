/*
 * Starts the Robolectric application and checks that App holds the running application as its
 * instance, and that ChannelIdConfig resolves the channel id from resources.
 */
package com.cyvalio.tupisxjf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.robolectric.RuntimeEnvironment;

import com.cyvalio.tupisxjf.entity.ChannelIdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsAndReadsItsChannelFromResources() {
        assertSame(RuntimeEnvironment.getApplication(), App.getInstance());
        // channel "huawei" in res/values/strings.xml maps to id 8
        assertEquals(Integer.valueOf(8), ChannelIdConfig.getValue());
    }
}

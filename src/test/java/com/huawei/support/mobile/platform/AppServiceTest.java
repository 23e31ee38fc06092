/*
 * Checks that starting the app queues AppService, and that its onStartCommand returns START_STICKY
 * for that intent and 0 when the system restarts it without one.
 */
package com.huawei.support.mobile.platform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import com.huawei.support.mobile.service.AppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The app starts AppService, which schedules its task and stays started. */
@RunWith(RobolectricTestRunner.class)
public class AppServiceTest {

    @Test
    public void appStartsTheService() {
        // The service was started while the app came up, so the test only reads the queued intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AppService.class.getName(), started.getComponent().getClassName());
        ServiceController<AppService> service = Robolectric.buildService(AppService.class, started).create();
        assertEquals(Service.START_STICKY, service.get().onStartCommand(started, 0, 1));
        // restarted by the system without an intent
        assertEquals(0, service.get().onStartCommand(null, 0, 2));
        // Destroying the service ends its lifecycle before the next test.
        service.destroy();
    }
}

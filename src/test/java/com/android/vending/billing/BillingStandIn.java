/*
 * Test and run helper: makes the billing stand-in answer the store's bind intent
 * (com.android.vending.billing.InAppBillingService.BIND, package com.android.vending), as the store
 * app does on a device.
 */
package com.android.vending.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import org.robolectric.Robolectric;

public final class BillingStandIn {

	private BillingStandIn() {
	}

	/** Registers the unpaid stand-in. */
	public static BillingStandInService register(Application app) {
		return register(app, BillingStandInService.class);
	}

	/** Registers a stand-in of the given type (a test may give a paying one). */
	public static <T extends BillingStandInService> T register(Application app, Class<T> type) {
		T service = Robolectric.buildService(type).create().get();
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = "com.android.vending";
		info.serviceInfo.name = type.getName();
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName("com.android.vending", type.getName()), service.onBind(intent));
		return service;
	}
}

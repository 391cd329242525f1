/*
 * Extends the push SDK's PushService without overriding or adding anything.
 */
package com.syrelia.rednews.service;

import com.igexin.sdk.PushService;

public class MyPushService extends PushService {
}

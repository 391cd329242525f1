/*
 * Checks that the page URLs SignedUrlUtils builds carry a "sign" query field equal to
 * ApiClient.buildSignature over all their other fields, together with the fixed account and os
 * fields. paramsOf turns a URL's query into a map, and assertSigned removes the sign from that map
 * and recomputes it, so each test builds a URL and passes it to assertSigned. pageUrlsAreSigned
 * logs in by setting the static MyApplication.openId, and logOut clears it after every test so
 * that the next one starts logged out. Other tests cover the digest itself, re-signing an existing
 * URL and the one-shot pushed task URL.
 */
package com.syrelia.rednews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.syrelia.rednews.application.MyApplication;
import com.syrelia.rednews.utils.ApiClient;
import com.syrelia.rednews.utils.AppConstants;
import com.syrelia.rednews.utils.SignedUrlUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/** Signed page URLs: every query field but the sign is covered by ApiClient.buildSignature. */
@RunWith(RobolectricTestRunner.class)
public class SignedUrlTest {

    @After
    public void logOut() {
        // openId is static and outlives a test, so without this reset the "o-1" set in
        // pageUrlsAreSigned would add openid to URLs built by later tests.
        MyApplication.openId = "";
    }

    /**
     * Uri decodes each value; a name given twice keeps its first value, because getQueryParameter
     * returns the first occurrence.
     */
    private static Map<String, String> paramsOf(String url) {
        Uri uri = Uri.parse(url);
        Map<String, String> params = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    private static void assertSigned(String url) {
        Map<String, String> params = paramsOf(url);
        // The sign covers every field except itself, so it must leave the map before recomputing;
        // a URL with no sign gives null here and fails the next assertion, which reports the whole
        // URL.
        String sign = params.remove("sign");
        assertEquals(url, ApiClient.buildSignature(params), sign);
        assertEquals("gh_newtask", params.get("account"));
        assertEquals("AOS", params.get("os"));
    }

    @Test
    public void signatureIsTheMd5OfTheSortedPairs() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        // The keys were put in the order b, a, yet the digested text is "a=1&b=2", so the expected
        // value fixes key-sorted order and '&' joining.
        byte[] md5 = MessageDigest.getInstance("MD5").digest("a=1&b=2".getBytes("UTF-8"));
        // BigInteger(1, …) reads the digest as a positive number, and %032x pads it back to 32
        // lowercase hex digits, keeping any leading zero bytes.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), ApiClient.buildSignature(params));
    }

    @Test
    public void pageUrlsAreSigned() {
        String invite = SignedUrlUtils.buildInviteActivityUrl();
        assertTrue(invite, invite.startsWith(AppConstants.inviteBaseUrl + "mission/inviteActivityNew?"));
        // Logged out here, since logOut left openId empty, so the invite URL must contain no
        // openid field at all.
        assertFalse(invite.contains("openid"));
        assertSigned(invite);

        // Once logged in, URLs built afterwards carry the openid, and the sign must cover it as
        // well.
        MyApplication.openId = "o-1";
        String article = SignedUrlUtils.buildArticleInfoUrl("42");
        assertEquals("42", paramsOf(article).get("articleid"));
        assertEquals("o-1", paramsOf(article).get("openid"));
        assertSigned(article);
        assertSigned(SignedUrlUtils.buildTaskUrl());
        assertSigned(SignedUrlUtils.buildSignedUrl("member/levelInfo"));
        // The "activity/" path is built on activityBaseUrl rather than on the base used by
        // "member/levelInfo".
        assertTrue(SignedUrlUtils.buildSignedUrl("activity/incomeRecord").startsWith(AppConstants.activityBaseUrl));
        assertSigned(SignedUrlUtils.buildUrl(AppConstants.xsUrl, "activity/addTel"));
    }

    @Test
    public void reSigningKeepsTheQueryAndReplacesTheSign() {
        // The URL already holds a sign; the old value must be dropped before re-signing, or it
        // would enter the new digest.
        String url = SignedUrlUtils.signUrl("http://h/p?taskid=7&sign=old");
        assertTrue(url, url.startsWith("http://h/p?"));
        // The new sign is appended as the last field, after the kept query.
        assertTrue(url, url.endsWith("&sign=" + paramsOf(url).get("sign")));
        assertEquals("7", paramsOf(url).get("taskid"));
        assertFalse(url.contains("sign=old"));
        assertSigned(url);
    }

    @Test
    public void pushedTaskUrlIsUsedOnce() {
        // The first call hands back the pushed URL as given, unsigned; the second finds it
        // consumed and falls back to the signed activity/task page.
        SignedUrlUtils.pendingPushUrl = "http://h/task?x=1";
        assertEquals("http://h/task?x=1", SignedUrlUtils.buildPushTaskUrl());
        String next = SignedUrlUtils.buildPushTaskUrl();
        assertTrue(next, next.startsWith(AppConstants.activityBaseUrl + "activity/task?"));
        assertSigned(next);
    }
}

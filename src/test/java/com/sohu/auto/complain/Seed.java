/*
 * Files complaints and fetches pages over plain HttpURLConnection, outside the app, so a test can
 * put data on the server before the app reads it.
 */
package com.sohu.auto.complain;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Talks to the stand-in server the way a second client would (through the JVM's proxy setting). */
public final class Seed {

    private Seed() {
    }

    /** Files a complaint through the submission endpoint; returns the server's answer. */
    public static String complaint(String brandId, String modelId, String minorProId, String title) throws Exception {
        // Only the text fields go through enc; the IDs are joined raw, so they must already be
        // form-safe.
        String form = "type=0&complaint.brandId=" + brandId + "&complaint.modelId=" + modelId
                + "&complaint.buyTime=2013-01-01&complaint.buySite=" + enc("无") + "&complaint.modelNo=" + enc("皖A12345")
                + "&complaint.title=" + enc(title) + "&complaint.detail=" + enc(title) + "&complaint.createName="
                + enc("周先生") + "&complaint.sex=1&complaint.mobileTelephone=13300000000"
                + "&complaint.provinceId=110000&complaint.cityId=110000&minorProId=" + minorProId;
        HttpURLConnection c = (HttpURLConnection) new URL("http://complaints.example/mobile/recieveComplaintServer.ac")
                .openConnection();
        // setDoOutput makes HttpURLConnection send a POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(UTF_8));
        }
        // getInputStream throws IOException for an error status, so a rejected request fails the
        // caller instead of returning the error page.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }

    /** The page at the given URL, as text. */
    public static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }

    private static String enc(String s) throws Exception {
        // Form encoding turns spaces into + and non-ASCII text into UTF-8 percent escapes.
        return URLEncoder.encode(s, "UTF-8");
    }
}

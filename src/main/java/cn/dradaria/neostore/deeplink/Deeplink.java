package cn.dradaria.neostore.deeplink;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.dradaria.neostore.ui.account.InitActivity;

import core.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 查表获得Deeplink的路由和参数信息
 */

public final class Deeplink {

    private static final String TAG = "b";

    private String scheme;


    private String host;

    private String feature;

    /**
     * Parameter names in path order; null means the rule takes no parameters.
     */
    private String[] parameterNames;

    /**
     * Path segments after the feature; null for route rules built with the four-argument
     * constructor.
     */
    private String[] parameterValues;


    /**
     * Used for route rules, which carry names but no values.
     */
    public Deeplink(String scheme, String host, String feature, String[] names) {
        this(scheme, host, feature, names, null);
    }

    public Deeplink(String scheme, String host, String feature, String[] names, String[] values) {
        this.scheme = scheme;
        this.host = host;
        this.feature = feature;
        this.parameterNames = names;
        this.parameterValues = values;
    }

    /**
     * Null on either side counts as unequal; equals handles the both-null case before calling
     * this. Order matters: {"a","b"} and {"b","a"} differ.
     */
    private static boolean arraysEqual(String[] first, String[] second) {
        if (first == null || second == null) {
            return false;
        }
        if  (first.length != second.length) {
            return false;
        }
        for (int i = 0; i < first.length; i++) {
            if (!first[i].equals(second[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the first rule whose scheme, host and feature match exactly, ignoring parameter
     * names; null for any empty argument or when nothing matches. If two rules shared all three,
     * HashMap iteration order would decide which one is returned.
     */
    public static Deeplink find(String scheme, String host, String feature) {
        Logger.debug(TAG, "findByFeature:" + scheme + "," + host + "," + feature);
        if (routes == null || TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host) || TextUtils.isEmpty(feature)) {
            return null;
        }

        Set<Deeplink> links = routes.keySet();
        for (Deeplink match : links) {
            if (scheme.equals(match.getScheme())) {
                if (host.equals(match.getHost())) {
                    if (feature.equals(match.getFeature())) {
                        return match;
                    }
                }
            }
        }
        return null;
    }

    public static Deeplink parse(String url) throws Exception {
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("url == null");
        }

        int schemeIndex = url.indexOf("://");
        int lastIndex = url.lastIndexOf("://");

        if (schemeIndex == -1 || schemeIndex != lastIndex) {
            throw new IllegalArgumentException("url contains more than one scheme delimiter : " + url);
        }

        //reject '?' in ndl url
        if (url.contains("?")) {
            throw new IllegalArgumentException("wrong format with '?' : " + url);
        }

        String scheme = url.substring(0, schemeIndex);
        String schemeRemoved = url.substring(schemeIndex + 3, url.length());

        // split drops trailing empty strings, so a trailing slash adds no empty value:
        // ".../login/" yields only two parts and fails the parameter check.
        String[] parts = schemeRemoved.split("/");
        if (parts.length < 2) {
            throw new IllegalArgumentException("wrong format : no '/' found : " + url);
        }
        String host = parts[0];
        String feature = parts[1];
        Deeplink match = find(scheme, host, feature);
        if (match == null) {
            throw new RuntimeException("undefined feature : " + feature);
        }

        String[] names = match.parameterNames;
        // Segments beyond the rule's names are kept in values, but toBundle drops them.
        if (names != null && parts.length - 2 < names.length) {
            throw new IllegalArgumentException("wrong format : missing parameters : " + url);
        }

        //values are the path parts after host and feature
        String[] values = new String[parts.length - 2];
        System.arraycopy(parts, 2, values, 0, parts.length - 2);
        return new Deeplink(scheme, host, feature, names, values);
    }

    /**
     * Linear scan with equals rather than a map lookup; returns null when no rule matches. A link
     * from parse carries its rule's own names array, so it matches that rule.
     */
    public DeeplinkHandler getHandler() throws NoSuchMethodException {
        Set<Deeplink> links = routes.keySet();

        for (Deeplink match : links) {
            if (this.equals(match)) {
                return routes.get(match);
            }
        }
        return null;
    }

    public String getFeature() {
        return feature;
    }

    public String getHost() {
        return host;
    }

    /**
     * Compares scheme, host, feature and parameter names, never values, so a parsed link equals
     * the rule it came from. Each call logs both objects at error level.
     */
    @Override
    public boolean equals(Object o) {
        Log.e(TAG, this + " vs " + o);
        if (o == null || !(o instanceof Deeplink)) {
            return false;
        }

        Deeplink other = (Deeplink) o;

        if (!this.getScheme().equals(other.getScheme())) {
            return false;
        }

        if (!this.getHost().equals(other.getHost())) {
            return false;
        }

        if (!this.getFeature().equals(other.getFeature())) {
            return false;
        }

        if (this.parameterNames == null && other.parameterNames == null) { //都没有参数当然也相同
            return true;
        }

        if (!arraysEqual(this.parameterNames, other.parameterNames)) {
            return false;
        }

        return true;
    }

    //路由表：deeplink规则到跳转目标
    private static final Map<Deeplink, DeeplinkHandler> routes = new HashMap<>();

    static {

        routes.put(new Deeplink("ndl", "cn.dradaria.minigame", "login", new String[]{"redirect"}),
                new DeeplinkTarget(DeeplinkTarget.TargetType.CLASS, InitActivity.class));
    }

    /**
     * Pairs names and values by position up to the shorter array; with either array null the
     * bundle is empty. Example: names {"redirect"} and values {"a","b"} give redirect=a only.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (parameterNames == null || parameterValues == null) {
            return bundle;
        }
        int count = Math.min(parameterNames.length, parameterValues.length);
        for (int i = 0; i < count; i++) {
            bundle.putString(parameterNames[i], parameterValues[i]);
        }
        return bundle;
    }

    public String getScheme() {
        return scheme;
    }

    /**
     * Format seen in the parse and equals log lines.
     */
    @Override
    public String toString() {
        return "NeoDeeplink{" +
                "schema='" + getScheme() + '\'' +
                ", host='" + getHost() + '\'' +
                ", feature='" + getFeature() + '\'' +
                ", names=" + Arrays.toString(parameterNames) +
                ", values=" + Arrays.toString(parameterValues) +
                '}';
    }
}

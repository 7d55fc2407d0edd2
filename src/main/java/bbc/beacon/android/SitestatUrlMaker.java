/*
 * Page view and action URLs share startUrl, which puts the current site into the path, followed by
 * name, area and version. The site is the one piece of mutable state. setIStatsSite changes it,
 * and each build reads it, so a new site applies only to URLs made after the call. Every builder
 * returns the text only after checked has parsed it as a URI.
 */
package bbc.beacon.android;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

/**
 * Builds the page view and action URLs: {statsUrl}/{site}/s?name=...
 */
final class SitestatUrlMaker {
	/**
	 * The site that live stats go to until setIStatsSite names another.
	 */
	static final String LIVE_SITE = "bbc";

	private final String statsUrl;
	private final String areaName;
	private final String version;
	/**
	 * The site starts as the live site and stays so unless setIStatsSite is called.
	 */
	private String site = LIVE_SITE;

	SitestatUrlMaker(final String statsUrl, final String areaName, final String version) {
		this.statsUrl = statsUrl;
		this.areaName = areaName;
		this.version = version;
	}

	void setIStatsSite(final String site) {
		this.site = site;
	}

	String makePageViewUrl(final String pageName) throws URISyntaxException {
		return makePageViewUrlWithCustomParameters(pageName, null);
	}

	String makePageViewUrlWithCustomParameters(final String pageName,
			final Map<String, String> customParameters) throws URISyntaxException {
		final StringBuilder url = startUrl(pageName);
		StatsUrlMakerUtil.appendParameters(url, customParameters);
		return checked(url);
	}

	String makeActionUrl(final String category, final String action, final String label)
			throws URISyntaxException {
		return makeActionUrlWithCustomParameters(category, action, label, null);
	}

	String makeActionUrlWithCustomParameters(final String category, final String action,
			final String label, final Map<String, String> customParameters) throws URISyntaxException {
		// An action URL uses the category as its name parameter. The action and label follow as
		// action_type and action_name, and either is left out when null.
		final StringBuilder url = startUrl(category);
		StatsUrlMakerUtil.appendParameter(url, "action_type", action);
		StatsUrlMakerUtil.appendParameter(url, "action_name", label);
		StatsUrlMakerUtil.appendParameters(url, customParameters);
		return checked(url);
	}

	private StringBuilder startUrl(final String name) {
		final StringBuilder url = new StringBuilder(statsUrl).append('/').append(site).append("/s");
		StatsUrlMakerUtil.appendParameter(url, "name", name);
		StatsUrlMakerUtil.appendParameter(url, "area", areaName);
		StatsUrlMakerUtil.appendParameter(url, "version", version);
		return url;
	}

	/**
	 * The site and stats URL go in as given, so one that cannot form a URI throws here.
	 */
	private static String checked(final StringBuilder url) throws URISyntaxException {
		// Parsing does not change the text: URI.toString returns the string it was built from.
		return new URI(url.toString()).toString();
	}
}

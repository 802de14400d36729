/*
 * Read-only bean that Gson fills field by field. Each getter returns the raw string from the JSON,
 * null for a missing key, with no parsing of colours or lists.
 */
package com.bralevo.installer.app.json;

/**
 * The licensee's values in config.json: what the installer shows and what it hands on.
 */
public class Data {
    private String licenseeName;
    private String welcomeScreenText;
    /**
     * Colours stay strings here, so whoever uses them must parse them; the tests compare screen
     * colours against Color.parseColor of a "#RRGGBB" value such as "#00695C".
     */
    private String installerBGColor;
    private String installerTextColor;
    private String installerIcon;
    /**
     * Spelled as it stands, because it must match the JSON key. The tests see its value forwarded
     * as an intent extra and written to installer_data.json.
     */
    private String crefferer;
    /**
     * A single comma-separated string, not a list. The tests expect it handed on unchanged, e.g.
     * "localhost:8766,localhost:8767".
     */
    private String domainList;
    private String defaultSupportURL;
    private String hsWidgetName;
    private String hsWidgetIcon;
    private String lobbyBGColor;
    private String lobbytextColor;
    private String lobbyLogoURL;

    public String getLicenseeName() {
        return licenseeName;
    }

    public String getWelcomeScreenText() {
        return welcomeScreenText;
    }

    public String getInstallerBGColor() {
        return installerBGColor;
    }

    public String getInstallerTextColor() {
        return installerTextColor;
    }

    public String getInstallerIcon() {
        return installerIcon;
    }

    public String getCrefferer() {
        return crefferer;
    }

    public String getDomainList() {
        return domainList;
    }

    public String getDefaultSupportURL() {
        return defaultSupportURL;
    }

    public String getHsWidgetName() {
        return hsWidgetName;
    }

    public String getHsWidgetIcon() {
        return hsWidgetIcon;
    }

    public String getLobbyBGColor() {
        return lobbyBGColor;
    }

    public String getLobbytextColor() {
        return lobbytextColor;
    }

    public String getLobbyLogoURL() {
        return lobbyLogoURL;
    }
}

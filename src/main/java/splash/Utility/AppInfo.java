/*
 * Holds the five text fields of one promoted app; all are final and set only through the
 * constructor, so an instance never changes after it is built. AppStore writes and reads them
 * under the keys name, link, account, logo and banner.
 */
package splash.Utility;

/**
 * One promoted app as the apps server lists it.
 */
public class AppInfo {
    private final String name;
    private final String link;
    private final String account;
    private final String logo;
    private final String banner;

    public AppInfo(String name, String link, String account, String logo, String banner) {
        this.name = name;
        this.link = link;
        this.account = account;
        this.logo = logo;
        this.banner = banner;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public String getAccount() {
        return account;
    }

    public String getLogo() {
        return logo;
    }

    public String getBanner() {
        return banner;
    }
}

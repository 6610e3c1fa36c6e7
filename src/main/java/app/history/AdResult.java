package app.history;

/**
 * One bundled blog promo entry read from the raw JSON: its unique code, the link it opens, the
 * text shown in the promo dialog, and the country of the file it came from.
 */
public class AdResult {
    private final String code;
    private final String link;
    private final String desc;
    private final String countryCode;

    public AdResult(String code, String link, String desc, String countryCode) {
        this.code = code;
        this.link = link;
        this.desc = desc;
        this.countryCode = countryCode;
    }

    public String getCode() {
        return code;
    }

    public String getLink() {
        return link;
    }

    public String getDesc() {
        return desc;
    }
}

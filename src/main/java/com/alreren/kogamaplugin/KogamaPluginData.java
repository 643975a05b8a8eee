/*
 * Holds fixed per-build settings for the plugin, keyed by Android package name. A static
 * initializer fills seven HashMaps once, when the class loads. Each map is keyed by the same five
 * package names. The static getters only read them, so a lookup for any other name returns null.
 * Public string constants hold the keys, command words, cookie names and URL path pieces the code
 * shares. getRefreshHtml builds an offline page whose link points back at the region URL.
 */
package com.alreren.kogamaplugin;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class KogamaPluginData {
    private static final String TAG = "KogamaPlugin.KogamaPluginData";
    public static final String launchPackageKey = "kogamaPackage";
    public static final String purchasePackageKey = "kogamaPurchasePackage";
    public static final String testPackageKey = "kogamaTestPackage";

    /**
     * Command words. testHelpText spells out forceupdate and info literally rather than building
     * from these constants, so a renamed command must also be changed there by hand.
     */
    public static final String testHelpKey = "help";
    public static final String testForceUpdateKey = "forceupdate";
    public static final String testInfoKey = "info";
    public static final String testHelpText = "Commands:[forceupdate], [info]";

    public static final String returnUrlKey = "returnUrl";

    public static final String overrideUrlKey = "overrideUrl";

    public static final String isFromWebViewKey = "isFromWebView";
    public static final String returningFromUnityKey = "returningFromUnity";

    /**
     * Holds the same text as cookieKeyConsentAdConsent below, so the two compare equal as strings
     * even though they are declared separately.
     */
    public static final String adConsentKey = "ad_consent";

    public static final int hideNavigationFlags = 5895;
    public static final String userAgentKogamaAndroid = "Kogama Android";

    public static final String cookieKeyConsentAdConsent = "ad_consent";
    public static final String cookieKeyConsentIsEuropean = "is_european";
    public static final String cookieKeyConsentIsAmerican = "is_american";
    public static final String cookieKeyConsentIsChild = "is_child";

    public static final String profilePath = "profile/";
    public static final String purchasePath = "purchase/";

    /**
     * Every map is private and keyed by the same five package names. Nothing after the static
     * block writes to them, so the getters below see the same contents for the life of the class.
     */
    private static Map<String, String> bundleIdentifierVersionUrlsMap;
    private static Map<String, String> bundleIdentifierVersionForceUpdateUrlsMap;
    private static Map<String, Boolean> bundleIdentifierDebugEnvMap;
    private static Map<String, String> bundleIdentifierBannerAdUnit;
    private static Map<String, String> bundleIdentifierPublicKeysMap;
    private static Map<String, String> bundleIdentifierPurchaseUrls;
    private static Map<String, String> bundleIdentifierUserStatusUrlsMap;

    static {

        // Key text per build, returned unchanged by getPublicKey; nothing in this class parses or
        // checks it.
        bundleIdentifierPublicKeysMap = new HashMap<String, String>();

        //DEV
        bundleIdentifierPublicKeysMap.put("com.alreren.devkogama",
                "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAqvNCDeBksuo7EGZEoCO5orkMjVss8eUvqFdq6xCTcMDAUXcFLWQzmSdeaCG/m0d3eCSKBFTAE7GOWV39MYqYJ1ZsdU45cWk11gf62P6rlTJQQmtb20b87l+ZdzN6RRnUPVVBhZ8tcTJIb+aa4YH4+5xKnqNOSDgDdkKM6kPgtUOd/OlGA05goQI7b+BKshAR9gwChjSslqIaphGSaGCmnxSohYfs/6WhDsWo3zRRADWtsXK711jRzQaNXQYzPcT0uP2Ge3eZj4oxYfKUbTqE8/54jAOq9OPPkgKLzc6OxVz1JziyaJGvIPI4noaWIDU8VO2J2oeyil/+G0OQ8O6FcwIDAQAB");

        //TEST
        bundleIdentifierPublicKeysMap.put("com.alreren.testkogama",
                "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAq+n96bEwb73ZUYsD2we0zUK2ttLA1vGrcswXYG/OxCOep9C0bIidbDQ/Ne1YIB2wR+m8e39/aycrAUnEcTqTvM8WdCSJ/jTT/ZUz7B/VbkLYiy4LAMCSVMJxE1yN+PeB+UU0DTGXxqLP9ESvJjuMe/liX6g053YyaH7kDd3bxT4oh3pSiVB+QApvbJ0bHWrp/w6A2aCusq2UkPIyDFqnumkn/6dpXUZ5y4abexGlbcB9rnTJgHdIpsNYAHNmXpIGZdhLz6P9LoTVKwP3WdK+4hbC6Q2hpe6rOtkNqU29ID9IUf7K0uP4gqj1Ns0okHAdu+vx6+XbqT2fPBn+wbbXqwIDAQAB");

        //FRIENDS
        bundleIdentifierPublicKeysMap.put("com.alreren.friendskogama",
                "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAq6CE3TKtudtpXQ9wFJelz/Mo3dIEHF/UhUIZoms0TalEPTCk/tVXKZ92lFb9AmCOw5mBRpkEXySlZhek9Ng8LUw9P62jQHsL8KnPUut4KwPXXxcmTe0jGUMcOIuR2hZQIOa1BVqoN+nDoAD3xD3UNejARe7GrewbDzuILpaRxCZRVMF4504hYSRNQfQSZkQhjkuo5G93p9lI7rjQo1yWb+kpHtVge83lJt0fX7UzfrYA3LunMaXXY3r8LNoqs3Aje2AqbO9fFiB9Rd0QyfWax5oK0ZOZMvMRjhbyp3An6CklHJNORjmy7jpKdFdYcspoag3vDvM89F0AhMqZRWUkfQIDAQAB");

        //BRAZIL
        bundleIdentifierPublicKeysMap.put("com.alreren.brkogama",
                "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAodUZSWbaLouYrhk+3KTNT/0/gB4WRBcHOZtekostgCdgV8S5j48gn2FJn93idXJ73Jybs+6Ol+dWVc7KsFujK27iZgacgIx2lhbWcLrnJffsMQTowayF6HdBEahhanDlO7Rr5FbwHyPNinjtlNci3EQEqVRO/84HhI6t22YhUAhNRIGiYj9Tu98c87Oehn5JUWzgO+5D2FfXFJ2fS/EYqzWcraC2/Viqc5YlMCnqpM6HNzGCJX/GHcE6nR5veGWafmvshd65SUCBHJUHHzt9xuke7+kDuB/h30vFjdLwc+PoO0tXP853M/OjNblZipQ2/7Gqr4ZJxpqcFPx6ohBleQIDAQAB");

        //PROD
        bundleIdentifierPublicKeysMap.put("com.alreren.kogama",
                "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsAsJ3jO0382EMkttR3OUxgmyXJP/ppM7Ulv/YdBF72GO7zA4mabVeUVclSvNdRjWgMIcQvvjiSa0ep7nyt0vkWbLKS3zhB7wB+23lWVms1cp7VPmdBvfBTshnNfW/AG8NGN25UGr3E3U9wP9UZhD1OCb+JnVdMOt3+iuuhI3qyWJVqb6ZMThkvRySEGZCv2i3iIoxtlsm7Pen+/nJzuHyYICFrht6/xqREeDLzEzFiOknk0GZlLDvNpf/Bn440SyIRvuuujSC5bI/sJL7YSKZMJaYlgT2XlJ1wpUfOQXqSs0LtpsYTq3tvA2ZGupYuvANeUPp/2QrnXnoLwPE648SwIDAQAB");

        // Full https URLs ending in a slash, so a path segment can be appended directly.
        bundleIdentifierPurchaseUrls = new HashMap<String, String>();
        bundleIdentifierPurchaseUrls.put("com.alreren.devkogama", "https://api-devv.gameapi.example/v1/payment/android/");
        bundleIdentifierPurchaseUrls.put("com.alreren.testkogama", "https://api-testt.gameapi.example/v1/payment/android/");
        bundleIdentifierPurchaseUrls.put("com.alreren.friendskogama", "https://api-friends.gameapi.example/v1/payment/android/");
        bundleIdentifierPurchaseUrls.put("com.alreren.brkogama", "https://api-br.gameapi.example/v1/payment/android/");
        bundleIdentifierPurchaseUrls.put("com.alreren.kogama", "https://api-www.gameapi.example/v1/payment/android/");

        // Unlike the purchase URLs, these values carry only host and path with no scheme, so
        // whatever uses them has to supply one.
        bundleIdentifierVersionForceUpdateUrlsMap = new HashMap<String, String>();
        bundleIdentifierVersionForceUpdateUrlsMap.put("com.alreren.devkogama", "api-devv.gameapi.example/v1/api/server/android/version/");
        bundleIdentifierVersionForceUpdateUrlsMap.put("com.alreren.testkogama", "api-testt.gameapi.example/v1/api/server/android/version/");
        bundleIdentifierVersionForceUpdateUrlsMap.put("com.alreren.friendskogama", "api-friends.gameapi.example/v1/api/server/android/version/");
        bundleIdentifierVersionForceUpdateUrlsMap.put("com.alreren.brkogama", "api-br.gameapi.example/v1/api/server/android/version/");
        bundleIdentifierVersionForceUpdateUrlsMap.put("com.alreren.kogama", "api-www.gameapi.example/v1/api/server/android/version/");

        bundleIdentifierBannerAdUnit = new HashMap<String, String>();
        //Test Ad Unit
        bundleIdentifierBannerAdUnit.put("com.alreren.devkogama", "ca-app-pub-3940256099942544/6300978111");
        // The test build shares the dev build's unit, so BannerAdUnit returns the same string for
        // both package names.
        bundleIdentifierBannerAdUnit.put("com.alreren.testkogama", "ca-app-pub-3940256099942544/6300978111");
        bundleIdentifierBannerAdUnit.put("com.alreren.friendskogama", "YOUR_FRIENDS_BANNER_AD_UNIT_ID");
        bundleIdentifierBannerAdUnit.put("com.alreren.brkogama", "YOUR_BR_BANNER_AD_UNIT_ID");
        bundleIdentifierBannerAdUnit.put("com.alreren.kogama", "YOUR_PROD_BANNER_AD_UNIT_ID");

        // The {0} segment is left in the stored text; getUserStatusUrl returns it unfilled.
        bundleIdentifierUserStatusUrlsMap = new HashMap<String, String>();
        bundleIdentifierUserStatusUrlsMap.put("com.alreren.devkogama", "https://lw-dev.gameportal.example/user/{0}/sub-info/");
        bundleIdentifierUserStatusUrlsMap.put("com.alreren.testkogama", "https://lw-test.gameportal.example/user/{0}/sub-info/");
        bundleIdentifierUserStatusUrlsMap.put("com.alreren.friendskogama", "https://friends.gameportal.example/user/{0}/sub-info/");
        bundleIdentifierUserStatusUrlsMap.put("com.alreren.brkogama", "https://gameportal-br.example/user/{0}/sub-info/");
        bundleIdentifierUserStatusUrlsMap.put("com.alreren.kogama", "https://gameportal.example/user/{0}/sub-info/");

        // Base site URLs ending in a slash. getRefreshHtml also reads these through getRegionUrl
        // to build its reload link.
        bundleIdentifierVersionUrlsMap = new HashMap<String, String>();
        bundleIdentifierVersionUrlsMap.put("com.alreren.devkogama", "https://lw-dev.gameportal.example/");
        bundleIdentifierVersionUrlsMap.put("com.alreren.testkogama", "https://lw-test.gameportal.example/");
        bundleIdentifierVersionUrlsMap.put("com.alreren.friendskogama", "https://friends.gameportal.example/");
        bundleIdentifierVersionUrlsMap.put("com.alreren.brkogama", "https://gameportal-br.example/");
        bundleIdentifierVersionUrlsMap.put("com.alreren.kogama", "https://gameportal.example/");

        // Only the dev and test builds map to true.
        bundleIdentifierDebugEnvMap = new HashMap<String, Boolean>();
        bundleIdentifierDebugEnvMap.put("com.alreren.devkogama", true);
        bundleIdentifierDebugEnvMap.put("com.alreren.testkogama", true);
        bundleIdentifierDebugEnvMap.put("com.alreren.friendskogama", false);
        bundleIdentifierDebugEnvMap.put("com.alreren.brkogama", false);
        bundleIdentifierDebugEnvMap.put("com.alreren.kogama", false);
    }

    /**
     * Logs the requested name before the lookup, so an unmapped name still leaves a log line even
     * though the result is null.
     */
    public static String getRegionUrl(String packageName){
        Log.i(TAG,"getRegionUrl " + packageName);
        return bundleIdentifierVersionUrlsMap.get(packageName);
    }
    public static String getRegionPurchaseUrl(String packageName){
        Log.i(TAG,"getRegionPurchaseUrl " + packageName);
        return bundleIdentifierPurchaseUrls.get(packageName);
    }
    public static String getUserStatusUrl(String packageName){
        return bundleIdentifierUserStatusUrlsMap.get(packageName);
    }
    public static String getRegionForceUpdateUrl(String packageName){

        return bundleIdentifierVersionForceUpdateUrlsMap.get(packageName);
    }

    /**
     * The map holds Boolean objects, so the return unboxes the result of get. The caller must pass
     * one of the five mapped names, because a null from an unmapped name throws
     * NullPointerException on unboxing.
     */
    public static boolean isDebugEnabled(String packageName){
        return bundleIdentifierDebugEnvMap.get(packageName);
    }
    /**
     * Plain lookup. It returns null for an unmapped name and the same shared unit for the dev and
     * test builds.
     */
    public static String BannerAdUnit(String packageName){

        return bundleIdentifierBannerAdUnit.get(packageName);
    }

    public static String MarketPlaceUrl(String packageName){

        return "market://details?id=" + packageName;
    }

    /**
     * Returns the stored key text, or null for an unmapped name.
     */
    public static String getPublicKey(String packageName){

        return bundleIdentifierPublicKeysMap.get(packageName);
    }
    /**
     * Builds the whole page by string concatenation on every call; nothing is cached. The only
     * per-package part is the link, which is the region URL followed by /m/. Because Java
     * concatenation turns null into the text null, an unmapped name yields an href that starts
     * with null rather than throwing.
     */
    public static String getRefreshHtml(String packageName){
        String refreshPageHtml = "<!doctype html>" +
                "   <html lang=\"en\">" +
                "   <head>" +
                "       <meta charset=\"utf-8\">" +
                "       <title>You are offline - KoGaMa</title>" +
                "       <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, user-scalable=no\">" +
                "     <style> body {   background: #e0e0e0;   color: #000000;   font-size: 16px;   line-height: 22.8px;   font-family: Arial, sans-serif; } #wrapper {   margin: 5% auto 0 auto;   max-width: 600px; } h1, h2, h3, h4 {   color: #f8f8f8;   text-shadow: 1px 2px 0 rgba(0, 0, 0, 0.25);   margin-bottom: 30px; } a {   color: #4d90fe;   text-decoration: none; } a:hover {   color: #101010; } a:active {   color: #4d90fe; } p {   color: #f0f0f0; } .message {   padding: 10px 20px;   background: #686868;   border-radius: 2px 2px;   box-shadow: inset 0 0 0 1px rgba(0, 0, 0, 0.9), /* outer black border */  inset 0 -1px 0 rgba(0, 0, 0, 0.2), /* dark bottom border */  inset 0 2px 0 rgba(255, 255, 255, 0.25), /* heighlight top border */  inset 0 0 0 2px rgba(255, 255, 255, 0.05), /* inner light border */  0 1px 0 rgba(0, 0, 0, 0.15); } .message p {   font-weight: bold;   text-shadow: 1px 1px 0 rgba(0, 0, 0, 0.25); } .message .button {     text-align: center;     margin-bottom: 10px; } .message button {     display: block;     width: 100%;     padding: 20px 10px;     padding: 0.45em 1.4em 0.5em;     font-size: 150%;     background: #398de3;     display: inline-block;     color: #fff;     border: none rgba(0, 0, 0, 0);     border-radius: 2px;     font-weight: bold; } .sad-panda-wrapper {   max-width: 598px;   max-height: 287px; } .sad-panda-wrapper .sad-panda {   width: 100%;   height: 289px;   background-size: contain;   background-repeat: no-repeat; } </style> </head>" +
                "   <body>" +
                "      <div id=\"wrapper\"><a href=\"" + KogamaPluginData.getRegionUrl(packageName) + "/m/\">" +
                "             <div class=\"message\">" +
                "                 <h1>You are offline</h1>" +
                "                 <p>Is your device connected to the internet?</p>" +
                "                 <div class=\"button\"><button>Reload page</button></div>" +
                "             </div>" +
                "         </a>" +
                "     </div>" +
                " </body>" +
                "  </html>";
        return refreshPageHtml;
    }
}

package com.galdaria.onlineshopping.config;

import cc.miterio.bywioi.constants.Constant;

import com.galdaria.onlineshopping.model.UserInforModel;

/**
 * The shop's settings and session: the shop server's address, the key of the signed-in user and
 * the user's last known state.
 *
 * The shop's addresses are settings: the system properties "shop.base" for its interface
 * (default: the path "shopapi/" of the cloud's base address, this machine) and "shop.site" for
 * its pictures (default: the path "shop/" of the cloud's base address).
 */
public class ConfigValue {

    /** Base address of the shop's interface, ending in "/"; requests go to SHOP_API + "module/action". */
    public static final String SHOP_API = shopApi();

    /** Base address of the shop's pictures, ending in "/". */
    public static final String SHOP_SITE = withSlash(System.getProperty("shop.site", Constant.CLOUD_BASE + "shop/"));

    /** The signed-in user's key for the shop, set at sign-in; null while nobody is signed in. */
    public static String DATA_KEY;

    /** The shop user's state from the last answer. */
    public static UserInforModel.UserInfor uInfor;

    private static String shopApi() {
        // Read once when the class loads. For example, "a/shopapi" becomes "a/shopapi/index.php/".
        return withSlash(System.getProperty("shop.base", Constant.CLOUD_BASE + "shopapi/")) + "index.php/";
    }

    private static String withSlash(String base) {
        // A slash is added only when missing, so "a/" stays "a/" and never becomes "a//".
        return base.endsWith("/") ? base : base + "/";
    }
}

/*
 * Holds the string keys used to save and read values in SharedPreferences.
 */
package com.galdaria.onlineshopping.config;

/**
 * @ClassName: SPConfig
 * @Description:SharedPreferences保存键
 */
public interface SPConfig {
    String FIRST = "appfirststart";
    String FRAGMENT = "whatfragment";
    String KEY = "key";


    String GOODS_SHOW_MODEL_KEY = "GoodsShowModel";
    String SEARCH_HISTORY_KEY = "SearchHistoryKey";
}

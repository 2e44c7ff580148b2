/*
 * Answer of the category request: BaseModel's code and message, plus data.classify with the
 * categories in the order the server sent them.
 */
package com.galdaria.onlineshopping.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop server's answer with a list of categories.
 */
public class CategoryInfoModel extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Starts as an empty list, so a data object without classify still gives a list that can
         * be looped over.
         */
        private List<CategoryInfo> classify = new ArrayList<CategoryInfo>();

        public List<CategoryInfo> getClassify() {
            return classify;
        }

        public void setClassify(List<CategoryInfo> classify) {
            this.classify = classify;
        }
    }
}

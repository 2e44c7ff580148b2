package com.galdaria.onlineshopping.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop server's answer about the signed-in user: name and the number of articles in the cart.
 */
public class UserInforModel extends BaseModel {

    /**
     * Starts empty, so an answer without data gives an empty list.
     */
    private List<UserInfor> data = new ArrayList<UserInfor>();

    public List<UserInfor> getData() {
        return data;
    }

    public void setData(List<UserInfor> data) {
        this.data = data;
    }

    public static class UserInfor {
        private String user_name;
        /**
         * Starts at "0", so an answer without cart_num reads as an empty cart.
         */
        private String cart_num = "0";

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getCart_num() {
            return cart_num;
        }

        public void setCart_num(String cart_num) {
            this.cart_num = cart_num;
        }
    }
}

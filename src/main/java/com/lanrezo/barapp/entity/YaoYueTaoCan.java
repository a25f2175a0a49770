/*
 * Read-only holder that Gson fills by reflection: there are no setters. The top level gives the
 * status and a list of OrderGoods; each may carry SeedGoods with name, price and quantity as
 * Strings.
 */
package com.lanrezo.barapp.entity;

import java.util.List;

/**
 * The goods of an invitation/order, filled by Gson from the whole response. goodstype "1" is a
 * single item, anything else a set menu.
 */
public class YaoYueTaoCan {
    /**
     * A missing ret_code key leaves this at 0.
     */
    private int ret_code;
    /**
     * Null when the response has no orderGoods key.
     */
    private List<OrderGoods> orderGoods;

    public int getRet_code() {
        return ret_code;
    }

    public List<OrderGoods> getOrderGoods() {
        return orderGoods;
    }

    public static class OrderGoods {
        /**
         * Compare with equals; a missing key leaves it null, which counts as "not 1".
         */
        private String goodstype;
        private String goodsname;
        private String goodsprice;
        private String goodsinfo;
        /**
         * Null when the key is absent.
         */
        private List<SeedGoods> seedGoods;

        public String getGoodstype() {
            return goodstype;
        }

        public String getGoodsname() {
            return goodsname;
        }

        public String getGoodsprice() {
            return goodsprice;
        }

        public String getGoodsinfo() {
            return goodsinfo;
        }

        public List<SeedGoods> getSeedGoods() {
            return seedGoods;
        }

        public static class SeedGoods {
            private String goodsname;
            private String goodsprice;
            private String goodsnum;

            public String getGoodsname() {
                return goodsname;
            }

            public String getGoodsprice() {
                return goodsprice;
            }

            public String getGoodsnum() {
                return goodsnum;
            }
        }
    }
}

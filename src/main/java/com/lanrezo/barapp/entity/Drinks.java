/*
 * Read-only holder that Gson fills by reflection: there are no setters, so fields change only
 * through parsing. The top level carries the status and a list of Goods, each Goods may carry a
 * list of SeedGoods, and Seats is a separate nested holder for a seat name and price.
 */
package com.lanrezo.barapp.entity;

import java.util.List;

/**
 * A bar's drinks and set menus, filled by Gson from the whole response. Prices are decimal strings;
 * goodsinfo is an image key.
 */
public class Drinks {
    /**
     * A missing ret_code key leaves this at 0, since Gson does not touch absent fields.
     */
    private int ret_code;
    private String ret_msg;
    /**
     * Null when the response has no goods key, so callers should check before iterating.
     */
    private List<Goods> goods;

    public int getRet_code() {
        return ret_code;
    }

    public String getRet_msg() {
        return ret_msg;
    }

    public List<Goods> getGoods() {
        return goods;
    }

    public static class Goods {
        private String goodsid;
        private String goodsname;
        /**
         * Kept as text; callers parse it before any arithmetic, and a JSON number arrives here as
         * its text form.
         */
        private String goodsprice;
        private String goodsinfo;
        /**
         * Null when the key is absent, for example on an item sent without components.
         */
        private List<SeedGoods> seedGoods;

        public String getGoodsid() {
            return goodsid;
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
            private String goodsid;
            private String goodsname;
            private String goodsprice;
            /**
             * Quantity and selection flag stay Strings as sent; compare with equals, not ==.
             */
            private String goodsnum;
            private String isselect;

            public String getGoodsid() {
                return goodsid;
            }

            public String getGoodsname() {
                return goodsname;
            }

            public String getGoodsprice() {
                return goodsprice;
            }

            public String getGoodsnum() {
                return goodsnum;
            }

            public String getIsselect() {
                return isselect;
            }
        }
    }

    public static class Seats {
        private String seatname;
        private String seatsprice;

        public String getSeatname() {
            return seatname;
        }

        public String getSeatsprice() {
            return seatsprice;
        }
    }
}

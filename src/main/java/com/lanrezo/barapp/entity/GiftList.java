/*
 * Read-only holder that Gson fills by reflection: no setters exist, so values come only from
 * parsing. Each Gifts entry keeps its price, points and both photo keys as Strings exactly as
 * sent.
 */
package com.lanrezo.barapp.entity;

import java.util.List;

/**
 * The gift catalogue, filled by Gson from the whole response.
 */
public class GiftList {
    /**
     * A missing ret_code key leaves this at 0.
     */
    private int ret_code;
    /**
     * Null when the response has no gifts key.
     */
    private List<Gifts> gifts;

    public int getRet_code() {
        return ret_code;
    }

    public List<Gifts> getGifts() {
        return gifts;
    }

    public static class Gifts {
        private String giftid;
        private String giftname;
        /**
         * Text; parse before arithmetic.
         */
        private String giftprice;
        private String giftintegral;
        private String giftphoto;
        private String giftgifphoto;

        public String getGiftid() {
            return giftid;
        }

        public String getGiftname() {
            return giftname;
        }

        public String getGiftprice() {
            return giftprice;
        }

        public String getGiftintegral() {
            return giftintegral;
        }

        public String getGiftphoto() {
            return giftphoto;
        }

        public String getGiftgifphoto() {
            return giftgifphoto;
        }
    }
}

/*
 * Models a login reply. The top level carries timestamp, session_id and adultVerify, and a nested
 * UserBean holds the account. UserBean has setters only for those three values, so they can be
 * written onto the user after parsing. Its other fields have getters only.
 */
package com.game.mobile.model;

/**
 * Login reply (uris /login and /login/openid/!/type/cellphone). The presenter copies timestamp,
 * session_id and adultVerify into the user.
 */
public class LoginBean extends BaseBean {
    private String timestamp;
    private String session_id;
    private boolean adultVerify;
    /**
     * Null when the reply carries no user, so check getUser() for null before copying values into
     * it.
     */
    private UserBean user;

    public String getTimestamp() {
        return timestamp;
    }

    public String getSession_id() {
        return session_id;
    }

    /**
     * Reads false when the reply never set it, since that is the boolean default.
     */
    public boolean getAdultVerify() {
        return adultVerify;
    }

    public UserBean getUser() {
        return user;
    }

    public static class UserBean {
        private String uid;
        private String username;
        private String token;
        /**
         * session_id and timestamp exist both here and at the top level as separate fields, and
         * setting one does not change the other.
         */
        private String session_id;
        private String timestamp;
        private boolean is_bind_phone;
        private String bind_phone;  // masked
        private String id_card;     // masked, empty without real name
        private boolean openid;     // a phone account without a password of its own
        private boolean adult;
        private boolean adultVerify; // the back end asks for real-name verification

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getToken() {
            return token;
        }

        public String getSession_id() {
            return session_id;
        }

        public void setSession_id(String session_id) {
            this.session_id = session_id;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public boolean getIs_bind_phone() {
            return is_bind_phone;
        }

        public String getBind_phone() {
            return bind_phone;
        }

        public String getId_card() {
            return id_card;
        }

        public boolean getOpenid() {
            return openid;
        }

        public boolean getAdult() {
            return adult;
        }

        public boolean getAdultVerify() {
            return adultVerify;
        }

        public void setAdultVerify(boolean adultVerify) {
            this.adultVerify = adultVerify;
        }
    }
}

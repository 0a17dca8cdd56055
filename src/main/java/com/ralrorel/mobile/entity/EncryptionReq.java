/*
 * Gson request body that nests the encryption password inside an encryption object, as the field
 * comment's JSON shows. The outer field is final and set once by the constructor, while the nested
 * Password stays changeable through its setter. Keep stops code shrinking from removing or
 * renaming these classes.
 */
package com.ralrorel.mobile.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class EncryptionReq {
    /**
     * <pre>{
     *   "encryption" : {
     *     "password" : "mypassword"
     *   }
     * }</pre>
     */
    @SerializedName("encryption")
    private final Password encryption;

    public EncryptionReq(String mEncryptionPassword) {
        this.encryption = new EncryptionReq.Password(mEncryptionPassword);
    }

    @Keep public static final class Password {
        @SerializedName("password")
        private String password;

        public Password(String mEncryptionPassword) {
            this.password = mEncryptionPassword;
        }

        public final void setPassword(String password) {
            this.password = password;
        }

        public final String getPassword() {
            return this.password;
        }
    }
}

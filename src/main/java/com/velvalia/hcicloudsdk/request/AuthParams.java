/*
 * Both parts are created with the object and never replaced; their fields are public, so
 * sessionKey, which has no setter, is assigned directly.
 */
package com.velvalia.hcicloudsdk.request;

/**
 * An auth request: its headers and its body, written out by AuthRequestBuilder.
 */
public final class AuthParams {
   public final Headers headers = new Headers();
   public final AuthRequestBody body = new AuthRequestBody();

   public static final class Headers {
      public String appKey;
      public String nonceStr;
      public String sessionKey;

      public final void setAppKey(String appKey) {
         this.appKey = appKey;
      }

      public final void setNonceStr(String nonceStr) {
         this.nonceStr = nonceStr;
      }
   }
}

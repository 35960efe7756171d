/*
 * Collects auth header and body fields into an AuthParams, preset to API version V3.0 and cmdid
 * 9001, and serialises them as a JSON object with a headers section and a body section. Each
 * setter returns the builder for chaining, except setAppChannel, which returns nothing. toJson
 * stamps the current time on every call, so the timestamp marks serialisation, not construction.
 */
package com.velvalia.hcicloudsdk.request;

import org.json.JSONException;
import org.json.JSONStringer;

public final class AuthRequestBuilder {
   private AuthParams params;

   public AuthRequestBuilder() {
      this.params = new AuthParams();
      this.params.body.setApiVersion("V3.0");
      this.params.body.setCmdId(9001);
   }

   public final AuthRequestBuilder setAppKey(String appKey) {
      this.params.headers.setAppKey(appKey);
      return this;
   }

   public final AuthRequestBuilder setNonceStr(String nonceStr) {
      this.params.headers.setNonceStr(nonceStr);
      return this;
   }

   public final AuthRequestBuilder setSessionKey(String sessionKey) {
      this.params.headers.sessionKey = sessionKey;
      return this;
   }

   public final void setAppChannel(int appChannel) {
      this.params.body.channelParams.appChannel = appChannel;
   }

   public final AuthRequestBuilder setToken(String token) {
      this.params.body.setToken(token);
      return this;
   }

   public final AuthRequestBuilder setTxId(int txId) {
      this.params.body.setTxId(txId);
      return this;
   }

   public final String toJson() throws JSONException {
      this.params.body.setTimestamp(System.currentTimeMillis());
      JSONStringer stringer = new JSONStringer();
      // eid comes from the body and has no setter here; the value for oamid is written by the next
      // statement as a constant 0.
      stringer.object().key("headers").object().key("appKey").value(this.params.headers.appKey).key("nonceStr").value(this.params.headers.nonceStr).key("sessionKey").value(this.params.headers.sessionKey).endObject().key("body").object().key("apiVersion").value(this.params.body.getApiVersion()).key("cmdid").value(this.params.body.getCmdId()).key("txid").value(this.params.body.getTxId()).key("eid").value(this.params.body.getEid()).key("oamid");
      // appChannel is nested one level deeper, as body.params.appChannel, e.g.
      // {"headers":{…},"body":{"apiVersion":"V3.0","cmdid":9001,…,"params":{"appChannel":2}}}.
      stringer.value(0L).key("timestamp").value(this.params.body.getTimestamp()).key("token").value(this.params.body.getToken()).key("params").object().key("appChannel").value(this.params.body.channelParams.appChannel).endObject().endObject().endObject();
      return stringer.toString();
   }
}

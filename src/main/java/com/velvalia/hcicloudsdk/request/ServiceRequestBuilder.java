/*
 * Holds request fields in a ServiceRequest and writes them as one flat JSON object, the same
 * layout AuthRequestBuilder nests under "body", but with no headers section and no appChannel.
 */
package com.velvalia.hcicloudsdk.request;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Builds a flat request with V3.0, cmdid 9504 unless set, ids, a timestamp, a token and an empty params
 * object.
 */
public final class ServiceRequestBuilder {
   private ServiceRequest params;

   public ServiceRequestBuilder() {
      this.params = new ServiceRequest();
      this.params.setApiVersion("V3.0");
      this.params.setCmdId(9504);
   }

   public final ServiceRequestBuilder setToken(String value) {
      this.params.setToken(value);
      return this;
   }

   public final ServiceRequestBuilder setCmdId(int value) {
      this.params.setCmdId(value);
      return this;
   }

   public final ServiceRequestBuilder setTxId(int value) {
      this.params.setTxId(value);
      return this;
   }

   /**
    * The timestamp is refreshed on every call, so serialising the same builder twice gives
    * different timestamps.
    */
   public final String toJson() throws JSONException {
      this.params.setTimestamp(System.currentTimeMillis());
      JSONStringer stringer = new JSONStringer();
      // eid is read from the request, which has no setter here; the value for oamid is written by
      // the next statement as 0.
      stringer.object().key("apiVersion").value(this.params.getApiVersion()).key("cmdid").value(this.params.getCmdId()).key("txid").value(this.params.getTxId()).key("eid").value(this.params.getEid()).key("oamid");
      stringer.value(0L).key("timestamp").value(this.params.getTimestamp()).key("token").value(this.params.getToken()).key("params").object().endObject().endObject();
      return stringer.toString();
   }
}

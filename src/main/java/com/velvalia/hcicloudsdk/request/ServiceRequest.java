/*
 * A mutable set of request fields behind final accessors, so subclasses such as AuthRequestBody
 * inherit them but cannot override them. Nothing checks a value, and unset fields read back as
 * null or 0.
 */
package com.velvalia.hcicloudsdk.request;

/**
 * The fields of a cloud service request, written out by ServiceRequestBuilder.
 */
public class ServiceRequest {
   private String apiVersion;
   private int cmdId;
   private int txId;
   private int eid;
   /**
    * Held as a long, so values beyond the int range fit, unlike the int fields above.
    */
   private long timestamp;
   private String token;

   public final void setApiVersion(String apiVersion) {
      this.apiVersion = apiVersion;
   }

   public final void setCmdId(int cmdId) {
      this.cmdId = cmdId;
   }

   public final void setTxId(int txId) {
      this.txId = txId;
   }

   public final void setEid(int eid) {
      this.eid = eid;
   }

   public final void setTimestamp(long timestamp) {
      this.timestamp = timestamp;
   }

   public final void setToken(String token) {
      this.token = token;
   }

   public final String getApiVersion() {
      return this.apiVersion;
   }

   public final int getCmdId() {
      return this.cmdId;
   }

   public final int getTxId() {
      return this.txId;
   }

   public final int getEid() {
      return this.eid;
   }

   public final long getTimestamp() {
      return this.timestamp;
   }

   public final String getToken() {
      return this.token;
   }
}

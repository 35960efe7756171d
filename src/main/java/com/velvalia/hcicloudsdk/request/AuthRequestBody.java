/*
 * The channel holder is created with the body and never replaced; appChannel reads 0 until set.
 */
package com.velvalia.hcicloudsdk.request;

/**
 * The body of an auth request: the service request fields plus params.appChannel.
 */
public final class AuthRequestBody extends ServiceRequest {
   public final ChannelParams channelParams = new ChannelParams();

   public static final class ChannelParams {
      public int appChannel;
   }
}

/*
 * Two request verbs as plain constants, carrying no data.
 */
package com.velvalia.hcicloudsdk.request;

public enum HttpMethod {
   GET,
   POST
}

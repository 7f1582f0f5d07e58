package com.galnelin.hce.sdk.model;

/**
 * The attach part of a tap log (no fields are sent).
 */
public class ApduLogAttachInfo {
}

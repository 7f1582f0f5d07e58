/*
 * Five public string fields with no behaviour; code fills and reads them directly.
 */
package com.galnelin.sdk.cardCos.cache;

public class CardRecord {
	public String cla;
	public String ins;
	public String p1;
	public String p2;
	public String lc;
}

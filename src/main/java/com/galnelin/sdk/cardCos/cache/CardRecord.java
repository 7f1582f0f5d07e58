package com.galnelin.sdk.cardCos.cache;

public class CardRecord {
	public String part1;
	public String part2;
	public String part3;
	public String part4;
	public String part5;
}
